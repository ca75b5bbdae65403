/*
 * Tests MapBodyManager against the game's assets and hand-built map objects: ground from a Tiled
 * arena, editor templates and their materials, a rotated Glass piece, and a full level-1 run
 * stepped by hand. Each test runs on the game thread in a fresh Box2D world that is swapped into
 * GameWorld.world. Expected positions are pixels divided by the 100 pixels per metre that
 * manager() passes.
 */
package com.zalvevik.GameWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.GameObjects.GameObject;
import com.zalvevik.GameObjects.Glass;
import com.zalvevik.GameObjects.Gulel;
import com.zalvevik.Headless;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.mapStore.Data;
import com.zalvevik.mapStore.MapScreen;

import org.junit.BeforeClass;
import org.junit.Test;

public class MapBodyManagerTest {

    @BeforeClass
    public static void startGame() throws Exception {
        // Starts the headless game once for the whole class; the tests read its assets and statics
        // such as MapScreen.mapObjectsTiledMap.
        Headless.start();
    }

    /** Runs on the game's thread in a world of its own, leaving the running game's statics as they were. */
    private static void inOwnWorld(Runnable work) throws Exception {
        Headless.on(() -> {
            // The world and the events hook are saved so finally can restore them even when an
            // assertion throws; finally also disposes whatever world is current at that point.
            World saved = GameWorld.world;
            GameObject.Events events = GameObject.events;
            GameWorld.world = new World(new Vector2(0, -4.8f), true);
            try {
                work.run();
            } finally {
                GameWorld.world.dispose();
                GameWorld.world = saved;
                GameObject.events = events;
            }
        });
    }

    private static MapBodyManager manager() {
        // 100 px per metre turns 40 px into 0.4 m. Log level 1 is Logger.ERROR, so the manager's
        // error lines are still logged.
        return new MapBodyManager(100f, Gdx.files.internal("map/materials.json"), 1);
    }

    @Test
    public void arenaGroundTakesItsMaterialAndGoesWithDestroyPhysics() throws Exception {
        inOwnWorld(() -> {
            TiledMap arena = new TmxMapLoader().load("map/map_open.tmx");
            MapBodyManager manager = manager();
            manager.createPhysics(arena, "objects");
            Array<Body> bodies = new Array<>();
            GameWorld.world.getBodies(bodies);
            // The fresh world started empty, so every body counted here came from createPhysics.
            assertEquals(1, bodies.size);
            Body ground = bodies.first();
            assertEquals(BodyType.StaticBody, ground.getType());
            // 1200x40 px from x -200 at the bottom: centred at (4, 0.2) m.
            assertEquals(4f, ground.getPosition().x, 1e-5f);
            assertEquals(0.2f, ground.getPosition().y, 1e-5f);
            Fixture fixture = ground.getFixtureList().first();
            // Friction and restitution come from the material the ground object names, or from
            // default if it names none.
            assertEquals(1f, fixture.getFriction(), 0f);
            assertEquals(0f, fixture.getRestitution(), 0f);
            assertEquals(Box2dVars.BIT_GROUND, fixture.getFilterData().categoryBits);
            manager.destroyPhysics();
            // destroyPhysics removes every body it tracked, which leaves the world empty.
            assertEquals(0, GameWorld.world.getBodyCount());
            arena.dispose();
        });
    }

    @Test
    public void editorTemplatesGiveASensorSlingshotAndGlassOfGlass() throws Exception {
        inOwnWorld(() -> {
            MapObjects templates = MapScreen.mapObjectsTiledMap.getLayers().get("objects").getObjects();
            MapBodyManager manager = manager();
            // 40x80 px with its corner at (100, 40) px: centred at (1.2, 0.8) m.
            Body gulel = manager.createPhysicsForObject(GameWorld.world, templates.get("gulel_s"), false, 100, 40);
            // Vector2.equals compares exactly, so (100 + 20) / 100 and (40 + 40) / 100 must round
            // to the same floats as 1.2f and 0.8f.
            assertEquals(new Vector2(1.2f, 0.8f), gulel.getPosition());
            assertEquals(BodyType.StaticBody, gulel.getType());
            // The sensor flag comes from the template's isSensor property, and the 0.5 friction
            // from its material.
            assertTrue(gulel.getFixtureList().first().isSensor());
            assertEquals(0.5f, gulel.getFixtureList().first().getFriction(), 0f);
            // Placed by the template's own x and y, and dynamic because the flag is true.
            Body glass = manager.createPhysicsForObject(GameWorld.world, templates.get("glass_h"), true);
            assertEquals(BodyType.DynamicBody, glass.getType());
            assertEquals(0.2f, glass.getFixtureList().first().getFriction(), 0f);
            assertEquals(2f, glass.getFixtureList().first().getDensity(), 0f);
            // Bodies made for single objects belong to their callers.
            manager.destroyPhysics();
            assertEquals(2, GameWorld.world.getBodyCount());
        });
    }

