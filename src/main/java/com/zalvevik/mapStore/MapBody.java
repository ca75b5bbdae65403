/*
 * Builds static Box2D bodies for map pieces, paired with sprites from the menu atlas. Each factory
 * looks up a template object by name in the "objects" layer of MapScreen.mapObjectsTiledMap and
 * reads its width, height and rotation. It then creates the body and links body and MapBody both
 * ways. The tiled flag selects whether (x, y) is the piece's centre or its lower-left corner.
 */
package com.zalvevik.mapStore;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class MapBody extends Box2DSprite{
    public Body body;
    public int id;

    public MapBody(int ID, String spriteName) {
        super(AssetLoader.menu_atlas.findRegion(spriteName));
        id=ID;
    }

    public static MapBody generateCircleObjects(String objectName,String spriteName,int ID,  World world, MapBodyManager manager,float x,float y, boolean tiled){
        MapObject object=MapScreen.mapObjectsTiledMap.getLayers().get("objects").getObjects().get(objectName);
        MapBody mapBody=new MapBody(ID, spriteName);
        // The width and height properties must be stored as Float: a missing value fails on
        // unboxing, and another type fails on the cast.
        float width=(float)object.getProperties().get("width");
        float height=(float)object.getProperties().get("height");
        float rotation = object.getProperties().get("rotation", 0f, Float.class);

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // When tiled, (x, y) is already the centre. Otherwise a corner is shifted by half the
        // size, so width 64 at x 100 centres at 132 before dividing by PPM.
        if(tiled){
            bodyDef.position.x = x/Box2dVars.PPM;
            bodyDef.position.y = y/Box2dVars.PPM;
        }else{
            bodyDef.position.x = (width / 2 + x) / Box2dVars.PPM;
            bodyDef.position.y = (height / 2 + y)/ Box2dVars.PPM;
        }
        Body body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();

        CircleShape shape = new CircleShape();
        // The radius comes only from width, so a template's height affects only the untiled
        // position.
        shape.setRadius((width/2)/Box2dVars.PPM);
        fixtureDef.shape = shape;
        fixtureDef.friction = 1f;
        fixtureDef.filter.categoryBits=4;
        body.createFixture(fixtureDef);
        // Box2D copies the shape into the fixture, so the native shape can be freed right after
        // createFixture.
        shape.dispose();

        body.setUserData(mapBody);
        mapBody.setBody(body);
        return mapBody;
    }


    public static MapBody generateSquareObjects(String objectName,String spriteName,int ID, World world, MapBodyManager manager, float x, float y, boolean tiled){
        MapObject object= MapScreen.mapObjectsTiledMap.getLayers().get("objects").getObjects().get(objectName);
        MapBody mapBody=new MapBody(ID, spriteName);
        float width=(float)object.getProperties().get("width");
        float height=(float)object.getProperties().get("height");
        float rotation = object.getProperties().get("rotation", 0f, Float.class);
        Body body;
        if(tiled) {
            // Tiled input is a centre, so half the size is subtracted to give the corner that
            // createPhysicsForObject takes. Rotation then goes through rotateOnly rather than
            // rotateObject.
            body = manager.createPhysicsForObject(world, object, true, x - width / 2, y - height / 2);
            Box2dVars.rotateOnly(body, x, y, width, height, rotation);
        }
        else{
            body = manager.createPhysicsForObject(world, object, true, x, y);
            Box2dVars.rotateObject(body, x, y, width, height, rotation);
        }

        body.setUserData(mapBody);
        mapBody.setBody(body);
        return mapBody;
    }

    /**
     * Setting the Body's user data to this MapBody lets code that holds only the Body reach the
     * sprite and its id.
     */
    private void setBody(Body b){
        body=b;
        b.setUserData(this);
    }
    public Body getBody(){
        return body;
    }

}
