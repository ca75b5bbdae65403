/*
 * Creates a pin for every object typed "pin" on a Tiled map's objects layer, each holding a Box2D
 * body. setAction flags a pin, and the next update turns it red and pushes it downward once.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;

import java.util.ArrayList;
import java.util.List;

public class Pin extends GameObject {
    public static final String userData = "Pin";
    Body body;

    boolean isActivated = false;

    public Pin() {
        super(new Sprite(AssetLoader.menu_atlas.findRegion("pin")));

    }

    public static List<Pin> generateObjects(World world, TiledMap tiledMap, MapBodyManager mapBodyManager) {
        List<Pin> pins = new ArrayList<Pin>();

        MapLayer objectLayer;

        objectLayer = tiledMap.getLayers().get("objects");


        for (MapObject object : objectLayer.getObjects()) {
            String type = (String) object.getProperties().get("type");

            // The degree property is parsed for every typed object; a missing or non-numeric value
            // throws, is caught, and leaves 0.
            if (type != null) {
                float degree = 0;
                try {
                    degree = Float.parseFloat((String) object.getProperties().get("degree"));
                } catch (Exception e) {

                }
                if (type.equals("pin")) {
                    Pin pin = new Pin();
                    pin.setRotation(degree);
                    Body body;


                    body = mapBodyManager.createPhysicsForObject(world, object, false);

                    body.setUserData(pin);

                    pin.setBody(body);

                    pins.add(pin);

                }
            }
        }
        return pins;
    }

    @Override
    public Body getBody() {
        return body;
    }

    public void setAction() {
        isActivated = true;
    }

    /**
     * Unlike Mine, this keeps whatever body type createPhysicsForObject produced.
     */
    public void setBody(Body body) {
        this.body = body;
        this.body.setUserData(this);
    }

    @Override
    public void update(World world, float delta) {
        // The force (0, -200) is applied for a single step and wakes the body. The flag is then
        // cleared, so later updates do nothing until setAction runs again, and the red sprite
        // keeps the pin's rotation.
        if(isActivated) {

            Sprite redPin = new Sprite(AssetLoader.menu_atlas.findRegion("red_pin"));
            redPin.setRotation(getRotation());
            set(redPin);

            Vector2 gravity = new Vector2(0,-200);
            body.applyForceToCenter(gravity, true);
            isActivated = false;
        }
    }
}
