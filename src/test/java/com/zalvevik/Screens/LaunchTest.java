package com.zalvevik.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvevik.Headless;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.hiddenattacks.MainGame;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void firstLaunchShowsTheSplashThenTheTutorialLevel() throws Exception {
        MainGame game = Headless.start();
        assertTrue(Headless.firstScreen instanceof SplashScreen);
        // A player who hasn't done the tutorial, as at a first launch, starts at the splash again.
        Headless.on(() -> {
            PrefsLoader.prefs.remove("tutorial_done");
            game.setScreen(new SplashScreen(game));
        });
        Headless.frames(120);
        GameScreen level = (GameScreen) Headless.on(() -> game.getScreen());
        assertEquals(1, level.world().current_levelNo);
    }
}
