/*
 * Static scenery tile. generateObjects looks up a named object in MapScreen's object map and uses
 * the texture ytile_h when the id contains ytile, tile_h otherwise. It builds the body through
 * MapBodyManager centered on originalX and originalY, rotates it around that center, and points
 * the body's user data back at the Tile. update and draw do nothing.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.mapStore.MapScreen;

public class Tile extends GameObject{
    public static final String userData = "Tile";
    Body body;

    public Tile(String texture_name){

        super(new Sprite(AssetLoader.menu_atlas.findRegion(texture_name)));
    }

    @Override
    public void draw(Batch batch) {

    }

    @Override
    public Body getBody() {
        return body;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    @Override
    public void update(World world, float delta) {
    }

    public static Tile generateObjects(String id, World world, MapBodyManager mapBodyManager, float originalX, float originalY){
        MapObject object = MapScreen.mapObjectsTiledMap.getLayers().get("objects").getObjects().get(id);
        String texture_name = "tile_h";
        if (id.contains("ytile")){
            texture_name = "ytile_h";
        }
        Tile tile = new Tile(texture_name); // get texture name
        // get width and height
        float newWidth = (float) object.getProperties().get("width");
        float newHeight = (float) object.getProperties().get("height");
        // create body
        Body body = mapBodyManager.createPhysicsForObject(world, object , false, originalX - newWidth / 2, originalY - newHeight / 2);
        // get rotation
        float rotation = object.getProperties().get("rotation", 0f, Float.class);
        Box2dVars.rotateOnly(body, originalX, originalY, newWidth, newHeight, rotation);

        // set fields
        body.setUserData(tile);
        tile.setBody(body);
        return tile;
    }
}
