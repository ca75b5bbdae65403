package com.zalvevik.GameWorld;

import static com.zalvevik.Screens.Player.drag;
import static com.zalvevik.Screens.Player.tap;
import static com.zalvevik.Screens.Player.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvevik.Headless;
import com.zalvevik.Screens.ChapterScreen;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.Screens.Player;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.progress.Progress;

import org.junit.Test;

/** Campaign runs as a player plays them: the slingshot is pulled through the input stage, Box2D decides. */
public class CampaignTest {

    /** Level 1 as a new player gets it, past its card. */
    private static GameWorld playLevelOne() throws Exception {
        Player.fresh();
        GameWorld w = Headless.on(() -> {
            GameScreen s = (GameScreen) MainScreen.entry();
            Constants.goToScreen(s);
            return s.world();
        });
        tap("PLAY");
        until(w::isRunning);
        return w;
    }

    private static void waitForTheEnd(GameWorld w) throws Exception {
        until(() -> w.isLevelClearedState() || w.isGameOver());
    }

    private static void clear(GameWorld w) throws Exception {
        drag(108, 383, 70, 370); // the tall glass
        Headless.frames(150);
        drag(108, 383, 45, 375); // the block behind it
        waitForTheEnd(w);
        assertTrue(w.resultCleared);
    }

    @Test
    public void twoAimedShotsClearLevelOneAndTheCardLeadsOn() throws Exception {
        GameWorld w = playLevelOne();
        clear(w);
        assertFalse(w.resultNewBest);
        // One star for the clear, one for the 11 s par, one for the stone to spare.
        assertEquals(2, w.stonesUsed);
        assertEquals(w.resultTime <= 11 ? 3 : 2, w.resultStars);
        assertEquals(w.resultStars, Progress.stars(1));
        assertEquals(w.resultTime, Progress.bestTime(1), 0);
        assertTrue(Progress.isUnlocked(2) && Progress.tutorialDone());
        tap("NEXT");
        assertEquals(2, w.current_levelNo);
        assertTrue(w.isReady());
        tap("LEVELS");
        assertTrue(Headless.game.getScreen() instanceof ChapterScreen);
    }

    @Test
    public void aFasterReplayIsANewBestOverTheStoredRecord() throws Exception {
        GameWorld w = playLevelOne();
        Headless.on(() -> Progress.recordClear(1, 3, 60f));
        clear(w);
        assertTrue(w.resultNewBest);
        assertEquals(3, w.resultPreviousStars);
        assertEquals(w.resultTime, Progress.bestTime(1), 0);
    }

    @Test
    public void aThirdLossOffersSkipWhichOpensTheNextLevel() throws Exception {
        GameWorld w = playLevelOne();
        Headless.on(() -> { Progress.countFail(1); Progress.countFail(1); });
        for (int i = 0; i < 3; i++) {
            drag(108, 383, 40, 420); // high over everything
            Headless.frames(30);
        }
        waitForTheEnd(w);
        assertFalse(w.resultCleared);
        assertEquals(3, Progress.fails(1));
        tap("SKIP");
        assertEquals(2, w.current_levelNo);
        assertTrue(Progress.isUnlocked(2));
        assertFalse(Progress.isCleared(1));
        assertEquals(0, Progress.fails(1));
    }

    @Test
    public void pauseResumesRestartsAndLeavesForTheChapter() throws Exception {
        GameWorld w = playLevelOne();
        drag(108, 383, 40, 420);
        Headless.frames(30);
        tap(731, 52); // pause
        assertTrue(w.isPaused());
        tap("RESUME");
        assertTrue(w.isRunning());
        tap(731, 52);
        tap("RESTART");
        until(w::isRunning);
        assertEquals(0, (int) Headless.on(() -> w.getObjectsManager().getGulels().get(0).shots));
        assertEquals(2, (int) Headless.on(() -> w.getObjectsManager().standing()));
        tap(731, 52);
        tap("LEVELS");
        assertTrue(Headless.game.getScreen() instanceof ChapterScreen);
        assertEquals(0, Progress.runsFinished());
    }
}
