/*
 * A floating balloon game object. It owns a Box2D circle body, and update() sets that body's
 * velocity to (0, 2) on every frame. After setAction() marks it, the next update() reports a hit
 * to GameWorld, removes the body, spawns a ring of small particle bodies, plays a sound and starts
 * a tinted burst animation. draw() renders only that animation, so an unexploded balloon draws
 * nothing here. Once the animation has played through, the particles are destroyed and isDestroyed
 * is set. Balloons are created either from the map's "objects" layer or at a given position.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.mapStore.MapScreen;

import java.util.ArrayList;
import java.util.List;

public class Balloon extends GameObject {
    public static final String userData = "Balloon";
    private boolean isFree = false;
    public boolean exploded;
    /**
     * Particle bodies created by explode(). destroyParticles() removes them from the world and
     * empties the list.
     */
    private List<Body> particles = new ArrayList<Body>();
    private Vector2 center;
    /**
     * Seconds since the burst. It picks the animation frame and drives the end-of-animation check.
     */
    private float time = 0;
    /**
     * Increases by one on each update after the burst.
     */
    private int explode_count = 0;
    GameWorld gameWorld;
    boolean isActivated = false;
    /**
     * Frames from AssetLoader.balloon_regions, 0.05 s each. draw() plays them once without
     * looping.
     */
    private Animation<TextureRegion> animation = new Animation<TextureRegion>(0.05f, AssetLoader.balloon_regions);
    private Body body;
    /**
     * Tint taken from Constants.getColor(). setBody applies it to the sprite, and draw() applies
     * it to the batch during the burst.
     */
    private Color color = Constants.getColor();

    public Balloon(GameWorld gameWorld, Vector2 position) {
        super(new Sprite(AssetLoader.menu_atlas.findRegion("balloon")));
        this.gameWorld = gameWorld;
        createPhysics(gameWorld.getWorld(), position);
    }

    public static List<Balloon> generateObjects(GameWorld gameWorld, TiledMap map) {

        List<Balloon> all_balloons = new ArrayList<Balloon>();
        // Only objects whose "type" is exactly "balloon" become balloons, and untyped objects are
        // skipped. Every typed object must have Float x, y, width and height, because the casts
        // run before the type is compared.
        for (MapObject mapObject : map.getLayers().get("objects").getObjects()) {
            String obj_type = (String) mapObject.getProperties().get("type");
            if (obj_type != null) {
                float x = (Float) mapObject.getProperties().get("x");
                float y = (Float) mapObject.getProperties().get("y");
                float width = (Float) mapObject.getProperties().get("width");
                float height = (Float) mapObject.getProperties().get("height");

                if (obj_type.equals("balloon")) {
                    // The position is the rectangle's center, converted from pixels to meters. For
                    // example, x 100 and width 40 give 120 / PPM.
                    Vector2 position = new Vector2((x + (width / 2)) / Box2dVars.PPM,
                            (y + (height / 2)) / Box2dVars.PPM);
                    Balloon bal = new Balloon(gameWorld, position);
                    System.out.println("x:" + x + "y:" + y);

                    all_balloons.add(bal);
                }

            }
        }
        return all_balloons;
    }

    public static Balloon generateObjects(GameWorld gameWorld, float x, float y) {

        // The object named "balloon" must exist in MapScreen's shared map, because its properties
        // are read without a null check. The new balloon is placed at x, y divided by PPM.
        MapObjects objs = MapScreen.mapObjectsTiledMap.getLayers().get("objects").getObjects();
        MapObject balloon = objs.get("balloon");

        float width = (Float) balloon.getProperties().get("width");
        float height = (Float) balloon.getProperties().get("height");

        Vector2 position = new Vector2(x / Box2dVars.PPM, y / Box2dVars.PPM);
        return new Balloon(gameWorld, position);
    }

    public void createPhysics(World world, Vector2 position) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(position);
        FixtureDef fixture = new FixtureDef();
        body = world.createBody(bodyDef);

        CircleShape shape = new CircleShape();
        // The radius is 20 pixels expressed in meters.
        shape.setRadius(20 / Box2dVars.PPM);
        fixture.shape = shape;
        fixture.filter.categoryBits = Box2dVars.BIT_BALLOON;
        fixture.filter.maskBits = 30;
        fixture.density = 1f;
        fixture.friction = 0.1f;
        body.createFixture(fixture);
        // The shape can be disposed here because Box2D copies it into the fixture when the fixture
        // is created.
        shape.dispose();
        // setBody also makes the body dynamic, so the BodyDef's default static type does not last.
        setBody(body);

    }

    public void destroyParticles(World world) {
        for (Body b : particles) {
            world.destroyBody(b);
        }
        // The main body is destroyed here only if the burst did not already remove it. Setting it
        // to null prevents a second destroyBody.
        if(body != null && !exploded) {
            world.destroyBody(body);
            body = null;
        }
        particles.clear();
    }

    @Override
    public void destroyPhysics(World world) {
        // The null check and reset make repeated calls skip destroyBody.
        if(body != null) world.destroyBody(body);
        body = null;
    }

    @Override
    public void draw(Batch batch) {
        if (exploded) {
            batch.setColor(color);
            TextureRegion textureRegion = animation.getKeyFrame(time, false);
            // The frame is placed at the burst center in pixels, shifted by 32 to center a
            // 64-pixel frame. It is drawn at 1/2.5 of the sprite's size, with its origin at a
            // quarter of that size.
            batch.draw(textureRegion, center.x * Box2dVars.PPM - (64 / 2),
                    center.y * Box2dVars.PPM - (64 / 2), getWidth() / 4, getHeight() / 4,
                    getWidth() / 2.5f, getHeight() / 2.5f, getScaleX(), getScaleY(),
                    getRotation());
            // Resetting the batch colour keeps the tint from affecting later draws.
            batch.setColor(Color.WHITE);


        }

    }

    public void explode(int count, World w, float speed) {
        Vector2 vec;
        Body body;
        float ang;
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.gravityScale = -1;

        FixtureDef fd = new FixtureDef();

        for (int i = 0; i < count; i++) {
            // Direction vector to transform into linear velocity
            ang = (i / (float) count) * 360 * MathUtils.degRad;
            vec = new Vector2((float) Math.sin(ang), (float) Math.cos(ang));

            bd.type = BodyDef.BodyType.DynamicBody;
            bd.fixedRotation = true;
            bd.bullet = true;
            bd.linearDamping = 10f;
            bd.gravityScale = 0;
            bd.position.set(center);
            bd.linearVelocity.set(vec.scl(speed));
            body = w.createBody(bd);
            particles.add(body);

            CircleShape cs = new CircleShape();
            cs.setRadius(0.05f);

            fd.shape = cs;
            fd.filter.categoryBits = 4;
            // A density of 70 is shared across the particles, so with count 5 each one gets 14.
            fd.density = 70 / (float) count;
            fd.friction = 0;
            fd.restitution = 0.99f;
            // A negative group index keeps the particles from colliding with one another.
            fd.filter.groupIndex = -1;
            body.createFixture(fd);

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

    public boolean isFree() {
        return isFree;
    }

    public void setAction() {
        if (!exploded) {
            isActivated = true;
        }
    }

    public void setBody(Body body) {
        this.body = body;
        // Storing the world center here gives explode() and draw() a value even before activation.
        center = body.getWorldCenter();
        this.body.setType(BodyDef.BodyType.DynamicBody);
        this.body.setUserData(this);
        setColor(color);
    }

    public void setExplode_count(int explode_count) {
        this.explode_count = explode_count;
    }

    public void setExploded(boolean exploded) {
        this.exploded = exploded;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    @Override
    public void update(World w, float deltaTime) {
        //keep velocity
        if( body != null) body.setLinearVelocity(0, 2);
        if (isActivated) {
            // The activation is used up within one update. The body is read here, before
            // destroyPhysics sets it to null, so the particles spawn where the balloon burst.
            center = body.getWorldCenter();

            broke(body);

            // GameWorld is given pixel coordinates, so the meter values are scaled back up by PPM.
            gameWorld.hit(true, center.x * Box2dVars.PPM, center.y * Box2dVars.PPM);

            destroyPhysics(w);

            // Five particles at speed 5.
            explode(5, w, 5);
            Constants.playSound(AssetLoader.balloon_hit_sound);

            exploded = true;

            time = 0;
            isActivated = false;
        }
        if (exploded) {
            // When the animation has finished, the particles are removed and isDestroyed tells the
            // owner to drop the balloon.
            if (animation.isAnimationFinished(time)) {
                destroyParticles(w);
                isDestroyed = true;
            }

        }
        if (exploded) {
            // time is advanced after the finish check, so on the first update after the burst the
            // check sees time 0.
            time += deltaTime;
            explode_count++;
        }

    }
}
