/*
 * A level-editor screen that lets the player place, drag and erase physics pieces on a fixed map
 * area and saves the layout to a local JSON file. The constructor builds the camera, map renderer,
 * scene2d stage, toolbar buttons and item palette, then rebuilds any saved bodies from editor.txt
 * through createObject. A touch on the map table creates a half-transparent body, a drag moves it,
 * and on release a zero-time world step lets the contact listener set isOverlapping, which decides
 * whether the body stays. saveMap writes each body's item id and position in meters, and the back,
 * escape and test paths call it before leaving. render draws the background, tiles, dark side
 * strips, Box2D sprites and finally the stage.
 */
package com.zalvevik.mapStore;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ui.Ui;
import com.zalvevik.ui.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class MapEditor implements Screen {

    /**
     * Shared skin from AssetLoader; every toolbar button and palette style is looked up in it by
     * name.
     */
    private final Skin skin = AssetLoader.skin;
    /**
     * Button ids are stored as actor names in decimal and parsed back by buttonTouchListener, so
     * every id used in its switch must be distinct.
     */
    public static final int BUTTON_BACK = 0;
    public static final int BUTTON_UP = 1;
    public static final int BUTTON_DOWN = 2;
    Json json = new Json();
    /**
     * Toggled by the up and down buttons and read by isDown and isUp.
     */
    private MapState currentState = MapState.ITEMS_DOWN;
    Button upButton, downButton, backButton;
    boolean isDropDownOpen = false;
    private Button resetButton, testButton;
    /**
     * Palette item clicked last; it is tinted grey and set back to white on the next click.
     */
    Actor lastActor;
    /**
     * Holds only top-level palette items registered through getItemImage; drop-down variants are
     * not added here or to itemsList.
     */
    HashMap<Integer, MapItem> itemsHash = new HashMap<Integer, MapItem>();
    List<MapItem> itemsList = new ArrayList<MapItem>();
    /**
     * Id of the active tool, starting as erase. Loading in the constructor also overwrites it, so
     * after a load it holds the id of the last saved entry.
     */
    int currentItem = MapConstants.BUTTON_ERASE;
    /**
     * Body being placed by the current touch; the contact listener compares against it by
     * identity, and touch up clears it.
     */
    private MapBody currentObject = null;
    /**
     * Set by beginContact when the placed body touches something; cleared by any endContact, by
     * touch up and by reset.
     */
    private boolean isOverlapping = false;
    /**
     * True from touch down to touch up, so a second pointer cannot start another placement in the
     * middle.
     */
    private boolean isObjectPicked = false;
    /**
     * Each entry is a Float[3] of item id, x in meters and y in meters.
     */
    BodyDataList mapDataList = new BodyDataList();
    /**
     * Read once in the constructor, rewritten by saveMap, and handed as a string to GameScreen by
     * the test button.
     */
    FileHandle file=Gdx.files.local("editor.txt");
    /**
     * New pieces appear 70 units above the touch point; createObject treats a zero total offset as
     * direct placement and makes the piece fully opaque.
     */
    int xSpace = 0, ySpace = 70;

    public enum MapState {ITEMS_UP, ITEMS_DOWN}

    float backgroundX = 0;
    /**
     * The editable map is twice these sizes, 800 by 480 units, while the stage uses the base 400
     * by 240.
     */
    float gameWidth = 400;
    float gameHeight = 240;
    int midPointY = ((int) (gameHeight / 2));

    public static final int BUTTON_RESET = 42;
    public static final int BUTTON_TEST = 43;
    // Game Objects
    public static World world;
    private OrthographicCamera camera;
    private ExtendViewport viewport;
    ShapeRenderer shapeRenderer;
    SpriteBatch batcher;
    Table mapStage;
    ScrollPane scrollPane;
    MapBodyManager mapBodyManager;
    private Stage stage;
    private Box2DDebugRenderer b2dr;
    /**
     * Camera matrix scaled by PPM so bodies positioned in meters draw at map coordinates; render
     * recomputes it every frame.
     */
    private Matrix4 debugMatrix;
    /**
     * Guards dispose, which hide also calls, against running twice.
     */
    private boolean disposed;
    private TiledMap tiledMap;
    private OrthogonalTiledMapRenderer tiledMapRenderer;
    /**
     * Translucent black used for the strips outside the play area.
     */
    private static final Color OUTSIDE = new Color(0, 0, 0, 0.28f);

    public MapEditor() {
        camera = new OrthographicCamera();
        // The camera views the doubled map size, so map units match the 800 by 480 area used for
        // clamping and bounds checks.
        viewport = View.viewport(gameWidth * 2, gameHeight * 2, camera);
        View.update(viewport, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(camera.combined);

        // Zero gravity keeps placed pieces where they are dropped; the second argument lets bodies
        // sleep.
        world = new World(new Vector2(0, 0), true);

        tiledMap = new TmxMapLoader().load("map/map_open.tmx");
        tiledMapRenderer = new OrthogonalTiledMapRenderer(tiledMap);
        tiledMapRenderer.setView(camera);
        // The map renderer's batch is reused for the background, the strips and the Box2D sprites,
        // so all of them share one projection that render keeps resetting.
        batcher = (SpriteBatch) tiledMapRenderer.getBatch();
        batcher.setProjectionMatrix(camera.combined);
        debugMatrix = batcher.getProjectionMatrix().cpy().scale(Box2dVars.PPM, Box2dVars.PPM, 0);
        stage = View.stage(gameWidth, gameHeight);
        mapStage = new Table();
        mapStage.setScale(Constants.SCALE);
        // Touch coordinates the stage listener receives are local to this table, so this scale
        // decides how stage units convert into map units before createObject divides them by PPM.
        mapStage.setBounds(0, 0, gameWidth * 2, gameHeight * 2);
        mapStage.addListener(stageInputListener);
        mapStage.setTouchable(Touchable.enabled);
        stage.addActor(mapStage);
        // The stage receives all input. Catching the back key turns it into a keyUp event here
        // instead of leaving the application.
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        stage.addListener(new InputListener() {

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // Back or escape saves first, so the layout is on disk before the map screen takes
                // over.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    saveMap();
                    Constants.goToScreen(MapConstants.mapScreen);
                    return true;
                }
                return false;
            }
        });
        Constants.playMusic(AssetLoader.menuMusic, 1.0f);
        createButtons();
        // Passed into the MapBody generators, which use it with the materials file and PPM to
        // build fixtures.
        mapBodyManager = new MapBodyManager(Box2dVars.PPM, Gdx.files
                .internal("map/materials.json"), 1);
        b2dr = new Box2DDebugRenderer();
        // Contacts are only reported during world.step, which this class calls only on touch up.
        world.setContactListener(new ContactListener() {

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {

            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {

            }

            @Override
            public void endContact(Contact contact) {
                // Any ending contact clears the flag, whichever bodies it involved.
                isOverlapping = false;
            }

            @Override
            public void beginContact(Contact contact) {
                // Only a contact where one body's user data is the very MapBody being placed
                // counts; the instanceof test filters out bodies carrying other user data.
                if (((contact.getFixtureA().getBody().getUserData() instanceof MapBody) && contact
                        .getFixtureA().getBody().getUserData() == currentObject)
                        || ((contact.getFixtureB().getBody().getUserData() instanceof MapBody) && contact
                        .getFixtureB().getBody().getUserData() == currentObject))
                    isOverlapping = true;
            }
        });
        // json.fromJson can return null for an empty file, hence the null check before walking the
        // list.
        if (file.exists()) {
            mapDataList = json.fromJson(BodyDataList.class, file);
            if (mapDataList != null) {
                for (int i = 0; i < mapDataList.list.size(); i++) {
                    // Saved ids are floats and are cast back to int. Positions are in meters and
                    // are multiplied by PPM because createObject divides by PPM again; a saved x
                    // of 2.5 becomes 2.5·PPM and ends up at 2.5 m.
                    Float[] entry = mapDataList.list.get(i);
                    currentItem = (int) ((float) entry[0]);
                    // Zero offsets make each loaded piece opaque at once, and direct is true for
                    // this loading path.
                    createObject(entry[1] * Box2dVars.PPM, entry[2] * Box2dVars.PPM, 0, 0, true);
                }
            }

        }
    }

    /**
     * The up and down buttons share one spot and only one of them is shown at a time; down starts
     * hidden. The palette is built last, once the buttons are in place.
     */
    private void createButtons() {
        upButton = new Button(skin, "map_up");
        upButton.setName(Integer.toString(BUTTON_UP));
        upButton.setTransform(true);
        upButton.setScale(0.5f);
        // With transform on and scale 0.5 about the default origin, the drawn width is half the
        // width, so the right edge sits 28 units inside the stage edge and the top edge sits 10
        // units below the top.
        upButton.setPosition(gameWidth - upButton.getWidth() / 2 - 28, gameHeight
                - 10 - upButton.getHeight() / 2);
        upButton.addListener(buttonTouchListener);
        stage.addActor(upButton);
        downButton = new Button(skin, "map_down");
        downButton.setName(Integer.toString(BUTTON_DOWN));
        downButton.setTransform(true);
        downButton.setScale(0.5f);
        downButton.setPosition(gameWidth - downButton.getWidth() / 2 - 28,
                gameHeight - 10 - downButton.getHeight() / 2);
        downButton.addListener(buttonTouchListener);
        stage.addActor(downButton);
        downButton.setVisible(false);
        testButton = new Button(skin, "test");
        testButton.setName(Integer.toString(BUTTON_TEST));
        testButton.setTransform(true);
        testButton.setScale(0.5f);
        // Positioned from downButton's size, with its right edge 5 units inside the stage edge.
        testButton.setPosition(gameWidth - downButton.getWidth() / 2 - 5,
                gameHeight - 10 - downButton.getHeight() / 2);
        testButton.addListener(buttonTouchListener);
        stage.addActor(testButton);

        backButton = new Button(skin, "map_back");
        backButton.setName(Integer.toString(BUTTON_BACK));
        backButton.setTransform(true);
        backButton.setScale(0.5f);
        // The back button is placed 30 units from the left, and reset below at 5 units, both with
        // their height scaled by Constants.SCALE from the top.
        backButton.setPosition(30, gameHeight - backButton.getHeight()
                * Constants.SCALE - 10);
        backButton.addListener(buttonTouchListener);
        stage.addActor(backButton);
        resetButton = new Button(skin, "restart_small");
        resetButton.setName(Integer.toString(BUTTON_RESET));
        resetButton.setTransform(true);
        resetButton.setScale(0.5f);
        resetButton.setPosition(5, gameHeight - backButton.getHeight()
                * Constants.SCALE - 10);
        resetButton.addListener(buttonTouchListener);
        stage.addActor(resetButton);
        createMapItemsLayout();
    }

    /**
     * Variants are added straight to the stage with the same click listener but are not
     * registered. Clicking one sets currentItem to its id, and since no registered item has that
     * id, every drop-down is closed.
     */
    private MapItem createDropItem(String img, int itemId) {
        MapItem item = new MapItem(img, itemId);
        item.addListener(itemClickListener);
        stage.addActor(item);
        return item;
    }

    /**
     * Builds one row of 50 by 50 cells, one per top-level tool, each with its variants attached as
     * drop items, inside a horizontally scrolling pane.
     */
    private void createMapItemsLayout() {
        Table table = new Table();
        Table container = new Table(skin);
        MapItem item = getItemImage("map_erase", MapConstants.BUTTON_ERASE);
        container.add(item).fill().height(50)
                .width(50);
        item = getItemImage("map_gulel_s", MapConstants.BUTTON_GULEL_S);
        item.addDropItem(createDropItem("map_bgulel_s", MapConstants.BUTTON_BGULEL_S));
        item.addDropItem(createDropItem("map_bgulel_l", MapConstants.BUTTON_BGULEL_L));
        item.addDropItem(createDropItem("map_gulel_l", MapConstants.BUTTON_GULEL_L));
        container.add(item).fill().height(50)
                .width(50);
        item = getItemImage("map_glass", MapConstants.BUTTON_GLASS);
        item.addDropItem(createDropItem("map_glass_v", MapConstants.BUTTON_GLASS_V));
        item.addDropItem(createDropItem("map_glass_h", MapConstants.BUTTON_GLASS_H));
        item.addDropItem(createDropItem("map_glass_s", MapConstants.BUTTON_GLASS_S));
        item.addDropItem(createDropItem("map_glass_left", MapConstants.BUTTON_GLASS_LEFT));
        item.addDropItem(createDropItem("map_glass_right", MapConstants.BUTTON_GLASS_RIGHT));
        container.add(item).fill().height(50)
                .width(50);
        item = getItemImage("map_bglass", MapConstants.BUTTON_BGLASS);
        item.addDropItem(createDropItem("map_bglass_v", MapConstants.BUTTON_BGLASS_V));
        item.addDropItem(createDropItem("map_bglass_h", MapConstants.BUTTON_BGLASS_H));
        item.addDropItem(createDropItem("map_bglass_s", MapConstants.BUTTON_BGLASS_S));
        item.addDropItem(createDropItem("map_bglass_left", MapConstants.BUTTON_BGLASS_LEFT));
        item.addDropItem(createDropItem("map_bglass_right", MapConstants.BUTTON_BGLASS_RIGHT));
        container.add(item).fill().height(50)
                .width(50);
        item = getItemImage("map_box_l", MapConstants.BUTTON_BOX_L);
        item.addDropItem(createDropItem("map_box_s", MapConstants.BUTTON_BOX_S));
        item.addDropItem(createDropItem("map_box_m", MapConstants.BUTTON_BOX_M));
        container.add(item).fill().height(50)
                .width(50);
        item = getItemImage("map_stone", MapConstants.BUTTON_STONE);
        item.addDropItem(createDropItem("map_stone_m", MapConstants.BUTTON_STONE_M));
        item.addDropItem(createDropItem("map_stone_h", MapConstants.BUTTON_STONE_H));
        item.addDropItem(createDropItem("map_stone_v", MapConstants.BUTTON_STONE_V));
        item.addDropItem(createDropItem("map_stone_left", MapConstants.BUTTON_STONE_LEFT));
        item.addDropItem(createDropItem("map_stone_right", MapConstants.BUTTON_STONE_RIGHT));
        item.addDropItem(createDropItem("map_stone_s", MapConstants.BUTTON_STONE_S));
        container.add(item).fill().height(50)
                .width(50);
        item = getItemImage("map_ball_l", MapConstants.BUTTON_BALL_L);
        item.addDropItem(createDropItem("map_ball_s", MapConstants.BUTTON_BALL_S));
        item.addDropItem(createDropItem("map_ball_m", MapConstants.BUTTON_BALL_M));
        container.add(item).fill().height(50)
                .width(50);
        item = getItemImage("map_tile", MapConstants.BUTTON_TILE);
        item.addDropItem(createDropItem("map_tile_h", MapConstants.BUTTON_TILE_H));
        item.addDropItem(createDropItem("map_tile_v", MapConstants.BUTTON_TILE_V));
        item.addDropItem(createDropItem("map_tile_right", MapConstants.BUTTON_TILE_RIGHT));
        item.addDropItem(createDropItem("map_tile_left", MapConstants.BUTTON_TILE_LEFT));
        container.add(item).fill().height(50)
                .width(50);

        item = getItemImage("map_ytile", MapConstants.BUTTON_YTILE);
        item.addDropItem(createDropItem("map_ytile_h", MapConstants.BUTTON_YTILE_H));
        item.addDropItem(createDropItem("map_ytile_v", MapConstants.BUTTON_YTILE_V));
        item.addDropItem(createDropItem("map_ytile_right", MapConstants.BUTTON_YTILE_RIGHT));
        item.addDropItem(createDropItem("map_ytile_left", MapConstants.BUTTON_YTILE_LEFT));
        container.add(item).fill().height(50)
                .width(50);

        item = getItemImage("map_egg", MapConstants.BUTTON_EGG);
        container.add(item).fill().height(50)
                .width(50);
        item = getItemImage("map_mine_h", MapConstants.BUTTON_MINE_H);
        item.addDropItem(createDropItem("map_mine_v", MapConstants.BUTTON_MINEV));
        container.add(item).fill().height(50)
                .width(50);
        item = getItemImage("map_balloon", MapConstants.BUTTON_BALLOON);
        container.add(item).fill().height(50)
                .width(50);

        // Two units of padding above and below the row, stretched across the table width.
        table.add(container).pad(2, 0, 2, 0)
                .expandX()
                .fillX();
        table.row();
        scrollPane = new ScrollPane(table);
        // setPosition below overrides the x and y set here; only the 580 by 51 size is kept.
        scrollPane.setBounds(0, 0, 580, 51);
        // Horizontal scrolling stays on and vertical scrolling is turned off.
        scrollPane.setScrollingDisabled(false, true);
        // The pane starts 55 units from the left, and its scaled top sits 5 units below the stage
        // top.
        scrollPane.setPosition(55, gameHeight
                - scrollPane.getHeight() * Constants.SCALE - 5);
        scrollPane.setTransform(true);
        scrollPane.setScale(Constants.SCALE);
        stage.addActor(scrollPane);
    }

    private ClickListener itemClickListener = new ClickListener() {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            Constants.playSound(AssetLoader.click_sound);
            if (lastActor != null)
                lastActor.setColor(1, 1, 1, 1);
            lastActor = event.getListenerActor();
            lastActor.setColor(0.8f, 0.8f, 0.8f, 1);
            // Converts the item's table x into a stage x for the drop-down: scale it, add the pane
            // x, and subtract the scaled scroll. An item at 100 with the pane scrolled by 40 lands
            // at 55 + 60·SCALE.
            float positionX = event.getListenerActor().getX()
                    * Constants.SCALE;
            positionX = scrollPane.getX() + positionX
                    - (scrollPane.getScrollX() * Constants.SCALE);
            // The y coordinate is not scaled; only the pane's y offset is added.
            float positionY = event.getListenerActor().getY();
            positionY = scrollPane.getY() + positionY;
            // The actor's name is parsed as the tool id, so every palette actor must carry a
            // numeric name.
            currentItem = Integer.parseInt(event.getListenerActor().getName());
            if (currentItem != MapConstants.BUTTON_WHEEL) {
                Iterator<MapItem> iter = itemsList.iterator();
                while (iter.hasNext()) {
                    MapItem item = iter.next();
                    // The clicked top-level item toggles its drop-down and all others are closed,
                    // so at most one registered drop-down is open.
                    if (item.itemId == Integer
                            .parseInt(event.getListenerActor().getName())) {
                        item.toggleDropDown(positionX, positionY);
                        continue;
                    }
                    item.setDropDown(false);
                }
            }
        }
    };

    /**
     * Top-level palette entry: it is registered both in the map by id and in the list that the
     * click listener walks.
     */
    private MapItem getItemImage(String resourceName, int itemId) {
        MapItem item = new MapItem(resourceName, itemId);
        item.addListener(itemClickListener);
        itemsHash.put(itemId, item);
        itemsList.add(item);
        return item;
    }

    /**
     * Acts on touch down rather than on click; returning true keeps the button as the target for
     * the following touch up.
     */
    private InputListener buttonTouchListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                 int button) {
            Constants.playSound(AssetLoader.click_sound);
            switch (Integer.parseInt(event.getListenerActor().getName())) {
                case BUTTON_BACK:
                    saveMap();
                    Constants.goToScreen(MapConstants.mapScreen);
                    break;
                // Hides every stage actor, including the palette, toolbar and drop items, then
                // shows only the down button and the map table, leaving the map clear for editing.
                case BUTTON_UP:
                    currentState = MapState.ITEMS_UP;
                    Iterator<Actor> iter = stage.getActors().iterator();
                    while (iter.hasNext()) {
                        Actor actor = iter.next();
                        actor.setVisible(false);
                    }
                    downButton.setVisible(true);
                    mapStage.setVisible(true);
                    break;
                // Only the listed actors are shown again; drop items hidden by the up state stay
                // hidden here.
                case BUTTON_DOWN:
                    currentState = MapState.ITEMS_DOWN;
                    upButton.setVisible(true);
                    downButton.setVisible(false);
                    backButton.setVisible(true);
                    mapStage.setVisible(true);
                    testButton.setVisible(true);
                    resetButton.setVisible(true);
                    scrollPane.setVisible(true);
                    break;
                case BUTTON_RESET:
                    // Bodies are copied into a separate array before being destroyed. Clearing the
                    // placement state stops a later touch up from using a body that has been
                    // destroyed.
                    Array<Body> bodies = new Array<Body>();
                    world.getBodies(bodies);
                    Iterator<Body> it = bodies.iterator();
                    while (it.hasNext()) {
                        Body body = it.next();
                        world.destroyBody(body);
                    }
                    currentObject = null;
                    isObjectPicked = false;
                    isOverlapping = false;
                    break;
                case BUTTON_TEST:
                    // Saving first means file.readString passes the current layout to the test
                    // game.
                    saveMap();
                    Constants.goToScreen(new GameScreen(file.readString(),GameWorld.GameMode.MAP_TEST));

            }
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer,
                            int button) {
            super.touchUp(event, x, y, pointer, button);
            Integer.parseInt(event.getListenerActor()
                    .getName());

        }
    };

    private InputListener stageInputListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                 int button) {
            // Ignores new touches while a placement is in progress.
            if (isObjectPicked)
                return true;
            isObjectPicked = true;
            // Placement offsets are passed, so the new piece is half-transparent and appears 70
            // units above the finger. The erase tool ignores the offsets and queries the touch
            // point itself.
            createObject(x, y, xSpace, ySpace, false);
            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            if (isObjectPicked && currentObject != null
                    && currentObject.getBody() != null) {
                // The offset position is clamped to the 800 by 480 map, then divided by PPM into
                // meters; the angle is kept. A drag to y 450 gives 520, which is clamped to 480.
                x = MathUtils.clamp(x + xSpace, 0,
                        gameWidth * 2);
                y = MathUtils.clamp(y + ySpace, 0,
                        gameHeight * 2);
                currentObject.getBody().setTransform(
                        x / Box2dVars.PPM,
                        y / Box2dVars.PPM,
                        currentObject.getBody().getAngle());
            }
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer,
                            int button) {
            if (isObjectPicked) {
                if (currentObject != null && currentObject.getBody() != null) {
                    // A zero-length step runs contact detection without moving any body, so the
                    // overlap flag is set before it is read. This is the only place this class
                    // steps the world.
                    world.step(0, 6, 2);
                    // A piece is kept only if nothing overlaps it and its top-side position is
                    // within the map height. A touch at y 450 released without dragging leaves the
                    // piece at 520, so it is destroyed.
                    if (!isOverlapping && (currentObject.getBody().getPosition().y) * Box2dVars.PPM <= gameHeight * 2)
                        currentObject.setColor(1, 1, 1, 1);
                    else
                        world.destroyBody(currentObject.getBody());
                }
                // Placement state is cleared on every release, whether the piece was kept or not.
                currentObject = null;
                isOverlapping = false;
                isObjectPicked = false;
            }
        }
    };

    /**
     * x and y are map units, either local touch coordinates or saved meters times PPM; the offsets
     * are added only for new pieces, and direct is passed through to the MapBody generators.
     */
    private void createObject(float x, float y, float xSpace, float ySpace, boolean direct) {
        System.out.println("Current Item Selected: "
                + MapConstants.itemsNameHash.get(currentItem));
        System.out.println("World Properties: bodyCount="
                + world.getBodyCount() + ", contactCount="
                + world.getContactCount() + ", fixtureCount="
                + world.getFixtureCount() + ", jointCount="
                + world.getJointCount() + ", proxyCount="
                + world.getProxyCount() + ", veloctyThreshold="
                + World.getVelocityThreshold() + ", Gravity="
                + world.getGravity());
        try {
            // Erase, egg and balloon are handled by id; every other tool is matched below by a
            // substring of its name, which also picks the shape and the material key.
            switch (currentItem) {
                case MapConstants.BUTTON_ERASE:
                    currentObject = null;
                    // A zero-size box at the raw point finds fixtures under it. The callback
                    // destroys the first body found and returns false to stop the query, so one
                    // tap removes at most one body.
                    world.QueryAABB(new QueryCallback() {

                        @Override
                        public boolean reportFixture(Fixture fixture) {
                            world.destroyBody(fixture.getBody());
                            return false;
                        }
                    }, x / Box2dVars.PPM, y / Box2dVars.PPM,
                            x / Box2dVars.PPM, y / Box2dVars.PPM);
                    break;
                case MapConstants.BUTTON_EGG:
                    currentObject = MapBody.generateCircleObjects(MapConstants.itemsNameHash
                            .get(currentItem), "apple", currentItem, world, mapBodyManager,
                            x + xSpace, y + ySpace, direct);
                    break;
                case MapConstants.BUTTON_BALLOON:
                    currentObject = MapBody.generateCircleObjects(MapConstants.itemsNameHash
                            .get(currentItem), "balloon", currentItem, world, mapBodyManager,
                            x + xSpace, y + ySpace, direct);

            }
            // The order of these tests matters because contains matches substrings: "bgulel" must
            // come before "gulel", "bglass" before "glass" and "ytile" before "tile", or the
            // longer names would take the shorter one's branch.
            if (MapConstants.itemsNameHash.get(currentItem).contains("box")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash
                        .get(currentItem), "box", currentItem, world, mapBodyManager, x
                        + xSpace, y + ySpace, direct);
            } else if (MapConstants.itemsNameHash.get(currentItem)
                    .contains("bgulel")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash
                        .get(currentItem), "bomb_gulel", currentItem, world,
                        mapBodyManager, x + xSpace, y + ySpace, direct);
            } else if (MapConstants.itemsNameHash.get(currentItem).contains("gulel")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash
                        .get(currentItem), "gulel", currentItem, world, mapBodyManager, x
                        + xSpace, y + ySpace, direct);
            } else if (MapConstants.itemsNameHash.get(currentItem).contains("ball_")) {
                currentObject = MapBody.generateCircleObjects(MapConstants.itemsNameHash
                        .get(currentItem), "stone_ball", currentItem, world, mapBodyManager, x
                        + xSpace, y + ySpace, direct);
            } else if (MapConstants.itemsNameHash.get(currentItem).contains("mine")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash
                        .get(currentItem), "mine", currentItem, world, mapBodyManager, x
                        + xSpace, y + ySpace, direct);
            } else if (MapConstants.itemsNameHash.get(currentItem)
                    .contains("stone")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash
                        .get(currentItem), "stone_v", currentItem, world, mapBodyManager,
                        x + xSpace, y + ySpace, direct);
            } else if (MapConstants.itemsNameHash.get(currentItem).contains(
                    "bglass")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash
                        .get(currentItem), "bglass_h", currentItem, world, mapBodyManager,
                        x + xSpace, y + ySpace, direct);
            } else if (MapConstants.itemsNameHash.get(currentItem).contains("glass")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash
                        .get(currentItem), "glass_h", currentItem, world, mapBodyManager,
                        x + xSpace, y + ySpace, direct);
            } else if (MapConstants.itemsNameHash.get(currentItem).contains("ytile")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash
                        .get(currentItem), "ytile_h", currentItem, world, mapBodyManager,
                        x + xSpace, y + ySpace, direct);
            } else if (MapConstants.itemsNameHash.get(currentItem).contains("tile")) {
                currentObject = MapBody.generateSquareObjects(MapConstants.itemsNameHash
                        .get(currentItem), "tile_h", currentItem, world, mapBodyManager,
                        x + xSpace, y + ySpace, direct);
            }
            // Each new piece starts half-transparent and dynamic. Its first fixture's user data
            // holds the item id, which saveMap casts back to Integer.
            currentObject.setColor(1, 1, 1, 0.5f);
            currentObject.getBody().setType(BodyDef.BodyType.DynamicBody);
            currentObject.getBody().getFixtureList().get(0).setUserData(currentItem);
            // Zero total offset means loading, so the piece is opaque at once.
            if (xSpace + ySpace == 0)
                currentObject.setColor(1, 1, 1, 1f);
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds the list from the bodies in the world, clearing the old entries first, and
     * overwrites editor.txt. Each body must carry an Integer item id in its first fixture's user
     * data, or the cast fails.
     */
    private void saveMap() {
        Array<Body> bodies = new Array<Body>();
        world.getBodies(bodies);
        if (mapDataList != null && mapDataList.list != null)
            mapDataList.list.clear();
        Iterator<Body> it = bodies.iterator();
        while (it.hasNext()) {
            Body body = it.next();
            Float[] entry = new Float[3];
            entry[0] = (float) (((Integer) body.getFixtureList().get(0)
                    .getUserData()));
            // Positions are stored in meters; the constructor multiplies them by PPM on load.
            entry[1] = body.getPosition().x;
            entry[2] = body.getPosition().y;
            mapDataList.list.add(entry);
        }
        file.writeString(json.toJson(mapDataList),false);
    }

    @Override
    public void dispose() {
        // Only the first call releases anything; hide and any later explicit dispose would
        // otherwise free the same resources twice.
        if (disposed)
            return;
        disposed = true;
        stage.dispose();
        shapeRenderer.dispose();
        mapBodyManager.destroyPhysics();
        // Bodies are destroyed before the world itself is disposed.
        Array<Body> bodies = new Array<Body>();
        world.getBodies(bodies);
        Iterator<Body> it = bodies.iterator();
        while (it.hasNext()) {
            Body body = it.next();
            world.destroyBody(body);
        }
        tiledMapRenderer.dispose();
        tiledMap.dispose();
        world.dispose();
        b2dr.dispose();
    }

    /**
     * Leaving the screen frees everything, so this instance cannot be shown again after it is
     * hidden.
     */
    @Override
    public void hide() {
        dispose();
    }

    public Stage getStage() {
        return this.stage;
    }

    public boolean isDown() {
        return (currentState == MapState.ITEMS_DOWN);
    }

    public boolean isUp() {
        return (currentState == MapState.ITEMS_UP);
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        // While a piece is held, green and blue drop to 0.4 when it overlaps something, tinting it
        // red, and it stays half-transparent.
        if (currentObject != null && isObjectPicked)
            currentObject.setColor(1, isOverlapping ? 0.4f : 1, isOverlapping ? 0.4f : 1,
                    0.5f);
        // Clears the screen to sky blue and sets standard alpha blending for the translucent
        // pieces and strips.
        Gdx.gl.glClearColor(0.55f, 0.83f, 0.97f, 1f);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        viewport.apply();
        tiledMapRenderer.setView(camera);
        batcher.setProjectionMatrix(camera.combined);
        // Rebuilt from the camera each frame so the sprites drawn in meters follow viewport
        // changes.
        debugMatrix
                .set(camera.combined)
                .scale(Box2dVars.PPM, Box2dVars.PPM, 0);
        batcher.begin();
        View.fill(batcher, AssetLoader.pattern_background, viewport);
        batcher.end();

        // The tiles are drawn opaque with blending off; it is turned back on before the
        // translucent strips.
        batcher.disableBlending();

        batcher.begin();
        View.extendTiles(batcher, tiledMap, viewport);
        batcher.end();

        tiledMapRenderer.render();

        batcher.enableBlending();
        // transparent dark rectangles on both sides of the play area
        batcher.begin();
        // View.left is at or below zero, so the left strip runs from there to 0, and the right
        // strip runs from 800 out to View.right.
        Ui.rect(batcher, View.left(viewport), 0, -View.left(viewport), gameHeight * 2, OUTSIDE);
        Ui.rect(batcher, gameWidth * 2, 0, View.right(viewport) - gameWidth * 2, gameHeight * 2, OUTSIDE);
        batcher.end();

        batcher.begin();
        // Box2D sprites are drawn with the meter-scaled matrix, then the batch color and the
        // camera matrix are restored so the stage draws untinted in map units.
        batcher.setProjectionMatrix(debugMatrix);
        Box2DSprite.draw(batcher, world);
        batcher.setColor(1, 1, 1, 1);
        batcher.end();
        batcher.setProjectionMatrix(camera.combined);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Both the map viewport and the stage viewport must follow the new window size, or touches
        // and drawing would drift apart.
        View.update(viewport, width, height);
        View.update(stage.getViewport(), width, height);
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
    }
}
