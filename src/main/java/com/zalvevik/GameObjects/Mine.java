/*
 * Builds exploding mines from Tiled map objects, tying each one to a Box2D body. Mines come either
 * from every object typed "mine" on a map's objects layer, or from one named template placed at a
 * given center. setAction arms a mine, and the next update resets its sprite, fires a ring of
 * particle bodies outward, plays the bomb sound and destroys the mine's body. draw then shows the
 * explosion animation at the blast point. Once that animation finishes or 0.25 seconds pass, the
 * particles are destroyed and the mine is marked destroyed.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.mapStore.MapScreen;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Mine extends GameObject {
    public static final String userData = "Mine";

    /**
     * Particle bodies created by explode and removed in destroyParticles.
     */
    private List<Body> particles;

    Body body;
    private Vector2 center;
    boolean exploded;

    public Mine() {
        super(new Sprite(AssetLoader.menu_atlas.findRegion("mine")));
        particles = new ArrayList<Body>();

    }

    /**
     * Reads the layer named "objects", where an object counts as a mine only if its type property
     * is exactly "mine". Its x, y, width, height and optional rotation (0 when absent) are passed
     * to rotateObject for the new body.
     */
    public static List<Mine> generateObjects(World world, TiledMap tiledMap, MapBodyManager mapBodyManager) {
        List<Mine> mines = new ArrayList<Mine>();

        MapLayer objectLayer;

        objectLayer = tiledMap.getLayers().get("objects");


        for (MapObject object : objectLayer.getObjects()) {
            String type = (String) object.getProperties().get("type");

            if (type != null && type.equals("mine")) {
                Mine mine = new Mine();

                Body body;


                body = mapBodyManager.createPhysicsForObject(world, object, true);

                float x = (float) object.getProperties().get("x");
                float y = (float) object.getProperties().get("y");
                float width = (float) object.getProperties().get("width");
                float height = (float) object.getProperties().get("height");
                float degree = object.getProperties().get("rotation", 0f, Float.class);

                // Set before setBody, which stores this mine as user data again and makes the body
                // dynamic.
                body.setUserData(mine);
                Box2dVars.rotateObject(body, x, y, width, height, degree);

                mine.setBody(body);

                mines.add(mine);

            }
        }
        return mines;
    }

    /**
     * Looks the template up by name on the MapScreen objects layer and builds its body at the
     * given center; for example, x 100 with width 40 becomes a corner x of 80.
     */
    public static Mine generateObjects(String name, World world, MapBodyManager mapBodyManager, float x, float y) {
        Mine mine = null;
        MapObject object=null;

        MapLayer objectLayer = MapScreen.mapObjectsTiledMap.getLayers().get("objects");

        object = objectLayer.getObjects().get(name);
        mine = new Mine();


        float width = (float) object.getProperties().get("width");
        float height = (float) object.getProperties().get("height");
        // x and y are the center; shift them to the lower-left corner
        x=x-width/2;
        y=y-height/2;

        float degree = object.getProperties().get("rotation", 0f, Float.class);

        Body body = mapBodyManager.createPhysicsForObject(world, object, true, x, y);

        body.setUserData(mine);
        // Applies the template's rotation using the shifted corner coordinates.
        Box2dVars.rotateOnly(body, x, y, width, height, degree);

        mine.setBody(body);

        return mine;
    }

    /**
     * Uses the world passed in. The mine body is destroyed here only if it never exploded, because
     * update destroys it at the moment of the blast.
     */
    public void destroyParticles(World world) {
        for(Body p : particles) {
            world.destroyBody(p);
        }

        if(!exploded)
            world.destroyBody(body);


        particles.clear();
    }

    @Override
    public  void draw(Batch batch) {
        if(exploded) {
            TextureRegion frame = animation.getKeyFrame(time, false);
            batch.draw(frame, center.x * Box2dVars.PPM - 32, center.y * Box2dVars.PPM - 32, 64, 64);
        }
    }

    /**
     * Builds the same ring as GulelStone.explode but with smaller particles: with 25 particles the
     * step is 14.4 degrees and each density is 15000 / 25 = 600. Each particle body carries a
     * fire_p Box2DSprite as user data, while its fixture carries the "Mine" tag.
     */
    public void explode(int count, World world, float power) {
        BodyDef bd = new BodyDef();
        FixtureDef fd = new FixtureDef();
        for(int i = 0; i < count; i++) {
            // Determine the outward facing direction based on index
            float angle = (i / (float)count) * 360;
            Vector2 rayDir = new Vector2(
                    (float)Math.sin(angle * MathUtils.degreesToRadians),
                    (float)Math.cos(angle * MathUtils.degreesToRadians));
            bd.type = BodyDef.BodyType.DynamicBody;
            bd.fixedRotation = true; // rotation not necessary
            bd.bullet = true; // prevent tunneling at high speed
            bd.linearDamping = 10; // drag due to moving through air
            bd.gravityScale = 0; // ignore gravity
            bd.position.set(center); // start at blast center
            bd.linearVelocity.set(rayDir.scl(power));
            Body body = world.createBody(bd);

            particles.add(body);
            CircleShape circleShape = new CircleShape();
            circleShape.setRadius(0.025F);

            fd.shape = circleShape;
            fd.filter.categoryBits = 4;
            fd.density = 15000/((float)count); // very high - shared by all particles
            fd.friction = 0; // friction not necessary
            fd.restitution = 0.99f; // high restitution to reflect off obstacles
            fd.filter.groupIndex = -1; // particles should not collide with each other
            Fixture fixture = body.createFixture(fd);

            fixture.setUserData("Mine");

            Box2DSprite sprite = new Box2DSprite(AssetLoader.menu_atlas.findRegion("fire_p"));

            body.setUserData(sprite);

            circleShape.dispose();
        }
    }

    boolean isActivated = false;


    /**
     * Plays at 0.1 s per frame, once; its end, or 0.25 s of explosion time, ends the blast.
     */
    private Animation<TextureRegion> animation = new Animation<TextureRegion>(0.1F, AssetLoader.explosion_regions);

    @Override
    public Body getBody() {
        return body;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    public boolean isExploded() {
        return exploded;
    }

    /**
     * Arms the mine unless it has already exploded; the blast happens in the next update.
     */
    public void setAction() {
        if(!exploded) {
            isActivated = true;
        }
    }

    public void setBody(Body body) {
        this.body = body;
        center = body.getWorldCenter();
        this.body.setType(BodyDef.BodyType.DynamicBody);
        this.body.setUserData(this);
    }

    private float time = 0;
    /**
     * Seconds since the explosion, summed from deltas, unlike the update count GulelStone uses.
     */
    private float explode_count = 0;

    /**
     * Fires the blast once when armed: the sprite is reset to the plain mine region at its current
     * rotation, 25 particles launch at power 10, and the body is passed to broke before being
     * destroyed.
     */
    @Override
    public void update(World world, float delta) {
        if(isActivated) {
            center = body.getWorldCenter();

            Sprite mine = new Sprite(AssetLoader.menu_atlas.findRegion("mine"));
            mine.setRotation(getRotation());

            set(mine);
            explode(25, world, 10f);
            Constants.playSound(AssetLoader.bomb_sound);

            broke(body);
            world.destroyBody(body);

            exploded = true;
            time = 0;
            isActivated = false;
        }

        // Checked before the clocks advance, so cleanup runs on the first update after more than
        // 0.25 s have been summed, and it repeats on later updates with an already empty particle
        // list.
        if (animation.isAnimationFinished(time) || explode_count>.25f) {
            destroyParticles(world);

            isDestroyed = true;
        }

        if(exploded) {
            time+=delta;
            explode_count+=delta;
        }
    }
}
