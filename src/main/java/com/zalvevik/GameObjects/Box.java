/*
 * A breakable box game object built from Tiled map objects. MapBodyManager creates the body, then
 * map properties set its density, restitution, fixed rotation, rotation and whether it is static.
 * After setAction() marks it, the next update() swaps in a fresh box sprite, plays the glass-break
 * sound, calls broke and destroys the body. draw() then starts the glass particle effect once, at
 * the break point. From the 11th update onward, counting the breaking one, update() calls
 * destroyParticles and sets isDestroyed.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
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
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.ParticlesManager;
import com.zalvevik.mapStore.MapScreen;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class Box extends GameObject {
  public static final String userData = "Box";
  boolean exploded;
  boolean isActivated = false;
  /**
   * Bodies created by explode(). destroyParticles() destroys them and empties the list.
   */
  private List<Body> particles = new ArrayList<Body>();
  private Vector2 center;
  private float time = 0;
  /**
   * Makes draw() start the glass particle effect only once for each box.
   */
  private boolean setParticlesAndScore = false;
  /**
   * Counts updates since the break. When it passes 9, cleanup runs.
   */
  private int explode_count = 0;
  Body body;

  public Box() {

    super(new Sprite(AssetLoader.menu_atlas.findRegion("box")));
  }

  public static Box generateObjects(String objName, World world, MapBodyManager boxMapBodyManager,
      float x_off, float y_off) {

    // objName must name an object in the "objects" layer of MapScreen's shared map, because its
    // size is read without a null check.
    MapObjects objs = MapScreen.mapObjectsTiledMap.getLayers().get("objects").getObjects();
    MapObject box_obj = objs.get(objName);
    Box box = new Box();
    Body boxBody;
    boolean isStatic;
    boolean fixedRotation;
    float density;
    float restitution;
    float width = (Float) box_obj.getProperties().get("width");
    float height = (Float) box_obj.getProperties().get("height");

    // x_off and y_off are used as the center. Subtracting half the size gives the lower-left
    // corner passed to the manager: a center of 200 with width 64 gives 168.
    boxBody = boxMapBodyManager.createPhysicsForObject(world, box_obj, true, x_off - width / 2,
        y_off - height / 2);
    Float angle = box_obj.getProperties().get("rotation", 0f, Float.class);
    // Properties are read as strings with defaults. With none set, a box is static and
    // rotation-locked, with density 10 and restitution 0.1.
    isStatic = Boolean.parseBoolean(box_obj.getProperties().get("isStatic", "true", String.class));
    fixedRotation = Boolean.parseBoolean(
        box_obj.getProperties().get("fixedRotation", "true", String.class));
    density = Float.parseFloat(box_obj.getProperties().get("newDensity", "10.0", String.class));
    restitution = Float
        .parseFloat(box_obj.getProperties().get("restitution", "0.1", String.class));

    if (fixedRotation) boxBody.setFixedRotation(true);
    // Only the first fixture is adjusted, so the body from the manager must have at least one
    // fixture.
    boxBody.getFixtureList().get(0).setDensity(density);
    boxBody.getFixtureList().get(0).setRestitution(restitution);
    boxBody.setUserData(box);

    // This template path uses rotateOnly with the offsets. The map path below uses rotateObject
    // with the object's own x and y.
    Box2dVars.rotateOnly(boxBody, x_off, y_off, width, height, angle);

    if (isStatic) {
      boxBody.setType(BodyDef.BodyType.StaticBody);
    } else {
      boxBody.setType(BodyDef.BodyType.DynamicBody);
    }

    box.setBody(boxBody);
    return box;

  }

  public static List<Box> generateObjects(World world, TiledMap map,
      MapBodyManager boxMapBodyManager) {

    List<Box> all_boxs = new ArrayList<Box>();
    // Applies the same property rules as the template overload. Here each object typed "box" is
    // included and placed at its own map position.
    for (MapObject mapObject : map.getLayers().get("objects").getObjects()) {
      String obj_type = (String) mapObject.getProperties().get("type");
      if (obj_type != null) {
        if (obj_type.equals("box")) {
          Box box = new Box();
          Body boxBody = boxMapBodyManager.createPhysicsForObject(world, mapObject, true);

          // x, y, width and height must be present as Floats, or the casts throw.
          float x = (Float) mapObject.getProperties().get("x");
          float y = (Float) mapObject.getProperties().get("y");
          float width = (Float) mapObject.getProperties().get("width");
          float height = (Float) mapObject.getProperties().get("height");
          Float angle = mapObject.getProperties().get("rotation", 0f, Float.class);
          boolean isStatic = Boolean
              .parseBoolean(mapObject.getProperties().get("isStatic", "true", String.class));
          boolean fixedRotation = Boolean.parseBoolean(
              mapObject.getProperties().get("fixedRotation", "true", String.class));
          float density = Float
              .parseFloat(mapObject.getProperties().get("newDensity", "10.0", String.class));
          float restitution = Float
              .parseFloat(mapObject.getProperties().get("restitution", "0.1", String.class));

          if (fixedRotation) boxBody.setFixedRotation(true);
          boxBody.getFixtureList().get(0).setDensity(density);
          boxBody.getFixtureList().get(0).setRestitution(restitution);
          boxBody.setUserData(box);

          Box2dVars.rotateObject(boxBody, x, y, width, height, angle);

          if (isStatic) {
            boxBody.setType(BodyDef.BodyType.StaticBody);
          } else {
            boxBody.setType(BodyDef.BodyType.DynamicBody);
          }

          box.setBody(boxBody);
          all_boxs.add(box);
        }
      }
    }

    return all_boxs;
  }

  public void destroyParticles(World world) {
    for (Body b : particles) {
      world.destroyBody(b);
    }
    // The main body is destroyed here only when the box never broke, because on the break path
    // update() has already destroyed it.
    if (!exploded) {
      world.destroyBody(body);
    }
    particles.clear();

  }

  @Override
  public void draw(Batch batch) {
    if (exploded) {

      if (!setParticlesAndScore) {
        // The effect is positioned at the break center, converted from meters to pixels.
        ParticlesManager.glass_particles
            .setParticleEffect(center.x * Box2dVars.PPM,
                center.y * Box2dVars.PPM);
        setParticlesAndScore = true;
      }
    }

  }

  public void explode(int count, World w, float speed) {
    Vector2 vec;
    Body body;
    float ang;
    BodyDef bd = new BodyDef();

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
      cs.setRadius(0.025f);

      fd.shape = cs;
      fd.filter.categoryBits = 4;
      // A density of 100 is shared across the particles, so with count 5 each one gets 20.
      fd.density = 100 / (float) count;
      fd.friction = 0;
      fd.restitution = 0.99f;
      fd.filter.groupIndex = -1;
      body.createFixture(fd);
      // Each particle carries a fire sprite as its user data.
      body.setUserData(new Box2DSprite(AssetLoader.menu_atlas.findRegion("fire_p")));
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

  public void setAction() {
    if (!exploded) {
      isActivated = true;
    }
  }

  public void setBody(Body body) {
    this.body = body;
    // Unlike Balloon.setBody, this keeps the body type and user data that the caller set.
    center = body.getWorldCenter();
  }

  public void setExplode_count(int explode_count) {
    this.explode_count = explode_count;
  }

  public void setExploded(boolean exploded) {
    this.exploded = exploded;
  }

  @Override
  public void update(World world, float deltaTime) {
    if (isActivated) {
      // The copy keeps the center independent of the body, which is destroyed a few lines below.
      center = body.getWorldCenter().cpy();

      // A fresh box sprite with the current rotation replaces this object's appearance through
      // set().
      Sprite box = new Sprite(AssetLoader.menu_atlas.findRegion("box"));
      box.setRotation(getRotation());

      this.set(box);

      Constants.playSound(AssetLoader.glass_break_sound);

      broke(body);

      // The body field is not cleared after this, so destroyParticles relies on exploded to avoid
      // destroying the body a second time.
      world.destroyBody(body);

      exploded = true;
      time = 0;
      isActivated = false;

    }
    // explode_count is checked before it is incremented, so it first passes 9 at the start of the
    // 11th update, counting the breaking one.
    if (explode_count > 9) {

      destroyParticles(world);
      isDestroyed = true;
    }
    if (exploded) {
      time += deltaTime;
      explode_count++;
    }

  }
}
