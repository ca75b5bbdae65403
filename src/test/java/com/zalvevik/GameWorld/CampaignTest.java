/*
 * Plays level 1 end to end in the headless game. Each test resets the player, opens the screen
 * MainScreen.entry gives, taps PLAY, waits until the world runs, and then pulls the slingshot by
 * dragging from (108, 383). It then checks the world's result fields, the stored Progress and
 * where the card's buttons lead. Anything that reads or changes game state runs inside
 * Headless.on, while taps, drags and waits are issued from the test method itself.
 */
package com.zalvevik.GameWorld;

import static com.zalvevik.Screens.Player.drag;
import static com.zalvevik.Screens.Player.tap;
import static com.zalvevik.Screens.Player.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.GameObjects.Box;
import com.zalvevik.GameObjects.Egg;
import com.zalvevik.GameObjects.GameObject;
import com.zalvevik.GameObjects.Glass;
import com.zalvevik.GameObjects.ParticleEffects;
import com.zalvevik.GameObjects.Stone;
import com.zalvevik.GameObjects.StoneBall;
import com.zalvevik.Headless;
import com.zalvevik.Screens.ChapterScreen;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.Screens.Player;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.ParticlesManager;
import com.zalvevik.progress.Progress;

import java.lang.reflect.Field;

import org.junit.Test;

/** Campaign runs as a player plays them: the slingshot is pulled through the input stage, Box2D decides. */
public class CampaignTest {

