/*
 * Implements a slingshot game object built from Tiled map objects: each factory reads the object's
 * properties, attaches a sensor fixture to a body from MapBodyManager, and loads the first stone
 * from a shared pool, tied to the gulel body by two distance joints that act as bands. Input then
 * drives dragStone, which pins the stone to a mouse joint on the first touch and moves its target
 * afterward, and release, which removes all joints and launches the stone toward a point just
 * above the gulel centre. update recycles finished stones and loads the next one after each
 * release until the stock runs out, then sets isEmpty. draw renders the aim preview, the two bands
 * around the stones, and a badge with the remaining stones.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.utils.Pool;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.mapStore.MapScreen;
import com.zalvevik.ui.Ui;

import java.util.ArrayList;
import java.util.List;

public class Gulel extends GameObject {
    public static final String userData = "Gulel";
    public static final String inactiveUserData = "inactiveGulel";
    /**
     * Next id handed out by the named-object factory; static, so it is shared by every Gulel and
     * only grows, starting at 1.
     */
    public static int count = 1;
    boolean isActivated = false;
    boolean isShot = false;
    boolean needUpdate = true;
    /**
     * Bounds in pixels; x and y are the minimum corner, since the named factory subtracts half the
     * size from the centre it is given.
     */
    float x, y, width, height;
    public int id;
    /**
     * Every stone still alive, whether loaded or in flight; update removes them and hands them
     * back to the pool.
     */
    private List<GulelStone> bombs = new ArrayList<GulelStone>();
    /**
     * Stone in the pocket or, after release, the one just fired, until the next addStone replaces
     * it.
     */
    private GulelStone currentBomb;
    /**
     * Reused for every hold; createJoint reads its fields at call time, so changing it for the
     * next stone leaves an existing joint untouched.
     */
    MouseJointDef jd;
    BodyDef bdef;

    private Body gulel_body;
    /**
     * Second body the mouse joint needs, created on the first hold at the origin and reused for
     * later stones.
     */
    private Body static_body;
    MouseJoint stoneJointMouse;
    private Joint stoneJointLeft;
    private Joint stoneJointRight;
    /**
     * Copied onto every stone this gulel loads.
     */
    private Boolean destroyStone;

    /**
     * One more than the stones still waiting to be loaded: with 3 stones it starts at 3, the
     * loaded stone is not counted, and the badge shows 2.
     */
    private int maxStones = 1;
    /**
     * Initial stone count from the map, kept unchanged while maxStones counts down.
     */
    public int startStones = 1;
    public int shots = 0;
    /**
     * Multiplier applied to the pull offset in shoot() and drawAim(); the map property defaults it
     * to 20.
     */
    private int gulelSpeed = 20;
    public boolean isEmpty = false;
    float ball_density = 20;
    float radius = 9;
    /**
     * True from release until addStone loads the next stone; while true, dragging is ignored and
     * the bands are not drawn.
     */
    private boolean isReleased = false;

    // ---- aim preview (trajectory dots while the slingshot is being pulled).
    // Points are simulated in world space with the world's gravity,
    // and converted to pixels only when drawn. ----
    private static final int AIM_DOTS = 8;    // number of dots
    private static final float AIM_GAP = 26F;    // px of travel between dots
    private static final float AIM_STEP = 0.0167F;       // simulation time step
    /**
     * Scratch vectors reused by drawAim on every frame instead of allocating new ones.
     */
    private final Vector2 aimPos = new Vector2();
    private final Vector2 aimVel = new Vector2();

    /**
     * Map property stone_type; "stone" in any case picks the plain sprite and lets update drop
     * destroyed stones, and any other value uses the bomb sprite.
     */
    String stones_type;

    /**
     * Uses the named region of the menu atlas as the sprite; bounds and physics are set afterwards
     * by a factory.
     */
    public Gulel(String region_name) {
        super(AssetLoader.menu_atlas.findRegion(region_name));
        jd = new MouseJointDef();
        bdef = new BodyDef();
    }

    /**
     * Shared by all slingshots; stones freed in update are handed out again by later obtain()
     * calls.
     */
    private static final Pool<GulelStone> bulletPool = new Pool<GulelStone>() {
        @Override
        public GulelStone newObject() {
            return new GulelStone();
        }
    };


    /**
     * Loads a stone at the pocket, horizontal centre and 80% of the height, converted from pixels
     * to meters by PPM, and hangs it from two distance joints that model the bands. The same def
     * serves both joints, with only the anchor moved between them. Resets isReleased so dragging
     * and band drawing resume.
     */
    private void addStone(World world) {
        currentBomb = bulletPool.obtain();
        // A pooled stone may carry state from an earlier shot, so it is reset before use.
        currentBomb.init();
        currentBomb.stone_type = stones_type;
        currentBomb.createBomb(world, (x + width/ 2) / Box2dVars.PPM, ((y + height *0.8f) / Box2dVars.PPM),
                width / Box2dVars.PPM, height / Box2dVars.PPM, 7.0F, ball_density);
        currentBomb.destroyStone = destroyStone;
        Body ball_body = currentBomb.getBody();
        //joint the ball to the gulel
        DistanceJointDef djd = new DistanceJointDef();
        djd.bodyA = ball_body;
        djd.bodyB = gulel_body;
        // A short rest length with a soft spring (2.5 Hz, damping 0.5) lets the stone stretch away
        // from the anchors when pulled and settle back between them.
        djd.length = 0.05f;
        // left band anchors on the left side of the gulel body
        djd.localAnchorB.set(new Vector2(-0.212F * width / Box2dVars.PPM, 0.306F * height / Box2dVars.PPM));
        djd.frequencyHz = 2.5f;
        djd.dampingRatio = 0.5f;
        stoneJointLeft = world.createJoint(djd);
        // right band anchors on the right side of the gulel body
        djd.localAnchorB.set(new Vector2(0.212F * width / Box2dVars.PPM, 0.306F * height / Box2dVars.PPM));
        stoneJointRight = world.createJoint(djd);
        bombs.add(currentBomb);
        isReleased = false;
    }

    /**
     * Builds a gulel from the map object with the given name, centred on the pixel point (x, y):
     * for x=300 and a width of 100, sx is 250. Stones, speed, radius, density, stone type and
     * destroyStone come from string properties, defaulting to 1, 20, 9, 20, "stone" and false; a
     * non-numeric value throws NumberFormatException. Requires an "objects" layer holding an
     * object of that name, otherwise mapObject is null and the next line throws.
     */
    public static Gulel generateObjects(String name, World world, MapBodyManager mapBodyManager, float x, float y) {

        MapProperties properties;
        float sx, sy, swidth, sheight;
        MapObject mapObject = MapScreen.mapObjectsTiledMap.getLayers().get("objects").getObjects().get(name);
        properties = mapObject.getProperties();
        swidth = properties.get("width", Float.class);
        sheight = properties.get("height", Float.class);

        sx = x - swidth / 2;
        sy = y - sheight / 2;

        Gulel gulel;

        int stones = Integer.parseInt(mapObject.getProperties().get("stones", "1", String.class));
        int speed = Integer.parseInt(mapObject.getProperties().get("speed", "20", String.class));
        float radius = Float.parseFloat(mapObject.getProperties().get("radius", "9", String.class));
        Boolean destroyStone = Boolean.parseBoolean(mapObject.getProperties().get("destroyStone", "false", String.class));
        Boolean.parseBoolean(mapObject.getProperties().get("isStatic", "true", String.class));
        int ball_density = Integer.parseInt(mapObject.getProperties().get("ballDensity", "20", String.class));
        String stones_type = mapObject.getProperties().get("stone_type", "stone", String.class);
        if (stones_type.equalsIgnoreCase("stone")) {
            gulel = new Gulel("gulel");
        } else {
            gulel = new Gulel("bomb_gulel");
        }
        gulel.radius = radius;
        gulel.ball_density = ball_density;

        gulel.id = count;
        gulel.gulelSpeed = speed;
        gulel.destroyStone = destroyStone;
        gulel.setGulelBounds(sx, sy, swidth, sheight);
        Body body = mapBodyManager.createPhysicsForObject(world, mapObject, false, sx, sy);

        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.StaticBody;
        bd.position.x = (((sx + (swidth / 2)) / Box2dVars.PPM));
        bd.position.y = (((sy + (sheight / 2)) / Box2dVars.PPM));
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.isSensor = true;
        PolygonShape polygonShape = new PolygonShape();
        // setAsBox takes half extents, so the sensor spans twice the width on each side of the
        // centre and the full height on each side.
        polygonShape.setAsBox(swidth * 2 / Box2dVars.PPM, sheight / Box2dVars.PPM);
        fixtureDef.shape = polygonShape;
        Fixture fix = body.createFixture(fixtureDef);
        // The sensor fixture carries the numeric id, while the body's first fixture is tagged with
        // the Gulel itself, so the two fixtures hold different kinds of user data.
        fix.setUserData(count);
        polygonShape.dispose();
        body.getFixtureList().get(0).setUserData(gulel);
        body.setUserData("Gulel");
        gulel.maxStones = stones;
        gulel.startStones = stones;
        gulel.stones_type = stones_type;
        // The body must be set before addStone, which anchors the band joints to it.
        gulel.setGulelBody(body);
        gulel.addStone(world);
        count++;
        return gulel;

    }

    private void setGulelBounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Here x and y are read directly from the map object. Ids count from 1 on each call,
     * independently of count.
     */
    public static List<Gulel> generateObjects(GameWorld gameWorld, TiledMap mapObjectsTiledMap, MapBodyManager mapBodyManager) {
        MapProperties properties;
        float sx, sy, swidth, sheight;
        List<Gulel> gulelList = new ArrayList<>();
        Gulel gulel;
        int i = 1;
        for (MapObject mapObject : mapObjectsTiledMap.getLayers().get("objects").getObjects()) {
            String type = (String) mapObject.getProperties().get("type");
            // Only objects whose type is exactly "gulel" are built; the check is case-sensitive,
            // unlike the stone_type check.
            if (type != null && type.equals("gulel")) {
                properties = mapObject.getProperties();
                // x and y must be present as Float; a missing key returns null and unboxing it
                // throws.
                sx = properties.get("x", Float.class);
                sy = properties.get("y", Float.class);
                swidth = properties.get("width", Float.class);
                sheight = properties.get("height", Float.class);
                int stones = Integer.parseInt(mapObject.getProperties().get("stones", "1", String.class));
                int speed = Integer.parseInt(mapObject.getProperties().get("speed", "20", String.class));
                float radius = Float.parseFloat(mapObject.getProperties().get("radius", "9", String.class));
                Boolean destroyStone = Boolean.parseBoolean(mapObject.getProperties().get("destroyStone", "false", String.class));
                Boolean.parseBoolean(mapObject.getProperties().get("isStatic", "true", String.class));
                int ball_density = Integer.parseInt(mapObject.getProperties().get("ballDensity", "20", String.class));
                String stones_type = mapObject.getProperties().get("stone_type", "stone", String.class);
                if (stones_type.equalsIgnoreCase("stone")) {
                    gulel = new Gulel("gulel");
                } else {
                    gulel = new Gulel("bomb_gulel");
                }
                gulel.radius = radius;
                gulel.ball_density = ball_density;

                gulel.id = i;
                gulel.gulelSpeed = speed;
                gulel.destroyStone = destroyStone;
                gulel.setGulelBounds(sx, sy, swidth, sheight);
                Body body = mapBodyManager.createPhysicsForObject(gameWorld.getWorld(), mapObject, false);
                BodyDef bd = new BodyDef();
                bd.type = BodyDef.BodyType.StaticBody;
                bd.position.x = (((sx + (swidth / 2)) / Box2dVars.PPM));
                bd.position.y = (((sy + (sheight / 2)) / Box2dVars.PPM));
                FixtureDef fixtureDef = new FixtureDef();
                fixtureDef.isSensor = true;
                PolygonShape polygonShape = new PolygonShape();
                polygonShape.setAsBox(swidth * 2 / Box2dVars.PPM, sheight / Box2dVars.PPM);
                fixtureDef.shape = polygonShape;
                Fixture fix = body.createFixture(fixtureDef);
                fix.setUserData(i);
                polygonShape.dispose();
                body.getFixtureList().get(0).setUserData(gulel);
                body.setUserData("Gulel");
                gulel.maxStones = stones;
                gulel.startStones = stones;
                gulel.stones_type = stones_type;
                gulel.setGulelBody(body);
                gulel.addStone(gameWorld.getWorld());
                gulelList.add(gulel);
                i++;
            }
        }
        return gulelList;
    }

    @Override
    public void destroyPhysics(World world) {
        // In Box2D, destroying the anchor body also destroys the mouse joint attached to it, which
        // is why that reference is only cleared below.
        if (static_body != null) world.destroyBody(static_body);
        for (int i = 0; i < bombs.size(); i++) {
            if (!bombs.get(i).isDestroyed) {

                bombs.get(i).destroyParticles();
            }
        }
        bombs.clear();
        stoneJointMouse = null;

    }

    /**
     * Removes whichever of the three joints exist and nulls each one, so calling it twice, or
     * before any hold, does nothing more.
     */
    public void destroyStoneJoints(World world) {
        if (stoneJointMouse != null) {
            // The mouse joint is destroyed through its own body's world rather than through the
            // argument.
            stoneJointMouse.getBodyA().getWorld().destroyJoint(stoneJointMouse);
            stoneJointMouse = null;
        }
        if (stoneJointLeft != null) {
            world.destroyJoint(stoneJointLeft);
            stoneJointLeft = null;
        }
        if (stoneJointRight != null) {
            world.destroyJoint(stoneJointRight);
            stoneJointRight = null;
        }
    }


    /**
     * The first call for a loaded stone attaches the mouse joint at the stone's current centre, so
     * nothing jumps. Later calls move the target to twice the given coordinates in meters, e.g.
     * dx=50 becomes 100/PPM. Ignored after release and when no stone is alive.
     */
    public void dragStone(World world, float dx, float dy) {
        if (isReleased || bombs.size() <= 0)
            return;
        if (stoneJointMouse == null) {
            holdStone(world, dx, dy);
        } else {
            //update jointmouse
            stoneJointMouse.setTarget(new Vector2(dx * 2 / Box2dVars.PPM, dy * 2 / Box2dVars.PPM));
        }
    }

    /**
     * Drawing order gives the layering: aim dots, left band, stones, right band, then the badge,
     * so the stone sits between the two bands. The batch is ended around each ShapeRenderer pass
     * and begun again, so it is still active when the method returns. Assumes currentBomb has a
     * body whenever the stone is not released.
     */
    public void draw(Batch batch, ShapeRenderer shapeRenderer) {
        // trajectory preview — only while the stone is held
        if (stoneJointMouse != null && currentBomb != null && currentBomb.getBody() != null)
            drawAim(batch);
        if(!isReleased ) {
            batch.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(Color.BLACK);
            // Left band, from the stone centre converted to pixels by PPM to the left post at 28%
            // of the width and 80.6% of the height, 3 px thick.
            shapeRenderer.rectLine(currentBomb.getBody().getWorldCenter().x * Box2dVars.PPM, currentBomb.getBody().getWorldCenter().y * Box2dVars.PPM,x + width * 0.28f,y+ height * 0.806f, 3);
            shapeRenderer.end();
            batch.begin();
        }
        for (GulelStone bomb : bombs) {
            bomb.draw(batch);

        }
        if (!isReleased) {
            batch.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // The colour is still black from the left band, since nothing changes it in between.
            shapeRenderer.rectLine(currentBomb.getBody().getWorldCenter().x * Box2dVars.PPM, currentBomb.getBody().getWorldCenter().y * Box2dVars.PPM, x + width * 0.712f, y + height * 0.806f, 3);
            shapeRenderer.end();
            batch.begin();
        }
        //drawing Stone queue
        batch.end();
        // Blending lets the 0.3 alpha of the badge circle show through.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0, 0, 0, 0.3f);
        shapeRenderer.circle(x + width, y + 7, 14);
        shapeRenderer.end();
        batch.begin();
        AssetLoader.font_white.getData().setScale(0.5f);
        // Shows the stones still to come after the loaded one, which is maxStones minus one.
        AssetLoader.font_white.draw(batch, maxStones - 1 + "", x + width * 0.742f, y + 10);
    }

    @Override
    public Body getBody() {
        return gulel_body;
    }

    /**
     * Shared by every gulel and set again before each dot, so drawing allocates no colours.
     */
    private static final Color AIM_EDGE = new Color();
    private static final Color AIM_FILL = new Color();

    /**
     * Draws the slingshot trajectory: a row of fading dots projected from the
     * stone currently held in the pocket, along the launch velocity, under
     * the world's gravity. Called from draw() while the slingshot is being pulled.
     */
    private void drawAim(Batch batch) {
        final Body stone = currentBomb.getBody();
        // aim point sits a little above the gulel's center
        final Vector2 handPos = gulel_body.getWorldCenter();
        // The coordinates are copied into locals, so nothing is written into the vector the body
        // returned.
        final float handX = handPos.x;
        // The +0.3 m matches the climb offset in shoot(), so the preview starts with the same
        // velocity the shot will use.
        final float handY = handPos.y + 0.3f;

        aimPos.set(stone.getWorldCenter());
        // velocity computed like shoot(): raised gulel center minus stone, scaled by gulelSpeed
        aimVel.set(handX, handY).sub(aimPos).scl(gulelSpeed);
        final Vector2 gravity = stone.getWorld().getGravity();

        float prevMx = aimPos.x * Box2dVars.PPM, prevMy = aimPos.y * Box2dVars.PPM;
        float travel = 0f;
        int drawn = 0;
        // Caps the simulation at 240 steps, about 4 s of flight at 0.0167 s per step, so a weak
        // pull that never covers 8 × 26 px of arc still ends.
        for (int step = 0; step < AIM_DOTS * 30 && drawn < AIM_DOTS; step++) {
            // Velocity is updated before position (semi-implicit Euler).
            aimVel.mulAdd(gravity, AIM_STEP);      // v += g·dt
            aimPos.mulAdd(aimVel, AIM_STEP);       // p += v·dt
            final float mx = aimPos.x * Box2dVars.PPM, my = aimPos.y * Box2dVars.PPM;
            travel += (float) Math.hypot(mx - prevMx, my - prevMy);
            prevMx = mx;
            prevMy = my;
            if (travel < AIM_GAP) continue;        // keep dots evenly spaced by arc length
            // Subtracting instead of zeroing keeps the leftover distance, so the spacing stays 26
            // px even when one step overshoots.
            travel -= AIM_GAP;

            final float t = drawn / (float) AIM_DOTS;   // head ≈ 0, tail ≈ 1
            final float a = 1f - t;
            // First dot: t=0, s=14, core 9, full alpha; last dot (drawn=7): t=0.875, s=10.5, core
            // 5.5, alpha 0.125.
            final float s = 14f - (1f - a) * 4f;        // dot size, shrinking toward the tail
            final float f = s - 5f;                     // yellow core inset
            // dark outline first, then the yellow core on top — fading toward the tail
            Ui.pill(batch, mx - s / 2f, my - s / 2f, s, s, AIM_EDGE.set(0.30f, 0.17f, 0.06f, 0.7f * a));
            Ui.pill(batch, mx - f / 2f, my - f / 2f, f, f, AIM_FILL.set(1f, 0.84f, 0.30f, a));
            drawn++;
        }
    }

    public List<GulelStone> getBombs() {
        return bombs;
    }

    /**
     * Pins the loaded stone to a mouse joint whose target starts at the stone's centre. maxForce
     * 180 caps how hard the stone follows the target, and a damping ratio of 1.0 (critical) keeps
     * it from oscillating. Requires currentBomb to have a live body.
     */
    public void holdStone(World world, float dx, float dy) {
        //set bombs to gulel and move with pull
        if (static_body == null) {
            bdef.position.set(0, 0);
            bdef.type = BodyDef.BodyType.StaticBody;
            static_body = world.createBody(bdef);
        }
        jd.bodyA = static_body;
        jd.bodyB = currentBomb.getBody();
        jd.collideConnected = true;
        //center of the bomb
        jd.target.set(currentBomb.getBody().getWorldCenter());
        jd.maxForce = 180f;//pulling constraint
        jd.dampingRatio = 1.0f;
        stoneJointMouse = (MouseJoint) world.createJoint(jd);
        // play Gulel stretch sound
        Constants.playSound(AssetLoader.gulel_stretch_sound, 0.7f);
    }

    /**
     * True while the slingshot is pulled back and the stone is held.
     */
    public boolean isStoneHeld() {
        return stoneJointMouse != null;
    }

    /** World x of the stone pocket (top of the band, where the held stone sits). */
    public float pocketX() {
        // In pixels: the same point addStone spawns the stone at, before dividing by PPM.
        return x + width * 0.5f;
    }

    /** World y of the stone pocket (top of the band). */
    public float pocketY() {
        return y + height * 0.8f;
    }

    /**
     * Order matters. The bands and mouse joint go first, otherwise the distance joints would keep
     * pulling the fired stone back. The launch is applied next, and both flags then mark the shot
     * so update loads the next stone. Also clears the static GameWorld.firstShoot, which every
     * gulel shares.
     */
    public void release(World world, float shootX, float shootY) {
        shots++;
        destroyStoneJoints(world);
        shoot(world, shootX, shootY);
        currentBomb.isReleased = true;
        isReleased = true;
        GameWorld.firstShoot = false;
    }

    /**
     * The launch vector is the point 0.3 m above the gulel body's centre minus the stone's centre,
     * scaled by gulelSpeed. A stone 1.0 m left of and 0.5 m below that point, with speed 20, gives
     * (20, 10). A longer pull gives a stronger shot, and pulling past the point aims it the other
     * way.
     */
    private void shoot(World world, float dx, float dy) {
        //shoot the bomb

        Vector2 climb = new Vector2(0.0f, 0.3f);
        Vector2 center = gulel_body.getWorldCenter().add(climb);
        Vector2 launch = center.sub(currentBomb.getBody().getWorldCenter());
        launch.x *= gulelSpeed;
        launch.y *= gulelSpeed;
        currentBomb.shoot(launch);
        Constants.playSound(AssetLoader.gulel_shoot_sound, 0.2f);
        isShot = true;


    }

    public void setAction() {
        isActivated = true;
    }


    public void setGulelBody(Body body) {
        gulel_body = body;
    }


    /**
     * Stones whose animation has ended, and destroyed stones of the plain type, go back to the
     * pool; bomb-type stones stay after destruction until their animation finishes. With 3 stones:
     * release 1 loads stone 2 (maxStones 2), release 2 loads stone 3 (maxStones 1), and release 3
     * loads none and sets isEmpty, so the shots total the map's stone count.
     */
    @Override
    public void update(World world, float delta) {
        for (int i = 0; i < bombs.size(); i++) {
            if (bombs.get(i).isAnimationfinished() || ((bombs.get(i).isDestroyed &&
                    this.stones_type.equalsIgnoreCase("stone")))) {
                bulletPool.free(bombs.get(i));
                bombs.remove(i);
            } else {
                bombs.get(i).update(world, delta);
            }
        }
        // load the next stone once the current one has been released
        if(isReleased) {
            if ( maxStones > 1) {
                addStone(world);
                maxStones--;
            }
        }
        if (maxStones <= 1 && isReleased){
            isEmpty = true;
        }
    }

}
