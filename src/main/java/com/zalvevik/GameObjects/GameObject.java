/*
 * Base for breakable Box2D sprites, holding destroyed and broken flags and one static Events
 * listener shared by every instance. broke sets broken and, when both listener and body exist,
 * reports the body's world centre scaled to pixels; update, destroyPhysics and getBody are empty
 * defaults that subclasses override.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.ZBHelpers.Box2dVars;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class GameObject extends Box2DSprite {
    public interface Events {
        public void broke(GameObject gameObject, float x, float y);
    }
    public boolean isDestroyed = false;
    public boolean broken = false;
    static public Events events;

    public GameObject(Sprite sprite) {
        super(sprite);
    }

    public GameObject(TextureRegion textureRegion) {
        super(textureRegion);
    }

    public void broke(Body body) {
        broken=true;
        if(events!=null && body!=null) events.broke(this,body.getWorldCenter().x * Box2dVars.PPM, body.getWorldCenter().y * Box2dVars.PPM);
    }

    public void destroyPhysics(World world){

    }

    public void update(World world, float delta){

    }

    public Body getBody(){
        return null;
    }
}
