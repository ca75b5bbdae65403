package com.zalvevik.GameWorld;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Logger;
import com.zalvevik.ZBHelpers.Box2dVars;

/**
 * Builds Box2D bodies from Tiled map objects: rectangles and polygons become polygons, ellipses
 * circles of half their width, polylines chains. The body sits at the object's centre (a polygon's
 * or polyline's at its first point), pixels divided by the pixels-per-metre. Each fixture takes
 * density, friction and restitution from the material its object's "material" property names in
 * the materials file ("default" when it names none), the BIT_GROUND category, and is a sensor when
 * its "isSensor" property is "true". Only bodies made by createPhysics are kept for destroyPhysics;
 * those made for single objects belong to their callers.
 */
public class MapBodyManager {
    private final float ppm;
    private final JsonValue materials;
    private final Logger logger;
    private final Array<Body> bodies = new Array<>();

    public MapBodyManager(float pixelsPerMeter, FileHandle materialsFile, int logLevel) {
        ppm = pixelsPerMeter;
        materials = new JsonReader().parse(materialsFile);
        logger = new Logger("MapBodyManager", logLevel);
    }

    /** Static bodies in GameWorld.world for every object of the named layer. */
    public void createPhysics(TiledMap map, String layerName) {
        for (MapObject object : map.getLayers().get(layerName).getObjects()) {
            Body body = createPhysicsForObject(GameWorld.world, object, false);
            if (body != null) bodies.add(body);
        }
    }

    /** A body placed by the object's own x and y. */
    public Body createPhysicsForObject(World world, MapObject object, boolean dynamic) {
        MapProperties p = object.getProperties();
        return createPhysicsForObject(world, object, dynamic, p.get("x", Float.class), p.get("y", Float.class));
    }

    /** A body whose lower-left corner is at (x, y) pixels; null for an object of another kind. */
    public Body createPhysicsForObject(World world, MapObject object, boolean dynamic, float x, float y) {
        MapProperties p = object.getProperties();
        float width = p.get("width", 0f, Float.class), height = p.get("height", 0f, Float.class);
        Shape shape;
        if (object instanceof RectangleMapObject) {
            PolygonShape box = new PolygonShape();
            box.setAsBox(width / 2 / ppm, height / 2 / ppm);
            shape = box;
        } else if (object instanceof EllipseMapObject) {
            shape = new CircleShape();
            shape.setRadius(width / 2 / ppm);
        } else if (object instanceof PolygonMapObject) {
            PolygonShape polygon = new PolygonShape();
            polygon.set(meters(((PolygonMapObject) object).getPolygon().getVertices()));
            shape = polygon;
        } else if (object instanceof PolylineMapObject) {
            ChainShape chain = new ChainShape();
            chain.createChain(meters(((PolylineMapObject) object).getPolyline().getVertices()));
            shape = chain;
        } else {
            logger.error("no shape for map object " + object.getName());
            return null;
        }
        String name = p.get("material", "default", String.class);
        JsonValue material = materials.get(name);
        if (material == null) {
            logger.error("unknown material " + name + ", using default");
            material = materials.get("default");
        }
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = dynamic ? BodyDef.BodyType.DynamicBody : BodyDef.BodyType.StaticBody;
        bodyDef.position.set((x + width / 2) / ppm, (y + height / 2) / ppm);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = material.getFloat("density");
        fixtureDef.friction = material.getFloat("friction");
        fixtureDef.restitution = material.getFloat("restitution");
        fixtureDef.isSensor = Boolean.parseBoolean(p.get("isSensor", "false", String.class));
        fixtureDef.filter.categoryBits = Box2dVars.BIT_GROUND;
        Body body = world.createBody(bodyDef);
        body.createFixture(fixtureDef);
        shape.dispose();
        return body;
    }

    /** Destroys the bodies createPhysics made. */
    public void destroyPhysics() {
        for (Body body : bodies) body.getWorld().destroyBody(body);
        bodies.clear();
    }

    private float[] meters(float[] pixels) {
        float[] m = new float[pixels.length];
        for (int i = 0; i < m.length; i++) m[i] = pixels[i] / ppm;
        return m;
    }
}
