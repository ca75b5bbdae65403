/*
 * Builds swinging wheel hazards. generateObjects reads map objects named wheel_1, wheel_2 and so
 * on, stopping at the first missing number. For each it creates a dynamic circular wheel plus a
 * stand body from the same object, then ties them with a zero-length distance joint. The wheel
 * fixture's user data points to the WheelAttack, while the body user data holds the sprite. update
 * spins the wheel on every call, attacked swaps in the red sprite once, and draw renders the joint
 * as a thick black line.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class WheelAttack {
    public static final String userData = "WheelAttack";
    Body wheel_body, stand_body;
    Joint joint;
    float stand_width, stand_height;
    float x, y; // position of the stand
    boolean attacked = false;

    private void createJoint(World world) {
        DistanceJointDef jointDef = new DistanceJointDef();
        jointDef.bodyA = wheel_body;
        jointDef.bodyB = stand_body;
        // The wheel's center is pulled onto a point half the stand height along the stand's local
        // y axis, and length 0 holds it there.
        jointDef.localAnchorB.set(0, stand_height / 2);
        jointDef.length = 0;
        joint = world.createJoint(jointDef);
    }

    public static List<WheelAttack> generateObjects(World world, TiledMap tiledMap, MapBodyManager mapBodyManager){
        List<WheelAttack> wheels = new ArrayList<WheelAttack>();
        // Ids must be consecutive from 1: a gap ends the scan, so wheel_3 is ignored when wheel_2
        // is absent.
        int c = 1;
        MapObjects objects = tiledMap.getLayers().get("objects").getObjects();
        while (true) {
            if(objects.get("wheel_" + c) == null) break;
            MapObject object = objects.get("wheel_" + c);
            float x = (float) object.getProperties().get("x");
            float y = (float) object.getProperties().get("y");
            float newWidth = (float) object.getProperties().get("width");
            float newHeight = (float) object.getProperties().get("height");

            WheelAttack wheelAttack = new WheelAttack();

            BodyDef bd = new BodyDef();
            bd.type = BodyDef.BodyType.DynamicBody;
            bd.position.x = (x + newWidth / 2) / Box2dVars.PPM;
            // The wheel starts at the object's top edge, centered horizontally, with a radius of
            // half the object height.
            bd.position.y = (y + newHeight) / Box2dVars.PPM;
            Body body = world.createBody(bd);
            // create fixture
            FixtureDef fdef = new FixtureDef();
            CircleShape shape = new CircleShape();
            shape.setRadius(newHeight / 2 / Box2dVars.PPM);
            fdef.shape = shape;
            fdef.density = 400f;
            fdef.restitution = 5f;
            fdef.friction = 1f;
            fdef.filter.categoryBits = 4;
            // Box2D lets two fixtures collide only if each one's mask accepts the other's
            // category. Mask 10 AND category 4 gives 0, so wheels never collide with category-4
            // fixtures: other wheels, stone balls or stone particles.
            fdef.filter.maskBits = 10;
            body.createFixture(fdef);
            shape.dispose();

            wheelAttack.setWheel(body);
            // Stand bounds are stored in meters, with y at the object's vertical center.
            // createJoint reads stand_height, so this call must come before it.
            wheelAttack.setStandBounds((x + newWidth / 2) / Box2dVars.PPM, (y + newHeight / 2) / Box2dVars.PPM, newWidth / Box2dVars.PPM, newHeight / Box2dVars.PPM);
            wheelAttack.setStand(mapBodyManager.createPhysicsForObject(world, object, true));
            wheelAttack.createJoint(world);
            wheels.add(wheelAttack);
            ++c; // increment id -- Wheel
        }

        return wheels;
    }

    private void setStand(Body body) {
        this.stand_body = body;
        stand_body.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("box")));
    }

    private void setWheel(Body body) {
        this.wheel_body = body;
        this.wheel_body.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("wheel")));
        // The fixture's user data holds this object, separate from the sprite kept in the body's
        // user data.
        this.wheel_body.getFixtureList().get(0).setUserData(this);
    }

    public void attacked(){
        // Only the first call swaps the sprite.
        if (!attacked){
            wheel_body.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("red_wheel")));
            attacked = true;
        }
    }

    public void destroyPhysics(World world) {
        // Box2D also removes the joint attached to the wheel; the stand body stays in the world.
        world.destroyBody(wheel_body);
    }

    public void draw(ShapeRenderer sr, SpriteBatch batch){
        sr.begin(ShapeRenderer.ShapeType.Filled);
        sr.setColor(0, 0, 0, 255);
        // Three parallel lines, each offset by one pixel, draw the joint from anchor A to anchor B
        // thicker than a single line. The anchors are converted from meters to pixels.
        sr.line(joint.getAnchorA().x * Box2dVars.PPM, joint.getAnchorA().y * Box2dVars.PPM, joint.getAnchorB().x * Box2dVars.PPM, joint.getAnchorB().y * Box2dVars.PPM);
        sr.line(joint.getAnchorA().x * Box2dVars.PPM - 1, joint.getAnchorA().y * Box2dVars.PPM - 1, joint.getAnchorB().x * Box2dVars.PPM - 1, joint.getAnchorB().y * Box2dVars.PPM - 1);
        sr.line(joint.getAnchorA().x * Box2dVars.PPM + 1, joint.getAnchorA().y * Box2dVars.PPM + 1, joint.getAnchorB().x * Box2dVars.PPM + 1, joint.getAnchorB().y * Box2dVars.PPM + 1);
        sr.end();
    }

    public void setStandBounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.stand_height = height;
        this.stand_width = width;
    }

    public void update() {
        // Sets the angular velocity instead of adding to it, so each call holds the wheel at a
        // steady 20 radians per second, clockwise.
        wheel_body.setAngularVelocity(-20);
    }
}
