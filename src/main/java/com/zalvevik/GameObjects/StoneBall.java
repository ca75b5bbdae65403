/*
 * Breakable round stone with the same life cycle as Stone. setAction queues a break; update then
 * captures the center, plays the hit sound, removes the body and starts a frame count. draw fires
 * the shared stone particle effect once, and the particle bodies made by explode are removed after
 * more than 9 counted frames. Unlike Stone, the factories build the circular body themselves
 * rather than through MapBodyManager. When isStatic or fixedRotation is missing, the ball is
 * dynamic and rotates freely.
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

public class StoneBall extends GameObject{
    public static final String userData = "Stone_ball";
    boolean exploded, isActivated = false;
    Body body;
    private List<Body> particles = new ArrayList<Body>();
    private Vector2 center;
    private float time = 0;
    private boolean setParticlesAndScore = false;
    private int explode_count = 0;

    public StoneBall(){

        super(new Sprite(AssetLoader.menu_atlas.findRegion("stone_ball")));
    }


    /**
     * Collects every object typed stone_ball from the objects layer, in layer order, and returns
     * an empty list if none match.
     */
    public static List<StoneBall> generateObjects(World world, TiledMap tiledMap, MapBodyManager mapBodyManager){
        // create a list of all the stone ball objects in the map
        List<StoneBall> balls = new ArrayList<StoneBall>();
        // loop through each object and set its body and user data to itself
        for (MapObject object : tiledMap.getLayers().get("objects").getObjects()) {
            String type = (String) object.getProperties().get("type");
            if (type != null && type.equals("stone_ball")) {
                StoneBall ball = new StoneBall();
                // get position
                float x = (float) object.getProperties().get("x");
                float y = (float) object.getProperties().get("y");
                // get width and height
                float newWidth = (float) object.getProperties().get("width");
                float newHeight = (float) object.getProperties().get("height");
                // get rotation
                float rotation = object.getProperties().get("rotation", 0f, Float.class);
                // get static status
                boolean isStatic = Boolean.parseBoolean(object.getProperties().get("isStatic", "false", String.class));
                // get fixed rotation
                boolean fixedRotation = Boolean.parseBoolean(object.getProperties().get("fixedRotation", "false", String.class));
                // get newDensity
                float newDensity = Float.parseFloat(object.getProperties().get("newDensity", "10f", String.class));
                // get restitution
                float restitution = Float.parseFloat(object.getProperties().get("restitution", "0.1", String.class));

                // create new body def
                BodyDef bd = new BodyDef();
                // The body starts static and only gets its final type after rotation and user data
                // are set.
                bd.type = BodyDef.BodyType.StaticBody;
                // set position
                bd.position.x = (x + newWidth / 2) / Box2dVars.PPM;
                bd.position.y = (y + newHeight / 2) / Box2dVars.PPM;
                // create the body
                Body body = world.createBody(bd);
                // create fixture
                FixtureDef fdef = new FixtureDef();
                CircleShape shape = new CircleShape();
                // The radius comes from the width alone, so a non-square object still yields a
                // circle whose diameter is the object width.
                shape.setRadius(newWidth / 2 / Box2dVars.PPM);
                fdef.shape = shape;
                fdef.density = newDensity;
                fdef.restitution = restitution;
                fdef.friction = 1f;
                // Uses the same category bits that explode gives its particles, for collision
                // filtering.
                fdef.filter.categoryBits = 4;
                body.createFixture(fdef);
                // The shape can be disposed once the fixture exists, because the fixture holds its
                // own copy.
                shape.dispose();

                if (fixedRotation) body.setFixedRotation(true);
                // set user data to the body
                body.setUserData(ball);
                // rotate it manually
                Box2dVars.rotateObject(body, x, y, newWidth, newHeight, rotation);

                if (isStatic) {
                    body.setType(BodyDef.BodyType.StaticBody);
                }else{
                    body.setType(BodyDef.BodyType.DynamicBody);
                }
                // set fields
                ball.setBody(body);
                // add stone ball to list
                balls.add(ball);
            }
        }
        return balls;
    }

    /**
     * Destroys each particle body and clears the list. The ball's own body is destroyed here only
     * if update has not already removed it during the explosion.
     */
    public void destroyParticles(World world) {
        for (Body particle : particles){
            world.destroyBody(particle);
        }
        if (!exploded) world.destroyBody(this.body);
        particles.clear();
    }

    @Override
    public void draw(Batch batch) {
        // Only the first draw after exploding starts the effect; the ball sprite is not drawn
        // here.
        if (exploded && !setParticlesAndScore){
            ParticlesManager.stone_particles.setParticleEffect(center.x * Box2dVars.PPM,
                    center.y * Box2dVars.PPM);
            setParticlesAndScore = true;
        }
    }

    public void explode(int newParticles, World world, float velocity) {
        final BodyDef bd = new BodyDef();
        final FixtureDef fd = new FixtureDef();
        Vector2 vel;
        // Particle n is launched at n/newParticles of a full turn, measured clockwise from
        // straight up. With 6 particles the angles are 0, 60, 120 and so on up to 300 degrees, and
        // each unit direction is then scaled by velocity.
        for (int n = 0; n < newParticles; ++n) {
            // Calculate the final velocity for each particle
            vel = new Vector2((float) Math.sin(n / (float) newParticles * 360 * MathUtils.degreesToRadians),
                    (float) Math.cos(n / (float) newParticles * 360 * MathUtils.degreesToRadians));

            bd.type = BodyDef.BodyType.DynamicBody;
            bd.fixedRotation = true;
            bd.bullet = true;
            // Strong damping, no gravity and bullet collision make the particles fly out fast and
            // settle within a short distance.
            bd.linearDamping = 10;
            bd.gravityScale = 0;
            bd.position.set(this.center);
            bd.linearVelocity.set(vel.scl(velocity));
            Body par_body = world.createBody(bd);
            particles.add(par_body);

            CircleShape cs = new CircleShape();
            cs.setRadius(0.025f);

            fd.shape = cs;
            fd.filter.categoryBits = 4;
            // Total particle density stays 100 regardless of the count; 5 particles get 20 each.
            fd.density = 100f / newParticles;
            fd.friction = 0f;
            fd.restitution = 0.99f;
            // A shared negative group index means particles never collide with each other.
            fd.filter.groupIndex = -1;
            par_body.createFixture(fd);
            par_body.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("fire_p")));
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
     * Queues the break for the next update; the call is ignored once the ball has exploded.
     */
    public void setAction() {
        if (!exploded) isActivated = true;
    }

    public void setBody(Body body) {
        this.body = body;
        // explode and draw both need center; update replaces it with a copy at activation.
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
            // Kept as a copy because the body is destroyed below, and draw and explode still need
            // its center.
            center = this.body.getWorldCenter().cpy();
            // re-initialize sprite
            Sprite sprite;
            sprite = new Sprite(AssetLoader.menu_atlas.findRegion("stone_ball"));
            sprite.setRotation(getRotation());
            set(sprite);
            Constants.playSound(AssetLoader.ball_hit_sound);
            // broke receives the body before it is removed from the world.
            broke(body);
            world.destroyBody(body);
            exploded = true;
            time = 0;
            isActivated = false;
        }
        // destroy particles
        if (explode_count > 9){
            destroyParticles(world);
            isDestroyed = true;
        }
        // update the explode
        if (exploded){
            time += delta;
            explode_count++;
        }
    }

    /**
     * Builds one ball from the named object in MapScreen's map, with its center placed directly at
     * originalX and originalY converted to meters. Unlike the list variant, no rotation step is
     * applied. With default properties the ball is dynamic and rotates freely.
     */
    public static StoneBall generateObjects(String id, World world, MapBodyManager mapBodyManager, float originalX, float originalY){
        MapObject object = MapScreen.mapObjectsTiledMap.getLayers().get("objects").getObjects().get(id);
        StoneBall stone = new StoneBall();
        // get width and height
        float newWidth = (float) object.getProperties().get("width");
        float newHeight = (float) object.getProperties().get("height");
        // get rotation
        float rotation = object.getProperties().get("rotation", 0f, Float.class);
        // get static status
        boolean isStatic = Boolean.parseBoolean(object.getProperties().get("isStatic", "false", String.class));
        // get fixed rotation
        boolean fixedRotation = Boolean.parseBoolean(object.getProperties().get("fixedRotation", "false", String.class));
        // get newDensity
        float newDensity = Float.parseFloat(object.getProperties().get("newDensity", "10f", String.class));
        // get restitution
        float restitution = Float.parseFloat(object.getProperties().get("restitution", "0.1", String.class));

        // create new body def
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.StaticBody;
        // set position
        bd.position.x = originalX / Box2dVars.PPM;
        bd.position.y = originalY / Box2dVars.PPM;
        // create the body
        Body body = world.createBody(bd);
        // create fixture
        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(newWidth / 2 / Box2dVars.PPM);
        fdef.shape = shape;
        fdef.density = newDensity;
        fdef.restitution = restitution;
        fdef.friction = 1f;
        fdef.filter.categoryBits = 4;
        body.createFixture(fdef);
        shape.dispose();

        if (fixedRotation) body.setFixedRotation(true);
        // set user data to the body
        body.setUserData(stone);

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