    /** Level 1 as a new player gets it, past its card. */
    private static GameWorld playLevelOne() throws Exception {
        Player.fresh();
        GameWorld w = Headless.on(() -> {
            // The cast fails the test with a ClassCastException unless a fresh player's entry
            // screen is a GameScreen.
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
        // Gives the first shot 150 frames to play out before the second pull.
        Headless.frames(150);
        drag(108, 383, 45, 375); // the block behind it
        waitForTheEnd(w);
        assertTrue(w.resultCleared);
    }

    @Test
    public void twoAimedShotsClearLevelOneAndTheCardLeadsOn() throws Exception {
        GameWorld w = playLevelOne();
        clear(w);
        // A first clear has no stored record to beat.
        assertFalse(w.resultNewBest);
        // One star for the clear, one for the 11 s par, one for the stone to spare.
        assertEquals(2, w.stonesUsed);
        // The time star depends on the real run, so the expected count follows resultTime: 10.4 s
        // gives 3 stars and 11.6 s gives 2.
        assertEquals(w.resultTime <= 11 ? 3 : 2, w.resultStars);
        assertEquals(w.resultStars, Progress.stars(1));
        // The stored best is checked with zero tolerance, so it must be the run's exact float.
        assertEquals(w.resultTime, Progress.bestTime(1), 0);
        assertTrue(Progress.isUnlocked(2) && Progress.tutorialDone());
        tap("NEXT");
        // NEXT loads level 2 into the same GameWorld, so w can be checked directly.
        assertEquals(2, w.current_levelNo);
        assertTrue(w.isReady());
        tap("LEVELS");
        assertTrue(Headless.game.getScreen() instanceof ChapterScreen);
    }

    @Test
    public void aFasterReplayIsANewBestOverTheStoredRecord() throws Exception {
        GameWorld w = playLevelOne();
        // Seeds a 3-star clear at 60 s on the game thread before playing, so two aimed shots beat
        // it and the earlier 3 stars come back as resultPreviousStars.
        Headless.on(() -> Progress.recordClear(1, 3, 60f));
        clear(w);
        assertTrue(w.resultNewBest);
        assertEquals(3, w.resultPreviousStars);
        assertEquals(w.resultTime, Progress.bestTime(1), 0);
    }

    @Test
    public void aThirdLossOffersSkipWhichOpensTheNextLevel() throws Exception {
        GameWorld w = playLevelOne();
        // Two fails are counted beforehand, so this lost run is the third.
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
        // Skipping unlocks level 2 but leaves level 1 uncleared and sets its fail count back to 0.
        assertFalse(Progress.isCleared(1));
        assertEquals(0, Progress.fails(1));
    }

    @Test
    public void pauseResumesRestartsAndLeavesForTheChapter() throws Exception {
        GameWorld w = playLevelOne();
        drag(108, 383, 40, 420);
        Headless.frames(30);
        // The same spot reopens the menu later for RESTART and LEVELS.
        tap(731, 52); // pause
        assertTrue(w.isPaused());
        tap("RESUME");
        assertTrue(w.isRunning());
        tap(731, 52);
        tap("RESTART");
        until(w::isRunning);
        // After RESTART, the slingshot's shot count is 0 again and the standing count is back to
        // 2; both are read on the game thread.
        assertEquals(0, (int) Headless.on(() -> w.getObjectsManager().getGulels().get(0).shots));
        assertEquals(2, (int) Headless.on(() -> w.getObjectsManager().standing()));
        tap(731, 52);
        tap("LEVELS");
        assertTrue(Headless.game.getScreen() instanceof ChapterScreen);
        // Leaving in the middle of a run counts no finished run.
        assertEquals(0, Progress.runsFinished());
    }

    /** A pull that starts where another fixture overlaps the slingshot's grab area still takes the stone. */
    @Test
    public void aPullThroughAnOverlappingFixtureTakesTheStone() throws Exception {
        GameWorld w = playLevelOne();
        // Adds sensor boxes with half-sizes 0.1, 0.2, 0.4, 0.8 and 1.6 m, all centred on the
        // pull's start, and with maskBits 0, so they overlap the grab area but collide with
        // nothing.
        Headless.on(() -> {
            BodyDef def = new BodyDef();
            def.position.set(1.08f, 0.97f); // where the pull below starts
            PolygonShape box = new PolygonShape();
            FixtureDef fixture = new FixtureDef();
            fixture.shape = box;
            fixture.isSensor = true;
            fixture.filter.maskBits = 0; // touches nothing
            for (float size = 0.1f; size < 3; size *= 2) {
                box.setAsBox(size, size);
                w.getWorld().createBody(def).createFixture(fixture);
            }
            // One PolygonShape is resized for every box and disposed only after all the fixtures
            // exist.
            box.dispose();
        });
        drag(108, 383, 40, 420);
        // Exactly one shot means the pull reached the stone rather than stopping at a sensor in
        // the way.
        assertEquals(1, (int) Headless.on(() -> w.getObjectsManager().getGulels().get(0).shots));
    }

    /** A piece that breaks starts its effect where it stood, though the world reuses its body at once. */
    @Test
    public void brokenPiecesShowTheirEffectWhereTheyStood() throws Exception {
        GameWorld w = playLevelOne();
        Headless.on(() -> {
            // This is created before the static ParticlesManager effects below are read.
            new ParticlesManager();
            World world = new World(new Vector2(0, -4.8f), true);
            GameObject[] pieces = {new Egg(w), new Glass("glass_h"), new Stone(), new StoneBall(), new Box()};
            // effects[i] is the effect pieces[i] should start: fruit for the egg, glass for the
            // glass and the box, and stone for both stones.
            ParticleEffects[] effects = {ParticlesManager.fruit_particles, ParticlesManager.glass_particles,
                    ParticlesManager.stone_particles, ParticlesManager.stone_particles,
                    ParticlesManager.glass_particles};
            BodyDef def = new BodyDef();
            PolygonShape box = new PolygonShape();
            box.setAsBox(0.2f, 0.2f);
            try {
                Field shown = ParticleEffects.class.getDeclaredField("effects");
                shown.setAccessible(true);
                for (int i = 0; i < pieces.length; i++) {
                    GameObject piece = pieces[i];
                    // Each piece gets its own 0.4 m box at (1 + i, 1) m, so at 100 px per metre
                    // its effect should start at (100 + 100i, 100) px.
                    def.position.set(1 + i, 1);
                    Body body = world.createBody(def);
                    body.createFixture(box, 1);
                    piece.getClass().getMethod("setBody", Body.class).invoke(piece, body);
                    // setAction is called by reflection on the runtime class, and update then runs
                    // one 1/60 s tick.
                    piece.getClass().getMethod("setAction").invoke(piece);
                    piece.update(world, 1 / 60f);
                    def.position.set(7, 3);
                    world.createBody(def).getWorldCenter(); // takes the freed body's place and refills its centre
                    // The effect is read only after draw, so a position taken now from the reused
                    // body would give (700, 300) px instead.
                    piece.draw(null);
                    @SuppressWarnings("unchecked")
                    ParticleEmitter emitter = ((Array<PooledEffect>) shown.get(effects[i])).peek().getEmitters().first();
                    assertEquals(piece.getClass().getSimpleName(), 100f * (1 + i), emitter.getX(), 0.01f);
                    assertEquals(100f, emitter.getY(), 0.01f);
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            } finally {
                box.dispose();
                world.dispose();
            }
        });
    }
}
