package com.zalvevik.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvevik.Headless;
import com.zalvevik.hiddenattacks.MainGame;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void firstLaunchShowsTheSplashThenTheTutorialLevel() throws Exception {
        MainGame game = Headless.start();
        assertTrue(Headless.on(() -> game.getScreen()) instanceof SplashScreen);
        Headless.frames(120);
        GameScreen level = (GameScreen) Headless.on(() -> game.getScreen());
        assertEquals(1, level.world().current_levelNo);
    }
}
