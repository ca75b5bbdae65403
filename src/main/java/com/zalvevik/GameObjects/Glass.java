/*
 * Builds breakable glass objects in a Box2D world and runs their shatter sequence. Glasses come
 * from each "glass"-typed object in a tiled map's "objects" layer or from a named template placed
 * at a pixel point; a static body gets the "bglass_h" region and a dynamic one "glass_h".
 * setAction arms a glass, the next update copies its centre, fires the break callback and destroys
 * the body, draw then starts the glass particle effect once, and ten updates after the break the
 * particles are removed and isDestroyed is set.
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
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.ParticlesManager;
import com.zalvevik.mapStore.MapScreen;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Glass extends GameObject {
    public static final String userData = "Glass";
    Body body;
    private Vector2 center;
    boolean exploded;
    boolean isActivated = false;
    /**
     * Bodies made by explode; destroyParticles destroys them and empties the list.
     */
    private List<Body> particles = new ArrayList<Body>();
    private float time = 0;
    /**
     * Ensures draw starts the particle effect only on the first draw after the break.
     */
    private boolean setParticlesAndScore = false;
    private int explode_count = 0;

    public Glass(String regionname) {
        super(new Sprite(AssetLoader.menu_atlas.findRegion(regionname)));
    }

    /**
     * Creates one Glass per map object typed "glass", skipping untyped objects, and places its
     * body from the object's pixel position, size and rotation (default 0).
     */
    public static List<Glass> generateObjects(World world, TiledMap map, MapBodyManager mapBodyManager) {

        List<Glass> glasses = new ArrayList<Glass>();

        for (MapObject object : map.getLayers().get("objects").getObjects()) {
            if (object.getProperties().get("type") != null) {
                if (object.getProperties().get("type", String.class).equals("glass")) {
                    Body glassBody = mapBodyManager.createPhysicsForObject(world, object, true);
                    float x = object.getProperties().get("x", Float.class);
                    float y = object.getProperties().get("y", Float.class);
                    float width = object.getProperties().get("width", Float.class);
                    float height = object.getProperties().get("height", Float.class);
                    float rotation = object.getProperties().get("rotation", 0.0f, Float.class);
                    boolean isStatic = Boolean.parseBoolean(object.getProperties().get("isStatic", "true", String.class));

                    // The region follows the body type: static glass uses "bglass_h", dynamic
                    // glass "glass_h".
                    Glass glass;
                    if (isStatic) {
                        glass = new Glass("bglass_h");
                    } else {
                        glass = new Glass("glass_h");
                    }
                    glassBody.setUserData(glass);
                    Box2dVars.rotateObject(glassBody, x, y, width, height, rotation);
                    if (isStatic) {
                        glassBody.setType(BodyDef.BodyType.StaticBody);
                    } else {
                        glassBody.setType(BodyDef.BodyType.DynamicBody);
                    }
                    glass.setBody(glassBody);
                    glasses.add(glass);
                }
            }
        }

        return glasses;
    }

    /**
     * Builds one glass at pixel point x, y from the map object called name in MapScreen's shared
     * map. x, y is taken as the centre, so half the template size is subtracted before
     * MapBodyManager gets it: x 100 with width 40 gives 80. rotateOnly then applies the template
     * rotation.
     */
    public static Glass generateSingleObject(String name, World world, MapBodyManager mapBodyManager, float x, float y) {
        MapObjects mapObjects = MapScreen.mapObjectsTiledMap.getLayers().get("objects").getObjects();
        MapObject object = mapObjects.get(name);

        float width = object.getProperties().get("width", Float.class);
        float height = object.getProperties().get("height", Float.class);
        Body glassBody = mapBodyManager.createPhysicsForObject(world, object, true, x - width / 2.0f, y - height / 2.0f);
        float rotation = object.getProperties().get("rotation", 0.0f, Float.class);
        boolean isStatic = Boolean.parseBoolean(object.getProperties().get("isStatic", "true", String.class));

        Glass glass;
        if (isStatic) {
            glass = new Glass("bglass_h");
        } else {
            glass = new Glass("glass_h");
        }
        glassBody.setUserData(glass);
        Box2dVars.rotateOnly(glassBody, x, y, width, height, rotation);
        if (isStatic) {
            glassBody.setType(BodyDef.BodyType.StaticBody);
        } else {
            glassBody.setType(BodyDef.BodyType.DynamicBody);
        }
        glass.setBody(glassBody);
        return glass;
    }

    /**
     * Removes the particle bodies; the glass body is destroyed only if update has not already
     * destroyed it at the break.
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

        // Draws no sprite; it starts the glass particle effect once, at the centre scaled from
        // metres to pixels.
        if (exploded && !setParticlesAndScore) {
            ParticlesManager.glass_particles.setParticleEffect(center.x * Box2dVars.PPM, center.y * Box2dVars.PPM);
            setParticlesAndScore = true;
        }

    }

    /**
     * Launches particleCount small bodies from center in evenly spaced directions at speed; with 8
     * particles they are 45 degrees apart, the first pointing straight up.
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
            // Density shrinks as the count grows: 100/10 = 10 per particle for 10.
            fixtureDef.density = 100f / particleCount;
            fixtureDef.friction = 0f;
            fixtureDef.restitution = 0.99f;

            // The negative group keeps these particles from colliding with one another.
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

    /**
     * Arms the glass only if it has not broken; the next update does the breaking.
     */
    public void setAction() {
        if (!exploded)
            isActivated = true;
    }

    /**
     * Records the world centre that explode and draw read, so call it before them.
     */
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
     * On the update after setAction the centre is copied and broke reports the body's position
     * before destroyBody, which must come last. The explode_count check precedes the increment, so
     * the eleventh update from the break clears the particles and sets isDestroyed.
     */
    @Override
    public void update(World world, float delta) {
        if (isActivated) {
            this.center = body.getWorldCenter().cpy();
            Constants.playSound(AssetLoader.glass_break_sound, 0.3f);
            broke(body);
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

}