    @Test
    public void aPieceTurnedInTiledStandsWhereTiledShowsIt() throws Exception {
        inOwnWorld(() -> {
            TiledMap map = new TiledMap();
            MapLayer layer = new MapLayer();
            layer.setName("objects");
            map.getLayers().add(layer);
            // 100x20 px, its bottom at (100, 100) px, turned 90 degrees clockwise about its top-left
            // corner (100, 120): it hangs below that corner, centred at (90, 70) px.
            RectangleMapObject plank = new RectangleMapObject(100, 100, 100, 20);
            MapProperties p = plank.getProperties();
            p.put("type", "glass");
            p.put("x", 100f);
            p.put("y", 100f);
            p.put("width", 100f);
            p.put("height", 20f);
            p.put("rotation", 90f);
            layer.getObjects().add(plank);
            // The layer is named "objects", and the first generated piece's body is checked.
            Body body = Glass.generateObjects(GameWorld.world, map, manager()).get(0).getBody();
            assertEquals(0.9f, body.getPosition().x, 1e-4f);
            assertEquals(0.7f, body.getPosition().y, 1e-4f);
            // Tiled's 90 degrees clockwise becomes -π/2 radians in Box2D, where a positive angle
            // turns counter-clockwise.
            assertEquals(-Math.PI / 2, body.getAngle(), 1e-4f);
        });
    }

    @Test
    public void firstLevelIsClearedWithTwoOfItsThreeStones() throws Exception {
        inOwnWorld(() -> {
            // The swapped-in world is disposed at once. The steps below use GameWorld.world after
            // the GameWorld constructor runs, and finally disposes whichever world is there then.
            GameWorld.world.dispose();
            Data level = Constants.json.fromJson(Data.class, Gdx.files.internal("map/level1.txt"));
            GameWorld game = new GameWorld(400, 240, GameWorld.GameMode.MAP_PLAY, level);
            assertEquals(2, game.getObjectsManager().standing());
            Gulel gulel = game.getObjectsManager().getGulels().get(0);
            assertEquals(3, gulel.startStones);
            // Each shot pulls the stone 0.2 m back from the pocket, and 0.2 then 0.1 m down.
            for (float down : new float[] {0.2f, 0.1f}) {
                // Converts pocket pixels to metres, applies the offset, then multiplies by 50; a
                // pocket at (120, 90) px with down 0.2 gives the drag point (50, 35).
                float x = (gulel.pocketX() / 100f - 0.2f) * 50f, y = (gulel.pocketY() / 100f - down) * 50f;
                // The stone is held for 60 ticks, one second of game time, before release, and the
                // 240 ticks after that let the shot play out.
                for (int i = 0; i < 60; i++) {
                    gulel.dragStone(GameWorld.world, x, y);
                    step(game);
                }
                gulel.release(GameWorld.world, x, y);
                for (int i = 0; i < 240; i++) step(game);
            }
            // A body count of 0 means nothing is left standing, and the loop above used only two
            // stones.
            assertEquals(0, game.getObjectsManager().bodyCount);
        });
    }

    /** One fixed tick, as GameWorld runs it. */
    private static void step(GameWorld game) {
        // Objects update before the world steps. 0.0167 s is 1/60 rounded, and 6 and 2 are Box2D's
        // velocity and position iterations.
        game.getObjectsManager().update(1 / 60f);
        GameWorld.world.step(0.0167f, 6, 2);
    }
}
