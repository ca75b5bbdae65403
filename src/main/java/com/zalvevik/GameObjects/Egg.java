/*
 * Builds breakable egg objects in a Box2D world and runs their break sequence. Eggs come either
 * from each "egg"-typed object in a tiled map's "objects" layer or from a single "egg" template
 * placed at a pixel point, and each keeps its body and world centre. setAction arms an egg, the
 * next update copies the centre, fires the break callback and gameWorld.hit, destroys the body and
 * marks it exploded. draw then starts the fruit particle effect once, and ten updates after the
 * break update destroyParticles runs and isDestroyed is set.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.ParticlesManager;
import com.zalvevik.mapStore.MapScreen;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Egg extends GameObject {
    public static final String userData = "Egg";
    Body body;
    /**
     * World centre in metres, set by setBody and replaced by a copy at break time; explode spawns
     * particles here and draw converts it to pixels.
     */
    private Vector2 center;
    /**
     * Once true the body is already destroyed, so destroyParticles skips it and setAction no
     * longer arms the egg.
     */
    boolean exploded;
    boolean isActivated = false;
    private List<Body> particles = new ArrayList<Body>();
    private float time = 0;
    private boolean setParticlesAndScore = false;
    /**
     * Counts updates since the break; when the check sees a value above 9 the particles go and the
     * egg is flagged destroyed.
     */
    private int explode_count = 0;
    GameWorld gameWorld;

    public Egg(GameWorld gameWorld) {
        super(new Sprite(AssetLoader.menu_atlas.findRegion("apple")));
        this.gameWorld = gameWorld;
    }

    /**
     * Creates one Egg per map object whose "type" is "egg", skipping untyped objects.
     * MapBodyManager builds the body, which is then placed from the object's pixel x, y, width,
     * height and rotation (default 0). "isStatic" is read as a string defaulting to "true";
     * Boolean.parseBoolean makes any other value, ignoring case, give a dynamic body.
     */
    public static List<Egg> generateObjects(GameWorld gameWorld, TiledMap map, MapBodyManager mapBodyManager) {

        List<Egg> eggs = new ArrayList<Egg>();

        for (MapObject object : map.getLayers().get("objects").getObjects()) {
            if (object.getProperties().get("type") != null) {
                if (object.getProperties().get("type", String.class).equals("egg")) {
                    Egg egg = new Egg(gameWorld);
                    Body eggBody = mapBodyManager.createPhysicsForObject(gameWorld.getWorld(), object, true);
                    float x = object.getProperties().get("x", Float.class);
                    float y = object.getProperties().get("y", Float.class);
                    float width = object.getProperties().get("width", Float.class);
                    float height = object.getProperties().get("height", Float.class);
                    float rotation = object.getProperties().get("rotation", 0.0f, Float.class);
                    boolean isStatic = Boolean.parseBoolean(object.getProperties().get("isStatic", "true", String.class));

                    eggBody.setUserData(egg);
                    Box2dVars.rotateObject(eggBody, x, y, width, height, rotation);
                    if (isStatic) {
                        eggBody.setType(BodyDef.BodyType.StaticBody);
                    } else {
                        eggBody.setType(BodyDef.BodyType.DynamicBody);
                    }
                    egg.setBody(eggBody);
                    eggs.add(egg);
                }
            }
        }

        return eggs;
    }

    /**
     * Destroys each body made by explode and empties the list. The egg body is destroyed here only
     * while exploded is false, because update already destroyed it when the egg broke.
     */
    public void destroyParticles(World world) {
        for (Body particle : particles) {
            world.destroyBody(particle);
        }

        if (!exploded) {
            world.destroyBody(body);
        }

        particles.clear();
    }

    @Override
    public void draw(Batch batch) {

        // Draws no sprite; it only starts the fruit particle effect once at the break point,
        // scaling the metre centre to pixels by PPM.
        if (exploded && !setParticlesAndScore) {
            ParticlesManager.fruit_particles.setParticleEffect(center.x * Box2dVars.PPM, center.y * Box2dVars.PPM);
            setParticlesAndScore = true;
        }

    }

    /**
     * Spawns particleCount small dynamic bodies at center, spread evenly over a full circle and
     * launched at speed. sin feeds x and cos feeds y, so with 4 particles the directions are
     * (0,1), (1,0), (0,-1) and (-1,0); a count of 0 creates nothing. center must already be set
     * through setBody.
     */
    public void explode(int particleCount, World world, float speed) {

        // particles
        BodyDef bd = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        for (int i = 0; i < particleCount; i++) {

            // direction of each particle
            Vector2 d = new Vector2();
            d.x = (float) Math.sin(i / (float) particleCount * 360f * MathUtils.degreesToRadians);
            d.y = (float) Math.cos(i / (float) particleCount * 360f * MathUtils.degreesToRadians);

            bd.type = BodyDef.BodyType.DynamicBody;
            bd.fixedRotation = true;
            bd.bullet = true;
            // Strong damping with no gravity makes particles stop near where they fly rather than
            // fall.
            bd.linearDamping = 10f;
            bd.gravityScale = 0f;
            bd.position.set(center);
            bd.linearVelocity.set(d.scl(speed));

            Body body = world.createBody(bd);
            particles.add(body);

            CircleShape cs = new CircleShape();
            cs.setRadius(0.025f);
            fixtureDef.shape = cs;
            fixtureDef.filter.categoryBits = 4;
            // Density is split over the count, e.g. 20 particles get 100/20 = 5 each.
            fixtureDef.density = 100f / particleCount;
            fixtureDef.friction = 0f;
            fixtureDef.restitution = 0.99f;

            // A shared negative group index makes Box2D skip collisions between these particles.
            fixtureDef.filter.groupIndex = -1;

            body.createFixture(fixtureDef);
            body.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("fire_p")));
            cs.dispose();
        }
    }

    @Override
    public Body getBody() {
        return body;
    }

    public int getExplode_count() {
        return explode_count;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    public boolean isExploded() {
        return exploded;
    }

    public void setAction() {
        if (!exploded)
            isActivated = true;
    }

    public void setBody(Body body) {
        this.body = body;
        this.center = body.getWorldCenter();
    }

    public void setExplode_count(int explode_count) {
        this.explode_count = explode_count;
    }

    public void setExploded(boolean exploded) {
        this.exploded = exploded;
    }

    /**
     * The break order matters: the centre is copied and broke reads the body's centre, so both run
     * before destroyBody. The activation update ends with explode_count at 1, so the eleventh
     * update sees 10 and clears the particles.
     */
    @Override
    public void update(World world, float delta) {
        if (isActivated) {
            this.center = body.getWorldCenter().cpy();
            Sprite egg_sprite = new Sprite(AssetLoader.menu_atlas.findRegion("apple"));
            egg_sprite.setRotation(getRotation());
            set(egg_sprite);
            Constants.playSound(AssetLoader.fruit_splash_sound);
            broke(body);
            gameWorld.hit(false, center.x * Box2dVars.PPM, center.y * Box2dVars.PPM);
            world.destroyBody(body);
            exploded = true;
            time = 0;
            isActivated = false;
        }

        if (explode_count > 9) {
            destroyParticles(world);
            isDestroyed = true;
        }

        if (exploded) {
            time += delta;
            explode_count++;
        }
    }

    /**
     * Builds one egg at pixel point x, y from the map object named "egg" in MapScreen's shared
     * map. The body is a circle of radius width/2, e.g. 64 px wide gives 32 px, divided by PPM
     * into metres; it starts static and turns dynamic when isStatic is anything but "true".
     */
    public static Egg generateObjects(GameWorld gameWorld, MapBodyManager mapBodyManager,float x,float y) {
        MapObjects mapObjects = MapScreen.mapObjectsTiledMap.getLayers().get("objects").getObjects();
        MapObject object = mapObjects.get("egg");
        Egg egg = new Egg(gameWorld);

            Body eggBody;
            float width = object.getProperties().get("width", Float.class);
            float height = object.getProperties().get("height", Float.class);
            float rotation = object.getProperties().get("rotation", 0.0f, Float.class);
            boolean isStatic = Boolean.parseBoolean(object.getProperties().get("isStatic", "true", String.class));

        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.StaticBody;
        bd.position.x = x / Box2dVars.PPM;
        bd.position.y = y / Box2dVars.PPM;


            eggBody =gameWorld.getWorld().createBody(bd);
            FixtureDef fd = new FixtureDef();
            CircleShape circleShape = new CircleShape();
            circleShape.setRadius(width/2 / Box2dVars.PPM);
            fd.shape = circleShape;

            fd.friction = 1f;
            fd.filter.categoryBits = 4;
            eggBody.createFixture(fd);
            circleShape.dispose();

            eggBody.setUserData(egg);
            if (isStatic) {
                eggBody.setType(BodyDef.BodyType.StaticBody);
            } else {
                eggBody.setType(BodyDef.BodyType.DynamicBody);
            }
            egg.setBody(eggBody);

        return egg;
    }
}
