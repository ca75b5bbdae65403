/*
 * Collects ground pieces from a tiled map: each object in the "objects" layer whose "type" is
 * "ground" gets a body built by MapBodyManager, wrapped in a Ground that only holds that body.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.MapBodyManager;

import java.util.ArrayList;
import java.util.List;

public class Ground {
    public static final String userData = "Ground";
    Body body;

    /**
     * Objects with no type are skipped; the third createPhysicsForObject argument is false here,
     * where Egg and Glass pass true.
     */
    public static List<Ground> generateObjects(World world, TiledMap map,MapBodyManager mapBodyManager){

       List<Ground> grounds = new ArrayList<Ground>();
        for(MapObject object : map.getLayers().get("objects").getObjects()){
            if(object.getProperties().get("type")!=null) {
                if(object.getProperties().get("type",String.class).equals("ground")) {
                    Ground ground = new Ground();
                    Body groundBody = mapBodyManager.createPhysicsForObject(world,object,false);
                    float x = object.getProperties().get("x",Float.class);
                    float y = object.getProperties().get("y",Float.class);
                    float width = object.getProperties().get("width",Float.class);
                    float height = object.getProperties().get("height",Float.class);
                    float rotation = object.getProperties().get("rotation",0.0f,Float.class);

                    // The body's user data is the Ground instance itself, not the userData string.
                    groundBody.setUserData(ground);

                    ground.setBody(groundBody);
                    grounds.add(ground);
                }
            }
        }

        return grounds;
    }


    public void setBody(Body body) {
        this.body=body;
    }
}
