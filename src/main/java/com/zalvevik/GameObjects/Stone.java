/*
 * Models a breakable stone: a map object gets a Box2D body whose user data points back at the
 * Stone, and calling setAction queues a break. The next update captures the body's world center,
 * plays the hit sound, removes the body and marks the stone exploded. After that, draw starts the
 * shared stone particle effect once at that center, converted from meters to pixels with PPM. From
 * then on, update counts frames and, once the count passes 9, removes any particle bodies made by
 * explode and flags the stone destroyed. Two static factories build stones, either from every
 * object of type stone or from one named object.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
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

public class Stone extends GameObject{
    public static final String userData = "Stone";
    /**
     * Both flags start false; isActivated is a pending request that update consumes, while
     * exploded stays true once the body is gone.
     */
    boolean exploded, isActivated = false;
    Body body;
    /**
     * Bodies created by explode, kept here until destroyParticles removes them from the world.
     */
    private List<Body> particles = new ArrayList<Body>();
    /**
     * Explosion origin in meters; explode spawns particles here and draw scales it by PPM for the
     * effect.
     */
    private Vector2 center;
    private float time = 0;
    /**
     * Guards draw so the particle effect is started only once per explosion.
     */
    private boolean setParticlesAndScore = false;
    /**
     * Frames counted since the explosion; update removes the particles once it exceeds 9.
     */
    private int explode_count = 0;

    public Stone(){

        super(new Sprite(AssetLoader.menu_atlas.findRegion("stone_v")));
    }

    /**
     * Removes every particle body from the world, then empties the list so a later call finds
     * nothing left to destroy twice.
     */
    public void destroyParticles(World world) {
        for (Body particle : particles){
            world.destroyBody(particle);
        }
        // the original body was already destroyed when it exploded
        if (!exploded) world.destroyBody(body);
        particles.clear();
    }

    @Override
    public void draw(Batch batch) {
        // True only on the first draw after the explosion; this method never draws the stone
        // sprite itself.
        if (exploded && !setParticlesAndScore){
            ParticlesManager.stone_particles.setParticleEffect(center.x * Box2dVars.PPM,
                    center.y * Box2dVars.PPM);
            setParticlesAndScore = true;
        }
    }

    public void explode(int newParticles, World world, float velocity) {
        // One BodyDef and one FixtureDef are reused for every particle, because Box2D copies their
        // values when each body and fixture is created.
        final BodyDef bd = new BodyDef();
        final FixtureDef fd = new FixtureDef();
        Vector2 vel;
        // Particles are spread evenly on a circle: particle n gets n/newParticles of a full turn,
        // with direction (sin, cos), so angle 0 points straight up. With newParticles 4 the
        // directions are (0,1), (1,0), (0,-1) and (-1,0), each then scaled by velocity. A count of
        // zero creates nothing.
        for (int n = 0; n < newParticles; ++n) {
            // Calculate the final velocity for each particle
            vel = new Vector2((float) Math.sin(n / (float) newParticles * 360 * MathUtils.degreesToRadians),
                    (float) Math.cos(n / (float) newParticles * 360 * MathUtils.degreesToRadians));

            bd.type = BodyDef.BodyType.DynamicBody;
            bd.fixedRotation = true;
            bd.bullet = true;
            // High damping and no gravity make the particles burst outward and stop close to the
            // stone instead of falling.
            bd.linearDamping = 10;
            bd.gravityScale = 0;
            // center comes from setBody or from the activation step in update.
            bd.position.set(this.center);
            bd.linearVelocity.set(vel.scl(velocity));
            Body par_body = world.createBody(bd);
            particles.add(par_body);

            CircleShape cs = new CircleShape();
            cs.setRadius(0.025f);

            fd.shape = cs;
            fd.filter.categoryBits = 4;
            // Density is split across the particles so their total stays 100; with 8 particles
            // each gets 12.5.
            fd.density = 100f / newParticles;
            fd.friction = 0f;
            fd.restitution = 0.99f;
            // Fixtures sharing a negative group index never collide with each other, so the
            // particles pass through one another but still hit other fixtures.
            fd.filter.groupIndex = -1;
            par_body.createFixture(fd);
            par_body.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("fire_p")));
            // The fixture keeps its own copy of the shape, so the temporary CircleShape can be
            // released after each particle.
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
     * Only records the request; update does the destruction later, and a stone that has already
     * exploded ignores further requests.
     */
    public void setAction() {
        if (!exploded) isActivated = true;
    }

    public void setBody(Body body) {
        this.body = body;
        // Takes the center from the body, so explode and draw have a position even before
        // activation replaces it.
        this.center = this.body.getWorldCenter();
    }

    public void setExplode_count(int explode_count) {
        this.explode_count = explode_count;
    }

    public void setExploded(boolean exploded) {
        this.exploded = exploded;
    }

    @Override
    public void update(World world, float delta) {
        if (isActivated){
            // Copied so the position outlives the body, which is destroyed further down in this
            // block.
            center = this.body.getWorldCenter().cpy();
            // re-initialize sprite
            Sprite sprite;
            sprite = new Sprite(AssetLoader.menu_atlas.findRegion("stone_v"));
            sprite.setRotation(getRotation());
            set(sprite);
            Constants.playSound(AssetLoader.ball_hit_sound);
            broke(body);
            world.destroyBody(body);
            exploded = true;
            time = 0;
            // Clearing the request makes this block run once per activation.
            isActivated = false;
        }
        // destroy particles
        if (explode_count > 9){
            destroyParticles(world);
            isDestroyed = true;
        }
        // calculate explosion time;
        if (exploded){
            time += delta;
            explode_count++;
        }
    }

    /**
     * Scans the objects layer for objects whose type property is stone and returns one
     * physics-backed Stone for each, in layer order. The list is empty when nothing matches.
     */
    public static List<Stone> generateObjects(World world, TiledMap tiledMap, MapBodyManager mapBodyManager){
        // create a list of all the stone objects in the map
        List<Stone> stones = new ArrayList<Stone>();
        // loop through each object and set its body and user data to itself
        for (MapObject object : tiledMap.getLayers().get("objects").getObjects()) {
            String type = (String) object.getProperties().get("type");
            if (type != null && type.equals("stone")) {
                Stone stone = new Stone();
                // create body
                Body body = mapBodyManager.createPhysicsForObject(world, object , true);
                // get position
                float x = (float) object.getProperties().get("x");
                float y = (float) object.getProperties().get("y");
                // get width and height
                float newWidth = (float) object.getProperties().get("width");
                float newHeight = (float) object.getProperties().get("height");
                // get rotation
                float rotation = object.getProperties().get("rotation", 0f, Float.class);
                // get static status
                boolean isStatic = Boolean.parseBoolean(object.getProperties().get("isStatic", "true", String.class));
                // get fixed rotation
                boolean fixedRotation = Boolean.parseBoolean(object.getProperties().get("fixedRotation", "true", String.class));
                // get newDensity
                float newDensity = Float.parseFloat(object.getProperties().get("newDensity", "10f", String.class));
                // get restitution
                float restitution = Float.parseFloat(object.getProperties().get("restitution", "0.1", String.class));

                if (fixedRotation) body.setFixedRotation(true);
                // Restitution is applied only to the first fixture of the body made by
                // createPhysicsForObject.
                body.getFixtureList().get(0).setRestitution(restitution);
                // set user data to the body
                body.setUserData(stone);
                // rotate it manually
                Box2dVars.rotateObject(body, x, y, newWidth, newHeight, rotation);

                // The body type is switched after rotating, and setBody runs last so center is
                // read from the finished body.
                if (isStatic) {
                    body.setType(BodyDef.BodyType.StaticBody);
                }else{
                    body.setType(BodyDef.BodyType.DynamicBody);
                }
                // set fields
                stone.setBody(body);
                // add stone to list
                stones.add(stone);
            }
        }
        return stones;
    }

    /**
     * Builds one Stone from the named object in MapScreen's object map, centered on originalX and
     * originalY in pixels. The corner passed to createPhysicsForObject is the center minus half
     * the size, so originalX 100 with width 40 gives 80. rotateOnly then turns the body around
     * that same center, and missing properties default as in the list variant.
     */
    public static Stone generateObjects(String id, World world, MapBodyManager mapBodyManager, float originalX, float originalY){
        MapObject object = MapScreen.mapObjectsTiledMap.getLayers().get("objects").getObjects().get(id);
        Stone stone = new Stone();

        // get width and height
        float newWidth = (float) object.getProperties().get("width");
        float newHeight = (float) object.getProperties().get("height");
        // create body
        Body body = mapBodyManager.createPhysicsForObject(world, object , true, originalX - newWidth / 2, originalY - newHeight / 2);
        // get rotation
        float rotation = object.getProperties().get("rotation", 0f, Float.class);
        // get static status
        boolean isStatic = Boolean.parseBoolean(object.getProperties().get("isStatic", "true", String.class));
        // get fixed rotation
        boolean fixedRotation = Boolean.parseBoolean(object.getProperties().get("fixedRotation", "true", String.class));
        // get newDensity
        float newDensity = Float.parseFloat(object.getProperties().get("newDensity", "10f", String.class));
        // get restitution
        float restitution = Float.parseFloat(object.getProperties().get("restitution", "0.1", String.class));

        if (fixedRotation) body.setFixedRotation(true);
        body.getFixtureList().get(0).setRestitution(restitution);
        // set user data to the body
        body.setUserData(stone);
        // rotate it manually
        Box2dVars.rotateOnly(body, originalX, originalY, newWidth, newHeight, rotation);

        if (isStatic) {
            body.setType(BodyDef.BodyType.StaticBody);
        }else{
            body.setType(BodyDef.BodyType.DynamicBody);
        }
        // set fields
        stone.setBody(body);
        return stone;
    }
}
