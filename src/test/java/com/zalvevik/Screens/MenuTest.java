/*
 * Plays the menu as a user would, tapping through Player on the shared headless game: the level
 * chooser and its chapter pages, the music and sound switches, the name dialog, and the promo,
 * rate and share buttons. Each test begins with Player.fresh, which clears preferences and returns
 * to the menu. Where a test swaps a global such as Gdx.gl20, Gdx.input, Gdx.net or the Platform,
 * it puts the old one back in a finally block, so later tests see the usual backend. Coordinates
 * are screen pixels on the 800x480 view, with y pointing down.
 */
package com.zalvevik.Screens;

import static com.zalvevik.Screens.Player.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Headless;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.platform.CrossPromo;
import com.zalvevik.platform.Platform;
import com.zalvevik.progress.Progress;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MenuTest {

    /**
     * Read on the game thread, where setScreen runs.
     */
    private static Screen screen() throws Exception {
        return Headless.on(() -> Headless.game.getScreen());
    }

    /**
     * Gives the level number on the first visible LevelTile in stage order, which tells which
     * chapter page is showing.
     */
    private static int firstTile() throws Exception {
        return ((ChapterScreen.LevelTile) Player.shown(a -> a instanceof ChapterScreen.LevelTile)).level();
    }

    @Test
    public void levelsShowsChaptersAndATileStartsItsLevel() throws Exception {
        Player.fresh();
        // With levels 1 and 2 cleared, level 3 can be opened while level 12 stays locked; the
        // other recorded values are not checked here.
        Headless.on(() -> { Progress.recordClear(1, 2, 9f); Progress.recordClear(2, 1, 9f); Nav.toMenu(); });
        tap("LEVELS");
        assertEquals(1, firstTile());
        // The first chapter starts at level 1 and the next at 16, so a chapter page holds fifteen
        // tiles.
        tap(">");
        assertEquals(16, firstTile());
        tap("<");
        tap(300, 400); // level 12, locked: nothing happens
        assertTrue(screen() instanceof ChapterScreen);
        tap(300, 170); // level 2
        assertEquals(2, ((GameScreen) screen()).world().current_levelNo);
        // Level 2 has data, so comingSoon stays false; level 3 below has none and sets it.
        assertFalse(GameWorld.comingSoon);
        tap("LEVELS");
        tap(400, 170); // level 3 has no data yet
        assertEquals(3, ((GameScreen) screen()).world().current_levelNo);
        assertTrue(GameWorld.comingSoon);
    }

    @Test
    public void levelsFreesItsOwnBatchWhenHidden() throws Exception {
        Player.fresh();
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // count into it.
        int[] deleted = {0};
        Headless.on(() -> {
            Levels levels = new Levels();
            levels.show();
            GL20 gl = Gdx.gl20;
            // The proxy wraps the current GL only around hide(): it counts glDeleteProgram and
            // forwards every call to the wrapped GL.
            Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (p, m, a) -> {
                if (m.getName().equals("glDeleteProgram")) deleted[0]++;
                return m.invoke(gl, a);
            });
            try {
                levels.hide();
            } finally {
                // Restored in finally, so a hide() that throws does not leave the counting GL in
                // place for the rest of the JVM.
                Gdx.gl = Gdx.gl20 = gl;
            }
            Nav.toMenu();
        });
        assertEquals(2, deleted[0]); // the stage's batch and the screen's own
    }

    @Test
    public void aLevelWithNoSavedReplayHasAnEmptyOne() throws Exception {
        Player.fresh();
        // isEmpty is called directly on the result, so a level with no stored replay is expected
        // to give an empty value, not null.
        assertTrue(Headless.on(() -> PrefsLoader.getReplay("Level1")).isEmpty());
    }

    @Test
    public void musicAndSoundSwitchesAreStored() throws Exception {
        Player.fresh();
        // The assertions below treat (468, 440) and (536, 440) as the music and sound switches;
        // one tap each from the fresh defaults turns both off.
        tap(468, 440);
        tap(536, 440);
        // Both the Constants flag and the stored preference are checked, so a switch that changes
        // only one of them fails.
        assertFalse(Constants.isMusicOn || PrefsLoader.getMusic());
        assertFalse(Constants.isSoundOn || PrefsLoader.getSound());
        Headless.on(() -> Nav.toMenu());
        tap(468, 440); // the new menu shows them off; a tap turns music back on
        assertTrue(Constants.isMusicOn && PrefsLoader.getMusic());
        assertFalse(PrefsLoader.getSound());
    }

    @Test
    public void aNameUnderTwoCharactersIsRefused() throws Exception {
        Player.fresh();
        // Answers are used in order, one per dialog: the one-character name is refused and the
        // name stays empty, then the second answer is accepted.
        List<String> answers = new ArrayList<>(List.of("A", "Ravi"));
        // Gdx.input is global, so the answering input is put back in finally.
        Input kept = Player.answering(title -> answers.remove(0));
        try {
            tap("SET YOUR NAME");
            assertEquals("", Progress.playerName());
            tap("SET YOUR NAME");
            assertEquals("Ravi", Progress.playerName());
            // The stored name is expected on a button in upper case.
            assertTrue(Player.shows("RAVI"));
        } finally {
            Player.restore(kept);
        }
    }

    @Test
    public void promoRateAndShareOpenTheirPages() throws Exception {
        Player.fresh();
        // Opened URIs and shared texts land in this one list in call order, which the subList and
        // get(2) checks below rely on.
        List<String> opened = new ArrayList<>();
        Net net = Gdx.net;
        Platform platform = Platform.get();
        Headless.on(() -> {
            // Only openURI is captured, returning add's boolean; every other Net call reaches the
            // real one.
            Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[]{Net.class}, (p, m, a) ->
                    m.getName().equals("openURI") ? opened.add((String) a[0]) : m.invoke(net, a));
            Platform.set(new Platform() {
                @Override public void share(String text, String link) { opened.add(text); }
            });
        });
        try {
            // Judging by what each tap adds to opened, (130, 255) is the cross-promo tile and
            // (264, 440) and (332, 440) are the rate and share buttons.
            tap(130, 255);
            assertTrue(CrossPromo.GULEL.opened());
            tap(264, 440);
            tap(332, 440);
            assertEquals(List.of(CrossPromo.GULEL.webUrl, Platform.PLAY_URL), opened.subList(0, 2));
            assertTrue(opened.get(2).contains("Gulel Craft"));
        } finally {
            Headless.on(() -> { Gdx.net = net; Platform.set(platform); });
        }
    }
}
