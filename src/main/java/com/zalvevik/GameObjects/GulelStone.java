/*
 * Runs a slingshot projectile as a Box2D body drawn with a sprite. createBomb builds the circular
 * body and picks its image. shoot launches it and clears the shared trajectory dots, and update,
 * called each step, records new dots during flight and drives the explosion. Once the stone is
 * released, setActivated (or setAction for the bomb type) arms it, and the next update replaces
 * its body with a ring of short-lived particle bodies, plays a sound and starts the smoke or
 * explosion animation that draw renders. Thirteen updates later the particles are removed, and
 * reset clears the flags so a Pool can hand the instance out again.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

/**
 * Poolable: reset clears flags, counters and the animation clock, but leaves the body and particle
 * list as they are.
 */
public class GulelStone extends Box2DSprite implements Pool.Poolable {
    boolean isAnimationfinished = false;
    boolean isActivated = false;
    boolean isDestroyed = false;
    /**
     * Compared ignoring case: "stone" picks the mortar_bomb image, smoke animation and hit sound,
     * while any other value picks the bomb image, explosion animation and bomb sound; setAction
     * arms only "bomb".
     */
    String stone_type = "stone";
    public boolean isReleased = false;
    /**
     * While this is zero or below, each update of a released stone appends a trajectory dot.
     */
    public int soundCount = 0;
    /**
     * Seconds since release, summed from update deltas; a stone marked destroyStone is torn down
     * once this passes 2.
     */
    public float release_count = 0;
    public boolean destroyStone = false;
    int i = 0;
    public static final String userData = "GulelStone";
    private float time = 0f;
    /**
     * Counts updates, not seconds, since the explosion; once it exceeds 12 the particles are
     * destroyed.
     */
    private int explode_count = 0;

    /**
     * Both animations use 0.05 s per frame and play once, because draw asks for non-looping frames
     * at the shared time.
     */
    private Animation<TextureRegion> explode_animation = new Animation<TextureRegion>(0.05f, AssetLoader.explosion_regions);
    private Animation<TextureRegion> smoke_animation = new Animation<TextureRegion>(0.05f, AssetLoader.smoke_regions);

    /**
     * Static, so every stone shares one trajectory: each entry is a pixel position {x, y},
     * appended by update, drawn by every instance's draw and cleared by shoot.
     */
    public static List<float[]> dots = new ArrayList<float[]>();
    /**
     * Remembers which atlas the dot region came from; draw compares it by reference.
     */
    private static TextureAtlas dotAtlas;
    private static TextureRegion dot;

    /**
     * Bodies created by explode; destroyParticles removes them from their world and empties the
     * list.
     */
    private List<Body> particles;

    Body body;
    /**
     * Center of the body in meters, refreshed when the explosion fires so particles and animation
     * start where the stone was.
     */
    private Vector2 center;

    boolean exploded;

    public GulelStone() {
        particles = new ArrayList<Body>();
        isReleased = false;
    }

    /**
     * Position is in world units (meters), while radius is given in pixels and divided by PPM.
     */
    public void createBomb(World world, float x, float y, float width, float height, float radius, float density) {
        // First we create a body definition
        BodyDef bodyDef = new BodyDef();
        // We set our body to dynamic, for something like ground which doesnt move we would set it to StaticBody
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Set our body's starting position in the world
        bodyDef.position.x = x;
        bodyDef.position.y = y;
        // Set it as bullet to avoid fast bodies pass through each other
        bodyDef.bullet = true;

        // Create a body in the world using our definition
        Body body = world.createBody(bodyDef);

        // Now define the dimensions of the body
        FixtureDef fixtureDef = new FixtureDef();



        CircleShape shape = new CircleShape();

        shape.setRadius(radius / Box2dVars.PPM);

        fixtureDef.shape = shape;
        fixtureDef.density = density;
        fixtureDef.restitution = 0.7f;
        fixtureDef.friction = 1f;
        fixtureDef.filter.categoryBits = Box2dVars.BIT_BULLET;
        fixtureDef.filter.maskBits = (short) 0x000E;
        body.createFixture(fixtureDef);
        // createFixture copies the shape into the fixture, so the shape can be disposed right
        // away.
        shape.dispose();
        // setBody also stores the center and makes this stone the body's user data, so the body
        // leads back to this object.
        setBody(body);
        if (stone_type.equalsIgnoreCase("stone")) {
            set(new Sprite(AssetLoader.menu_atlas.findRegion("mortar_bomb")));
        } else {
            set(new Sprite(AssetLoader.menu_atlas.findRegion("bomb")));
        }
    }

    /**
     * Each particle is removed through its own world. The stone's body is destroyed here only if
     * it has not exploded, because updateExplosion already destroys it when the blast fires.
     */
    public void destroyParticles() {
        for(Body p : particles)
            p.getWorld().destroyBody(p);

        if(!exploded)
            body.getWorld().destroyBody(body);

        particles.clear();
        isDestroyed = true;

    }

    @Override
    public void draw(Batch batch) {
        // The 64x64 frame is shifted 32 pixels on both axes so it is centered on the blast point,
        // converted from meters to pixels.
        if(exploded) {
            if (stone_type.equalsIgnoreCase("stone")) {
                TextureRegion frame = smoke_animation.getKeyFrame(time, false);
                batch.draw(frame, center.x * Box2dVars.PPM - 32, center.y * Box2dVars.PPM - 32, 64, 64);
            } else {
                TextureRegion frame = explode_animation.getKeyFrame(time, false);
                batch.draw(frame, center.x * Box2dVars.PPM - 32, center.y * Box2dVars.PPM - 32, 64, 64);
            }
        }
        // reload the trajectory dot whenever the atlas has been replaced
        if (dotAtlas != AssetLoader.menu_atlas){
            dotAtlas = AssetLoader.menu_atlas;
            dot = dotAtlas.findRegion("dot");
        }
        // Every dot in the shared list is drawn, whether or not this stone has exploded.
        for (int x = 0; x < dots.size();x++) {


            batch.draw(dot, dots.get(x)[0], dots.get(x)[1]);

        }
    }

