/*
 * Drives the shared headless game through its launch paths: a splash screen that routes to the
 * tutorial level or to the menu depending on the stored tutorial_done flag, and a testing-mode
 * start that reads level 0 from local storage. Headless.start builds the game only once a JVM, so
 * screens and preferences carry over from test to test. Each test therefore resets the state it
 * depends on, on the game thread, before it waits frames and reads the screen it ends on.
 */
package com.zalvevik.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.spells.spellgame.managers.ListenerManager;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Headless;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.mapStore.MapConstants;
import com.zalvevik.mapStore.MapScreen;

import org.junit.Test;

public class LaunchTest {

    /** A level as a level designer saves it: a slingshot, one glass block and the ground. */
    private static final String LEVEL0 = "<map version=\"1.8\" orientation=\"orthogonal\" width=\"20\" height=\"12\" tilewidth=\"40\" tileheight=\"40\">"
            + "<objectgroup name=\"physics_obj\"/><objectgroup name=\"objects\">"
            + "<object type=\"ground\" x=\"-200\" y=\"440\" width=\"1200\" height=\"40\"><properties><property name=\"material\" value=\"ground\"/></properties></object>"
            + "<object type=\"gulel\" x=\"100\" y=\"360\" width=\"40\" height=\"80\"><properties><property name=\"stones\" value=\"3\"/></properties></object>"
            + "<object type=\"glass\" x=\"475\" y=\"390\" width=\"50\" height=\"50\"/></objectgroup></map>";

    @Test
    public void firstLaunchShowsTheSplashThenTheTutorialLevel() throws Exception {
        MainGame game = Headless.start();
        // Headless.start keeps the game from the first call, so firstScreen is the screen create()
        // chose at the JVM's first start, whichever test happens to run first.
        assertTrue(Headless.firstScreen instanceof SplashScreen);
        // A player who hasn't done the tutorial, as at a first launch, starts at the splash again.
        Headless.on(() -> {
            // Both steps share one posted task, so the new splash already sees the flag removed.
            PrefsLoader.prefs.remove("tutorial_done");
            game.setScreen(new SplashScreen(game));
        });
        // At 60 updates a second, 120 frames is about two seconds for the splash to move on; the
        // cast below throws if the screen is not a GameScreen by then.
        Headless.frames(120);
        GameScreen level = (GameScreen) Headless.on(() -> game.getScreen());
        assertEquals(1, level.world().current_levelNo);
    }

    @Test
    public void aLaterLaunchOpensTheMenu() throws Exception {
        MainGame game = Headless.start();
        Headless.on(() -> {
            // Setting the flag to true sends the same splash to MainScreen instead of the
            // tutorial.
            PrefsLoader.prefs.putBoolean("tutorial_done", true);
            game.setScreen(new SplashScreen(game));
        });
        Headless.frames(120);
        assertTrue(Headless.on(() -> game.getScreen()) instanceof MainScreen);
    }

    /** Starts the game as with the desktop start's argument; gives Level0's world, its screen already closed. */
    private static GameWorld testingLaunch() throws Exception {
        // The shared game's listenerManager and mapScreen statics are saved before the second
        // game's create() and put back after, so anything create() assigns to them does not
        // replace the running game's.
        return Headless.on(() -> {
            ListenerManager listeners = MainGame.listenerManager;
            MapScreen store = MapConstants.mapScreen;
            MainGame testing = new MainGame(true);
            testing.create();
            MainGame.listenerManager = listeners;
            MapConstants.mapScreen = store;
            // The level screen is disposed at once, and only its world is read afterwards.
            testing.getScreen().dispose();
            return ((GameScreen) testing.getScreen()).world();
        });
    }

    @Test
    public void testingModeOpensLevelZeroFromLocalStorage() throws Exception {
        Headless.start();
        FileHandle level0 = Gdx.files.local("map/level0.tmx");
        // Going to the menu and deleting the file leaves no level 0, so the first launch exercises
        // the missing-file path.
        Headless.on(() -> { Nav.toMenu(); level0.delete(); });
        try {
            GameWorld missing = testingLaunch();
            // With no file the world still runs but raises comingSoon, the same state a level
            // without data gives in MenuTest.
            assertTrue(GameWorld.comingSoon && missing.isRunning());
            // Passing false makes writeString replace any content. The assertions then expect the
            // one gulel object as one slingshot, and only the glass block counted as standing, not
            // the ground.
            Headless.on(() -> level0.writeString(LEVEL0, false));
            GameWorld level = testingLaunch();
            assertFalse(GameWorld.comingSoon);
            assertTrue(level.isRunning());
            assertEquals(1, level.getObjectsManager().getGulels().size());
            assertEquals(1, level.getObjectsManager().standing());
        } finally {
            Headless.on(() -> {
                // Reset in finally because the shared game outlives this test and other tests must
                // not start in testing mode.
                Constants.isTestingLevels = false;
                level0.delete();
                Nav.toMenu();
            });
        }
    }
}
