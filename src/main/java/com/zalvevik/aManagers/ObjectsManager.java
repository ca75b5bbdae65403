/*
 * Keeps a level's game objects in separate lists: slingshots, grounds, wheel attacks, and one
 * general list for blocks, eggs, balloons, mines, tiles and similar pieces. It builds them either
 * from the tiled map (createObjects) or from a JSON list of placed pieces (createMapObjects); both
 * read the world and map from the GameWorld that reset stored. Each frame, update advances the
 * objects, removes destroyed ones and ends the run once every slingshot is empty and the board has
 * settled or time has run out. draw renders in two batch passes, and clearAll destroys the physics
 * of slingshots, wheel attacks and general objects before emptying every list.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.GameObjects.Balloon;
import com.zalvevik.GameObjects.Box;
import com.zalvevik.GameObjects.Egg;
import com.zalvevik.GameObjects.GameObject;
import com.zalvevik.GameObjects.Glass;
import com.zalvevik.GameObjects.Ground;
import com.zalvevik.GameObjects.Gulel;
import com.zalvevik.GameObjects.GulelStone;
import com.zalvevik.GameObjects.Mine;
import com.zalvevik.GameObjects.Pin;
import com.zalvevik.GameObjects.Stone;
import com.zalvevik.GameObjects.StoneBall;
import com.zalvevik.GameObjects.Tile;
import com.zalvevik.GameObjects.WheelAttack;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.mapStore.BodyDataList;
import com.zalvevik.mapStore.MapConstants;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class ObjectsManager {

    private List<Gulel> gulels = new ArrayList<>();

    private List<Ground> grounds = new ArrayList<>();

    private List<WheelAttack> wheel_attacks = new ArrayList<>();

    private List<GameObject>objects =new ArrayList<>();

    public int bodyCount = 0;

    private float lastBallTimeCount = 0f;
    public String mapJsonString ;
    private GameWorld gameWorld ;
    private World world;

    private boolean allGulelsEmpty = false ;


    /**
     * Replaced by each createMapObjects call, and set to null when mapJsonString fails to parse.
     */
    BodyDataList mapDataList =new BodyDataList();

    Json json= new Json();

    public ObjectsManager(GameWorld gameWorld){
        reset(gameWorld);
    }

    /**
     * Clears the shared static GulelStone.dots and zeroes the end-of-run timers so a new run
     * starts counting from scratch; the object lists are left alone, and clearAll is what empties
     * them.
     */
    public void reset(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        GulelStone.dots.clear();
        world = gameWorld.getWorld();
        allGulelsEmpty = false;
        lastBallTimeCount = 0f;
        restTime = 0f;
    }

    private static int balloon_index;
    /**
     * gulels, wheel_attacks and grounds are replaced, but objects is appended to with addAll, so
     * calling this twice without clearAll doubles the general pieces.
     */
    public void createObjects(){


        gulels = Gulel.generateObjects(gameWorld,gameWorld.getTiledMap(),gameWorld.getMapBodyManager());

        objects.addAll(Pin.generateObjects(world,gameWorld.getTiledMap(),gameWorld.getMapBodyManager()));
        objects.addAll(Mine.generateObjects(world,gameWorld.getTiledMap(),gameWorld.getMapBodyManager()));
        objects.addAll(Glass.generateObjects(gameWorld.getWorld(),gameWorld.getTiledMap(),gameWorld.getMapBodyManager()));
        objects.addAll(Egg.generateObjects(gameWorld,gameWorld.getTiledMap(),gameWorld.getMapBodyManager()));
        objects.addAll(Box.generateObjects(world,gameWorld.getTiledMap(),gameWorld.getMapBodyManager()));
        objects.addAll(Stone.generateObjects(world,gameWorld.getTiledMap(),gameWorld.getMapBodyManager()));
        objects.addAll(StoneBall.generateObjects(gameWorld.getWorld(),gameWorld.getTiledMap(),gameWorld.getMapBodyManager()));
        objects.addAll(Balloon.generateObjects(gameWorld,gameWorld.getTiledMap()));


        wheel_attacks = WheelAttack.generateObjects(world,gameWorld.getTiledMap(),gameWorld.getMapBodyManager());
        grounds = Ground.generateObjects(world,gameWorld.getTiledMap(),gameWorld.getMapBodyManager());

    }
    /**
     * mapJsonString must be set first. Each list entry is a Float array of {index, x, y}, and x
     * and y are scaled by Box2dVars.PPM. For example, {3, 1.5, 2} asks createMapObject for piece 3
     * at (1.5*PPM, 2*PPM). Grounds still come from the tiled map either way.
     */
    public void createMapObjects(){

        System.out.println(mapJsonString);
        try{
            mapDataList = json.fromJson(BodyDataList.class,mapJsonString);
        }catch (Exception e){
            mapDataList = null;
        }
        // If parsing throws or gives null, the loop is skipped.
        if(mapDataList!=null){
            Float[]data;
            for (int i=0;i<mapDataList.list.size();i++){
                data = mapDataList.list.get(i);
                // The cast truncates the stored index, so 3.0 becomes piece 3.
                createMapObject((int) data[0].floatValue(),data[1]*Box2dVars.PPM,data[2]*Box2dVars.PPM);
            }
        }
        grounds = Ground.generateObjects(world,gameWorld.getTiledMap(),gameWorld.getMapBodyManager());

    }

    /**
     * Balloon and egg indices are handled by the switch, but the name checks below still run for
     * them as well. Any exception while building a piece skips only that piece, and the loop in
     * createMapObjects goes on with the next one; it is logged only when Constants.debugTools is
     * set.
     */
    private void createMapObject(int objectIndex,float x,float y){
        try {
            switch (objectIndex){

                case MapConstants.BUTTON_BALLOON:{
                    objects.add(Balloon.generateObjects(gameWorld,x,y));
                }break;

                case MapConstants.BUTTON_EGG:{
                    objects.add(Egg.generateObjects(gameWorld,gameWorld.getMapBodyManager(),x,y));
                }break;
            }
            // The first substring that matches wins, in this order: box, gulel, ball_, mine,
            // stone, glass, tile. A name containing both "ball_" and "stone" therefore becomes a
            // StoneBall, because it never reaches the stone branch.
            if(MapConstants.itemsNameHash.get(objectIndex).contains("box")){
                objects.add(Box.generateObjects(MapConstants.itemsNameHash.get(objectIndex),world,gameWorld.getMapBodyManager(),x,y));
            }else
            if(MapConstants.itemsNameHash.get(objectIndex).contains("gulel")){
                gulels.add(Gulel.generateObjects(MapConstants.itemsNameHash.get(objectIndex),world,gameWorld.getMapBodyManager(),x,y));
            }else
            if(MapConstants.itemsNameHash.get(objectIndex).contains("ball_")){
                objects.add(StoneBall.generateObjects(MapConstants.itemsNameHash.get(objectIndex),world,gameWorld.getMapBodyManager(),x,y));
            }else
            if(MapConstants.itemsNameHash.get(objectIndex).contains("mine")){
                objects.add(Mine.generateObjects(MapConstants.itemsNameHash.get(objectIndex),world,gameWorld.getMapBodyManager(),x,y));
            }else
            if(MapConstants.itemsNameHash.get(objectIndex).contains("stone")){
                objects.add(Stone.generateObjects(MapConstants.itemsNameHash.get(objectIndex),world,gameWorld.getMapBodyManager(),x,y));
            }else
            if(MapConstants.itemsNameHash.get(objectIndex).contains("glass")){
                objects.add(Glass.generateSingleObject(MapConstants.itemsNameHash.get(objectIndex),world,gameWorld.getMapBodyManager(),x,y));
            }else
            if(MapConstants.itemsNameHash.get(objectIndex).contains("tile")){
                objects.add(Tile.generateObjects(MapConstants.itemsNameHash.get(objectIndex),world,gameWorld.getMapBodyManager(),x,y));
            }

        }catch (Exception e){
            if(Constants.debugTools)Gdx.app.error("ObjectsManager","map piece "+objectIndex+" skipped",e);
        }
    }


    /**
     * Slingshots are drawn before the projection switch, so they use whatever projection the batch
     * held on entry. After that, every Box2DSprite in the world is drawn under worldCrop. The
     * second pass resets the tint to opaque white and draws the general objects under OBJCrop.
     */
    public void draw(SpriteBatch batch, ShapeRenderer shapeRenderer, Matrix4 worldCrop, Matrix4 OBJCrop){

        batch.begin();
        for (int i =0;i<gulels.size();i++){
            gulels.get(i).draw(batch,shapeRenderer);
        }
        batch.setProjectionMatrix(worldCrop);
        Box2DSprite.draw(batch,gameWorld.getWorld());
        batch.end();


        batch.begin();
        batch.setColor(1,1,1,1);
        batch.setProjectionMatrix(OBJCrop);
        for (int i = 0; i< objects.size(); i++){
            objects.get(i).draw(batch);
        }
        batch.end();

    }
    /**
     * Timings are in seconds, since update adds dt to its counters. MAX_OBSERVE is the longest
     * wait after the last slingshot empties before the run ends regardless of motion.
     */
    private static final float MIN_WAIT = 2.5f;          // minimum wait once all slingshots are empty
    private static final float REST = 0.9f;              // board must be quiet this long at end
    private static final float MAX_OBSERVE = 8f;

    /**
     * Seconds the board has been continuously settled; update resets it to zero on any frame with
     * motion.
     */
    private float restTime;

    /**
     * Null or sleeping bodies count as still. The threshold len2 > 0.0009 means a speed above 0.03
     * units per second, and spin must stay at or below 0.08 radians per second.
     */
    private static boolean moving(Body b) {
        if (b == null || !b.isAwake()) return false;
        return b.getLinearVelocity().len2()>0.0009f 
				|| Math.abs(b.getAngularVelocity())>0.08f;
    }

    /**
     * Bounds the play area: x strictly between -1 and 9, and y above -1, with no upper limit. A
     * stone outside these bounds does not keep the board from settling.
     */
    private static boolean inLevel(Body b) {
        Vector2 p = b.getPosition();
        return p.x > -1f && p.x < 9f && p.y > -1f;
    }

    /**
     * These four types are the blocks counted by settled, standing, lastStanding, breakOne and
     * bodyCount.
     */
    public static boolean isBlock(GameObject o) {
        return o instanceof Glass || o instanceof Stone
            || o instanceof Box || o instanceof StoneBall;
    }

    /**
     * True only when no unbroken block is moving and no live, unexploded slingshot stone inside
     * the play area is moving.
     */
    private boolean settled() {
        for (int i = 0; i < objects.size(); i++) {
            GameObject o = objects.get(i);
            if (isBlock(o) && !o.broken && moving(o.getBody())) return false;
        }
        for (int i = 0; i < gulels.size(); i++) {
            List<GulelStone> bombs = gulels.get(i).getBombs();
            for (int j = 0; j < bombs.size(); j++) {
                GulelStone b = bombs.get(j);
                if (!b.isDestroyed() && !b.isExploded()
                        && moving(b.getBody()) && inLevel(b.getBody())) return false;
            }
        }
        return true;
    }
    
    /**
     * Countdown in seconds for the chain-break; any value above zero means a cascade is running.
     */
    private float debugCascade;

    public int standing() {
        int n = 0;
        for (int i = 0; i < objects.size(); i++)
            if (isBlock(objects.get(i)) && !objects.get(i).broken) n++;
        return n;
    }

    /** The only standing block, or null if none or more than one still stands. */
    public GameObject lastStanding() {
        GameObject f = null;
        for (int i = 0; i < objects.size(); i++) {
            GameObject o = objects.get(i);
            if (!isBlock(o) || o.broken) continue;
            // A second unbroken block has been found, so there is no single survivor.
            if (f != null) return null;
            f = o;
        }
        return f;
    }

    /** Breaks the first standing block. */
    public void breakOne() {
        // The flag is set even when no block stands. Only the first unbroken block in list order
        // is acted on, and the last else assumes StoneBall because isBlock admits only four types.
        gameWorld.debugAssisted = true;
        for (int i = 0; i < objects.size(); i++) {
            GameObject o = objects.get(i);
            if (!isBlock(o) || o.broken) continue;
            if      (o instanceof Glass)     ((Glass)     o).setAction();
            else if (o instanceof Box)       ((Box)       o).setAction();
            else if (o instanceof Stone)     ((Stone)     o).setAction();
            else                             ((StoneBall) o).setAction();
            return;
        }
    }

    /** Chain-break: standing blocks are broken one by one, 0.3s apart. */
    public void debugBreak() {
        // With one block or none standing, this acts at once; with no block standing, it only sets
        // the flag.
        gameWorld.debugAssisted = true;
        if (standing() > 1) debugCascade = 0.01f;   // first piece on next tick
        else breakOne();
    }

    public void update(float dt){

        // dt is subtracted first, and the cascade fires only on the tick where the countdown
        // reaches zero. The count is checked at each expiry, so the cascade stops at the first
        // expiry where at most one block counts as standing, and that block is not broken here.
        if (debugCascade > 0f && (debugCascade -= dt) <= 0f) {
            if (standing() > 1) { breakOne(); debugCascade = 0.3f; }
        }

        // Destroyed entries are removed in place, and i-- keeps the next element, now shifted into
        // slot i, from being skipped.
        for (int i=0;i< objects.size();i++){
            if(!objects.get(i).isDestroyed){
                objects.get(i).update(world,dt);
            }else {
                objects.remove(i);
                i--;
            }
        }

        // The flag starts each pass as true and any non-empty slingshot clears it; with no
        // slingshots it becomes true at once. Once it is set, slingshots are no longer updated
        // until reset.
        if(!allGulelsEmpty){
            allGulelsEmpty = true;
            for (int i = 0 ; i<gulels.size();i++){
                Gulel gulel = gulels.get(i);
                gulel.update(gameWorld.getWorld(),dt);
                if(!gulel.isEmpty){
                    allGulelsEmpty = false;
                }
            }
        }

        if(allGulelsEmpty ){
            // The local copy reads the field after the += has updated it.
            float lastBallTimeCount = this.lastBallTimeCount+=dt ;
            // all slingshots empty: game over once the board has settled or the time is up
            restTime = settled() ? restTime + dt : 0f;
            if(lastBallTimeCount>MAX_OBSERVE || (lastBallTimeCount>MIN_WAIT && restTime>REST)){
                gameWorld.setGameOver("stones");
            }
        }

        for (int i = 0;i<wheel_attacks.size();i++) {
            wheel_attacks.get(i).update();
        }

        // Counts block-typed objects still in the list, including broken ones not yet removed.
        bodyCount=0;
        for (int i =0;i<objects.size();i++){
            if(isBlock(objects.get(i))) bodyCount++;
        }

    }

    public List<Gulel> getGulels() {
        return gulels;
    }

    /**
     * Matches subclasses too, because isInstance is used; only the general object list is
     * searched.
     */
    public boolean has(Class<?> type) {
        for (GameObject o : objects) if (type.isInstance(o)) return true;
        return false;
    }
    public void dispose(){
    }

    /**
     * Grounds are only dropped from their list, without a destroyPhysics call here; the timers are
     * left for reset to clear.
     */
    public void clearAll(){
        GulelStone.dots.clear();

        for (int i=0;i<wheel_attacks.size();i++){
            wheel_attacks.get(i).destroyPhysics(world);
        }

        for (int i=0;i<gulels.size();i++){
            gulels.get(i).destroyPhysics(world);
        }

        for (int i=0;i<objects.size();i++){
            objects.get(i).destroyPhysics(world);
        }

        grounds.clear();
        wheel_attacks.clear();
        gulels.clear();
        objects.clear();
    }
}