    /**
     * Spreads count particles evenly around a full circle, with sin giving x and cos giving y, so
     * index 0 heads straight up. With count 20 the step is 18 degrees, and i = 5 gives 90 degrees,
     * direction (1, 0) and velocity (power, 0).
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
            // scl changes rayDir in place, and set copies the result into the definition that is
            // reused for every particle.
            bd.linearVelocity.set(rayDir.scl(power));
            Body body = world.createBody(bd);

            particles.add(body);
            CircleShape circleShape = new CircleShape();
            circleShape.setRadius(0.05F);

            fd.shape = circleShape;
            fd.filter.categoryBits = 4;
            // The ring's total density stays fixed: with 20 particles each one gets 100000 / 20 =
            // 5000.
            fd.density = 100000/(float)count; // very high - shared by all particles
            fd.friction = 0; // friction not necessary
            fd.restitution = 0.99f; // high restitution to reflect off obstacles
            fd.filter.groupIndex = -1; // particles should not collide with each other
            Fixture fixture = body.createFixture(fd);

            // Particle fixtures carry the class's userData tag, while the main body carries the
            // stone object itself.
            fixture.setUserData("GulelStone");


            circleShape.dispose();
        }
    }

    public Body getBody() {
        return body;
    }

    public int getExplode_count() {
        return explode_count;
    }

    /**
     * Only flags, counters and the clock are reset; body, particles and the shared dots are
     * untouched.
     */
    public void init() {
        isDestroyed = false;
        isActivated = false;
        exploded = false;
        isAnimationfinished = false;
        explode_count = 0;
        isReleased = false;
        release_count = 0f;
        destroyStone = false;
        time = 0f;
        soundCount = 0;
    }

    public boolean isAnimationfinished() {
        return isAnimationfinished;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    public boolean isExploded() {
        return exploded;
    }

    @Override
    public void reset() {
        init();
    }

    /**
     * Only the bomb type arms here; a stone ignores the action.
     */
    public void setAction() {
        if(stone_type.equalsIgnoreCase("bomb")) {
            setActivated();
        }
    }

    /**
     * Forces the body to dynamic and overwrites its user data with this object.
     */
    public void setBody(Body body) {
        this.body = body;
        center = body.getWorldCenter();
        this.body.setType(BodyDef.BodyType.DynamicBody);
        this.body.setUserData(this);
    }

    public void setExplode_count(int explode_count) {
        this.explode_count = explode_count;
    }

    public void setExploded(boolean exploded) {
        this.exploded = exploded;
    }

    /**
     * Sets the velocity directly, regardless of mass, and clears the shared dots so the new flight
     * draws a fresh trajectory.
     */
    public void shoot(Vector2 force) {
        body.setLinearVelocity(force);
        dots.clear();
    }

    /**
     * Fires the one-shot explosion when armed, then advances the clock and the update counter once
     * exploded. The check follows the increment, so the particles go on the 13th update, counting
     * the one that fired.
     */
    private void updateExplosion(World world, float delta) {


        if(isActivated) {
            center = body.getWorldCenter();

            explode(20, world, 3f);
            if(stone_type.equalsIgnoreCase("stone")) {
                Constants.playSound(AssetLoader.bullet_hit_sound, 0.3f);
            }else {
                Constants.playSound(AssetLoader.bomb_sound, 0.3f);
            }

            // The stone's own body goes here, which is why destroyParticles skips it after the
            // explosion.
            world.destroyBody(body);

            exploded = true;
            time = 0;
            isActivated = false;
        }

        // Both animations are checked against the same clock, whichever one draw actually shows.
        if (explode_animation.isAnimationFinished(time) || smoke_animation.isAnimationFinished(time)) {
            isAnimationfinished = true;
        }

        if(exploded) {
            time+=delta;
            explode_count++;
        }

        // This stays true on later updates, when destroyParticles finds an empty list and an
        // exploded stone and only sets isDestroyed again.
        if(explode_count > 12) {
            destroyParticles();
        }
    }

    /**
     * Arms only a released stone that has not exploded; the blast itself happens in the next
     * update.
     */
    public void setActivated() {
        if(!exploded && isReleased) {
            isActivated = true;
        }
    }

    public void update(World world, float delta) {
        updateExplosion(world, delta);
        if (isReleased) {
            release_count += delta;
            // The dot is offset by 5 pixels on each axis from the body position converted to
            // pixels.
            if (soundCount <= 0) {
                // record a trajectory dot at the stone's current pixel position
                float[] xy = {getBody().getPosition().x * Box2dVars.PPM - 5, getBody().getPosition().y * Box2dVars.PPM - 5};
                dots.add(xy);
            }
            // A released stone marked destroyStone is cleaned up after more than 2 seconds of
            // flight; release_count restarts from 0 and keeps counting.
            if (destroyStone && stone_type.equalsIgnoreCase("stone") && release_count > 2) {
                release_count = 0;
                if (!isDestroyed) {
                    destroyParticles();
                }

            }
        }
    }

}
