/*
 * Owns one play session: the static Box2D world, the loaded Tiled map and the object and particle
 * managers, and it moves them through GameState values. A constructor or startLevel loads a map,
 * and resetObjects builds the bodies and clears the per-run counters. update then advances the
 * session each frame, stepping physics in fixed 1/60 s ticks while RUNNING. A clear (no bodies
 * left, the levelCleared flag, or the end of the finale) and a loss through setGameOver both go
 * through finishRun, which fills the result fields, records progress and scores, and asks the
 * input stage to show the result. The static world and the GameObject.events sink are shared with
 * other code, so restart and dispose replace or release them in a set order.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvevik.GameObjects.Balloon;
import com.zalvevik.GameObjects.Egg;
import com.zalvevik.GameObjects.GameObject;
import com.zalvevik.GameObjects.Gulel;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.ObjectsManager;
import com.zalvevik.aManagers.ParticlesManager;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.mapStore.Data;
import com.zalvevik.net.Api;
import com.zalvevik.platform.Platform;
import com.zalvevik.progress.Progress;
import com.zalvevik.ui.Coach;
import com.spells.spellgame.managers.ListenerManager;


import java.io.File;

/*
 * GameWorld: A GameWorld is simply a container for all your GameObjects.
 * It is responsible for managing ALL of the objects
 * + their behavior in the game world.
 * It includes a "World" object from Box2D as well.
 */

public class GameWorld {

    // Box2D World. It has everything to do with our physics objects.
    public static World world;

    private String level_path = "map/test.tmx";
    private String TEST_MAP = "levelBuilder.tmx"; // fallback map for levels that don't exist yet
    private String currentLevel =""; 
    public int current_levelNo;
    public boolean hasApples;
    public boolean hasBalloons;
    public int balloonsPopped;
    public int applesHit;
    /**
     * Wall-clock milliseconds at the last resetObjects call, which overwrites it.
     */
    public static float startTime=System.currentTimeMillis();
    /**
     * Seconds added to runTime for each hit outside LEVEL mode.
     */
    public static final float HIT_PENALTY = 3f;
    /**
     * Simulated seconds the finale runs after the last block falls. lastBlockDown adds it to
     * runTime up front, and the finale itself does not advance runTime.
     */
    private static final float FINALE_SIM = 0.187f;
	private boolean levelCleared=false;
	/**
	 * Read from the map's "lives" property (default 1), or fixed at 1 for JSON map levels.
	 */
	int lives =1;
	private final int MAX_SCORE = 10000;
	private int score = 0;
	private String levelHint = null;
    private ParticlesManager particlesManager = new ParticlesManager();
    private ObjectsManager objectsManager = new ObjectsManager(this);
    private float runTime = 0f;
    /**
     * Par time in seconds. loadMap sets it from the map (default 5) or to 20 for map levels, and a
     * positive Progress.par value overrides both.
     */
    private float minTime = 2.0f;
	public int tries=1;
    FileHandle map_file, tiled_file;
	boolean isScreenshotTaken=false;
	public final Coach coach = new Coach();
	public final Feel feel = new Feel(this);
	/** Simulated time since the last block went down; negative while not in the finale. */
	private float finaleSim = -1f;

    /**
     * A negative value means this is not a daily run; isDaily tests for a value of 0 or more.
     */
    public int dailyDay = -1;
    public String failReason = "";
    public int levelStars = 0;

    public enum GameMode { MAP_TEST, LEVEL, MAP_LEVEL, MAP_PLAY }
	private String time;
	public static boolean firstShoot=true;
	/**
	 * Set when the requested level file is missing. While it is true, updateRunning does nothing
	 * and lastBlockDown is ignored.
	 */
	public static boolean comingSoon=false;
	private InputStage inputStage;
	private GameRenderer renderer;

    /**
     * update acts only on MENU, READY, RUNNING and RESTART; the other states leave the simulation
     * frozen.
     */
    public static enum GameState {
        MENU, READY, RUNNING, HINT, GAMEOVER, LEVEL_CLEARED, HIGHSCORE, PAUSE, RESTART
    }
    private GameState currentState;
    private Vector2 gate_position;

    /** Snapshot of the last finished run. */
    public boolean resultCleared;
    public float resultTime;
    public int resultStars;
    public int resultPreviousStars;
    public boolean resultNewBest;
    public int stonesUsed, stonesTotal;
    /** Set by the server callback after a map clear. */
    public int[] mapRank;
    /** Set when debug help was used this run; such runs don't submit scores. */
    public boolean debugAssisted;

    private static int restartCount = 0;

	public static FileHandle screenshot_fh;
	public Data mapData;

	/**
	 * Only MAP_TEST builds the world and objects here. The other modes wait in READY until
	 * startLevel loads a level.
	 */
	public GameWorld(String currentLevel, float screen_width, float screen_height, GameMode game_mode) {
        firstShoot = true;
        Constants.initColors();
        restartCount=0;
        comingSoon=false;
		currentMode = game_mode;
        this.currentLevel = currentLevel;
        this.currentLevel.replace("Level", "");

		contactListener = new MyContactListener(this);
		// Each new GameWorld takes over the static sink. dispose clears it only if it still points
		// at this instance's feel.
		GameObject.events = feel; // static event sink for all game objects
		if(isMapTestMode()) {
		// Gravity is 4.8 downward, and the true flag lets idle bodies sleep.
		world = new World(new Vector2(0, -4.8f), true);
		world.setContactListener(contactListener);
		tiledMap = new TmxMapLoader().load("map/map_open.tmx");
			mapBodyManager = new MapBodyManager(Box2dVars.PPM,
					Gdx.files.internal("map/materials.json"), 1);
        // In MAP_TEST the level string is used as map JSON, which createMapObjects reads in
        // resetObjects.
        objectsManager.mapJsonString = currentLevel;
		// Must come after tiledMap and mapBodyManager are assigned, because resetObjects uses
		// both.
		resetObjects();
		currentState = GameState.RUNNING;
		} else {
			currentState=GameState.READY;
		}
		MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
	}

    /**
     * Starts a JSON map run directly in RUNNING, using data.data as the object layout on the open
     * map.
     */
    public GameWorld(float screen_width, float screen_height, GameMode game_mode, Data data) {
        firstShoot = true;
        Constants.initColors();
        restartCount = 0;
        comingSoon = false;
        currentMode = game_mode;
        this.mapData = data;

        contactListener = new MyContactListener(this);
        GameObject.events = feel; // static event sink for all game objects

        world = new World(new Vector2(0, -4.8f), true);
        world.setContactListener(contactListener);
        tiledMap = new TmxMapLoader().load("map/map_open.tmx");
        mapBodyManager = new MapBodyManager(Box2dVars.PPM,
                Gdx.files.internal("map/materials.json"), 1);
        objectsManager.mapJsonString = data.data;
        resetObjects();
        currentState = GameState.RUNNING;
        MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
    }

	/** Totals the stones used and available over all slingshots. */
	private void countStones() {
		stonesUsed = 0;
		stonesTotal = 0;
		if (objectsManager.getGulels() != null) {
			for (Gulel g : objectsManager.getGulels()) {
				stonesUsed += g.shots;
				stonesTotal += g.startStones;
			}
		}
	}

	/** Common terminal step -- snapshots the run for the result sheet. */
	private void finishRun(boolean cleared) {
		// Resets every result field first, so nothing from an earlier run leaks onto the sheet.
		// mapRank is filled later by the asynchronous server callback.
		feel.finish();
		resultCleared = cleared;
		resultTime = runTime;
		resultStars = 0;
		resultNewBest = false;
		mapRank = null;
		countStones();
		Progress.countRunFinished();
		if (cleared) {
			currentState = GameState.LEVEL_CLEARED;
			Constants.playSound(AssetLoader.level_cleared_sound);
			if (isLevelMode()) {
				// If the level has balloons or eggs, the safe star needs zero hits. Otherwise it
				// needs at least one unused stone; for example, 3 used of 3 fails.
				boolean safeUnder = safeStar() ? hits() == 0 : stonesUsed < stonesTotal;
				resultStars = Progress.stars(Progress.underPar(runTime, minTime), safeUnder);
				float best = Progress.bestTime(current_levelNo);
				// A negative best counts as no earlier record, so a first clear is never reported
				// as a new best.
				resultNewBest = best >= 0 && runTime < best;
				resultPreviousStars = Progress.recordClear(current_levelNo, resultStars, runTime);
				Progress.clearFails(current_levelNo);
				Progress.setTutorialDone();
				// Unlocks the next level number as soon as this one is cleared.
				PrefsLoader.saveCurrentLevel(current_levelNo + 1);
				PrefsLoader.saveRunTime(this.currentLevel, runTime);
				PrefsLoader.saveLevelStars(this.currentLevel, resultStars);
				if (!debugAssisted) Api.saveScore(current_levelNo, runTime, resultStars);
			} else if (isMapPlayMode()) {
				if (isDaily()) resultNewBest = Progress.recordDaily(dailyDay, true, runTime);
				// Counts a map as won only the first time; won is then set to 1, so replays do not
				// raise the total.
				PrefsLoader.setMapsWon(PrefsLoader.getMapsWon() + (mapData.won != 1 ? 1 : 0));
				mapData.won = 1;
				if (!debugAssisted) {
					Api.mapAction("wonMap", mapData);
					if (!isDaily()) {
						// Time is sent in hundredths of a second: 12.345 s becomes 1235.
						Api.saveMapTime(mapData, Math.round(runTime * 100), new Api.Callback<int[]>() {
							@Override
							public void done(int[] r) {
								mapRank = r;
							}
						});
					}
				}
			}
		} else {
			currentState = GameState.GAMEOVER;
			Constants.playSound(AssetLoader.level_lost_sound);
			// Counts a fail only in level mode. A daily map loss is recorded as a failed daily
			// instead.
			if (isLevelMode()) Progress.countFail(current_levelNo);
			else if (isDaily()) Progress.recordDaily(dailyDay, false, runTime);
		}
		Platform.get().logEvent(cleared ? "run_clear" : "run_fail", "mode", modeName(),
				"level", String.valueOf(current_levelNo), "stars", String.valueOf(resultStars),
				"time", Constants.getTime(runTime), "hits", String.valueOf(hits()));
		// inputStage must be set before any run can end.
		inputStage.showResult();
	}

	private void loadMap() {
	    
        // A fresh body manager is made on each load, replacing the previous one.
        mapBodyManager = new MapBodyManager(Box2dVars.PPM,
                Gdx.files.internal("map/materials.json"), 1);

        // JSON map levels get fixed settings: 1 life, an empty hint and a 20 s par.
        if (isMapLevelMode() && mapData != null) {
            objectsManager.mapJsonString = mapData.data;
            lives = 1;
            levelHint = "";
            minTime = 20f;
        } else {
            // Map properties are read as strings from the "objects" layer and parsed. A missing
            // minTime gives 5.
            minTime = Float.parseFloat(tiledMap.getLayers().get("objects").getProperties().get("minTime", "5", String.class));
            levelHint = usefulHint(tiledMap.getLayers().get("objects").getProperties().get("hint", null, String.class));
            lives = Integer.parseInt(
                    tiledMap.getLayers().get("objects").getProperties().get("lives", "1", String.class));
        }
        if (Progress.par(current_levelNo) > 0) minTime = Progress.par(current_levelNo);
	}

	/** Drops empty and generic hints; rewords the TNT hint. */
	private static String usefulHint(String hint) {
		if (hint == null) {
			return null;
		}
		String trimmed = hint.trim();
		if (trimmed.length() != 0 && !trimmed.startsWith("It's Simple")
				&& !trimmed.startsWith("Player has got two lives")) {
			return trimmed.startsWith("If you are not a sharp shooter")
					? "Not a sharp shooter? Hit the TNT and let the blast knock them down." : trimmed;
		}
		return null;
	}

	/**
	 * Order matters: the manager is reset, then static map physics are built from "physics_obj",
	 * then game objects are created. The has() checks run after creation so they see the new
	 * objects. createObjects is used only in LEVEL mode when no map-level file exists; every other
	 * case uses createMapObjects.
	 */
	private void resetObjects() {
		objectsManager.reset(this);
		mapBodyManager.createPhysics(tiledMap,"physics_obj");
        if (!isLevelMode()) {
            objectsManager.createMapObjects();
        } else {
            if (isMapLevelMode()) {
                objectsManager.createMapObjects();
            } else {
                objectsManager.createObjects();
            }
        }
		startTime= System.currentTimeMillis();
		particlesManager.reset();
		feel.reset();
		finaleSim = -1f;
		debugAssisted = false;
		balloonsPopped=0;
		 applesHit=0;
				
		hasBalloons = objectsManager.has(Balloon.class);
		hasApples = objectsManager.has(Egg.class);
		
		time="0.0";
		runTime = 0;
		score=MAX_SCORE;
	}

    public GameMode getCurrentMode() {
        return currentMode;
    }

    public GameMode currentMode;

	private void setMapLevelClearedState() {
		finishRun(true);
	}

	/**
	 * Steps physics by the frame's variable delta until finaleSim reaches FINALE_SIM. At about
	 * 0.0167 s per frame, that takes about 12 frames, and then the run clears.
	 */
	private void updateFinale(float delta) {
		// A zero time scale from feel gives a zero delta, which freezes the finale instead of
		// advancing it.
		if (delta <= 0) return;
		finaleSim = finaleSim + delta;
		objectsManager.update(delta);
		if (currentState == GameState.RUNNING && world != null)
			world.step(delta, 6, 2);
		if (currentState == GameState.RUNNING && finaleSim >= FINALE_SIM) {
			if (!isLevelMode()) setMapLevelClearedState();
			else setLevelClearedState();
		}
	}

	private void updateReady(float delta) {
	    
	}

	/**
	 * Called once per fixed tick from update. It steps the world by 0.0167 s with 6 velocity and 2
	 * position iterations, and clears the run when no counted bodies remain or the levelCleared
	 * flag was set from outside.
	 */
	private void updateRunning(float delta) {
        if (!comingSoon) {
            time = Constants.getTime(runTime);

            objectsManager.update(delta);

            world.step(0.0167f, 6, 2);
            if (objectsManager.bodyCount == 0) {
                levelCleared = true;
            }
            if (levelCleared) {
                if (!isLevelMode()) setMapLevelClearedState();
                else setLevelClearedState();
            }
        }

	}

	public boolean isLevelMode() {
		return currentMode ==  GameMode.LEVEL;
	}
	public boolean isMapTestMode() {
		return currentMode ==  GameMode.MAP_TEST;
	}
	public boolean isMapPlayMode() {
		return currentMode ==  GameMode.MAP_PLAY;
	}

    public boolean isDaily() {
        return dailyDay >= 0;
    }
    public void setMapPlayMode() {
        this.currentMode =  GameMode.MAP_PLAY;
    }

	public void setLevelCleared(){
		levelCleared = true;
	}

	/**
	 * clearAll runs before dispose because destroying bodies needs the old world. startLevel then
	 * builds a new world; for example, current level 4 loads "Level5".
	 */
	public void nextLevel(){
		
		clearAll();
        dispose();
        currentLevel = "Level"+(current_levelNo+1);
		startLevel(getCurrentLevel());
	}
	public void ready() {
		currentState = GameState.READY;
		this.renderer.prepareTransition(0, 0, 0, 1);
	}

    public void setGameOver() {
        setGameOver("");
    }

	public void setLevelClearedState() {
		finishRun(true);
	}

    public void pause() {
		this.currentState = GameState.PAUSE;
	}

	public boolean isMenu() { return this.currentState == GameState.MENU; }
	public boolean isReady() { return this.currentState == GameState.READY; }
	public boolean isRunning() { return this.currentState == GameState.RUNNING; }
	public boolean isShowingHint() { return this.currentState == GameState.HINT; }
	public boolean isGameOver() { return this.currentState == GameState.GAMEOVER; }
	public boolean isLevelClearedState() { return this.currentState == GameState.LEVEL_CLEARED; }
	public boolean isHighScore() { return this.currentState == GameState.HIGHSCORE; }
	public boolean isPaused() { return this.currentState == GameState.PAUSE; }
	public boolean isLevelCleared() { return levelCleared; }

	public TiledMap getTiledMap(){
		return tiledMap;
	}

	public String getCurrentLevel() {
		return currentLevel ;
	}


	private MyContactListener contactListener;
	private TiledMap tiledMap;
	MapBodyManager mapBodyManager;

	/*
	 * These public methods allows for our GameScreen
	 * to display the right things on screen via the getters.
	 */


	public void showHint() {
		this.currentState = GameState.HINT;
	}

	public ParticlesManager getParticlesManager() {
		return particlesManager;
	}


	public ObjectsManager getObjectsManager() {
		return objectsManager;
	}

	public void setRenderer(GameRenderer renderer) {

		this.renderer = renderer;
	}
	public GameRenderer getRenderer() {

		return renderer;

	}

	public MapBodyManager getMapBodyManager() {
		return mapBodyManager;
	}

	public World getWorld() {
		return world;
	}

	public String getTime() {

		return time;
	}

	public void addScore(int increment) {

		time= time + increment;
	}
	/**
	 * Ignored unless RUNNING. Outside level mode each hit adds HIT_PENALTY, so two balloon pops in
	 * map play add 6 s.
	 */
	public void hit(boolean popped, float x, float y) {
		if (currentState != GameState.RUNNING) return;
		if (popped) balloonsPopped++; else applesHit++;
		boolean penalty = !isLevelMode();
		if (penalty) {
			// outside level mode each hit costs time
			runTime += HIT_PENALTY;
			time = Constants.getTime(runTime);
		}
		feel.hit(popped, x, y, penalty);
	}

	public int hits() {
		return balloonsPopped + applesHit;
	}

	/**
	 * Only the first call in a running run starts the finale. Later calls, or calls while
	 * comingSoon is set, return early.
	 */
	public void lastBlockDown() { // start the finale sim once
		if (finaleSim >= 0 || currentState != GameState.RUNNING || comingSoon) return;
		finaleSim = 0f;
		runTime += FINALE_SIM;
		time = Constants.getTime(runTime);
	}

	/**
	 * READY stops update from stepping physics, and clearing the accumulator keeps held time from
	 * being replayed as ticks later.
	 */
	public void holdForCard() { // pause the run while a card is shown
		currentState = GameState.READY;
		accumulator = 0;
	}


	/**
	 * A level with no balloons or eggs falls back to the stone-count rule in finishRun.
	 */
	public boolean safeStar() {
		return isLevelMode() && (hasBalloons || hasApples);
	}

    /**
     * Writes the current screen as screenshots/screenshot.png under local storage, leaves
     * screenshot_fh pointing at that file, then removes the given image from its stage.
     */
    public void saveScreenshot(final Image image) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(Gdx.files.getLocalStoragePath(), "screenshots");
                final File screenshotFile = new File(file.toString(),"screenshot.png");
                GameWorld.screenshot_fh = Gdx.files.getFileHandle(screenshotFile.getAbsolutePath(), Files.FileType.Absolute);
               Pixmap pixmap_screen= Constants.getScreenshot(0,0, Gdx.graphics.getWidth(),Gdx.graphics.getHeight(),true);
                PixmapIO.writePNG(screenshot_fh, pixmap_screen);
                pixmap_screen.dispose();
                image.remove();
            }
        }).run();

}
    /**
     * Bodies are destroyed from the old world before a new world is created, and the old world is
     * disposed only after the new one is installed. resetObjects then builds everything into the
     * new static world, and lives are read again from the map.
     */
    public void restart() {
    	firstShoot=true;
		levelCleared=false;
		clearAll();
		World oldWorld = world ;
		world = new World(new Vector2(0, -4.8f), true);
		world.setContactListener(contactListener);
		if(oldWorld!=null) {
		oldWorld.dispose();
		}
		accumulator = 0;
		resetObjects();
        lives = Integer.parseInt(tiledMap.getLayers().get("objects").getProperties().get("lives", "1", String.class));
		renderer.reset(true);
		restartCount++;
        world.clearForces();
        setRunning();
    }

	public void clearAll() {
		mapBodyManager.destroyPhysics();
		objectsManager.clearAll();
	}

    /**
     * Clears the static event sink only if it still belongs to this instance, so a newer
     * GameWorld's sink is left in place.
     */
    public void dispose() {	// Box2D uses a lot of native code, make sure to destroy all the objects!
        if (GameObject.events == feel) GameObject.events = null;
		if(world!=null) {
			world.dispose();
			world = null;
		}
		particlesManager.dispose();
		if (tiledMap != null) {
			tiledMap.dispose();
			tiledMap = null;
		}
    }

    /** Fixed-tick sim state: an accumulator decouples the Box2D physics from frame rate. */
    private float accumulator;
    private static final float TICK = 1f / 60f;
    private static final int MAX_TICKS_PER_FRAME = 5;

    /**
     * The input stage, coach and feel update every frame whatever the state. Only RUNNING advances
     * the simulation.
     */
    public void update(float delta) {
		inputStage.update(delta);
		coach.update(delta, this);
		feel.update(delta);
        switch (currentState) {

            case MENU:
            case READY:
                updateReady(delta);
                break;

            case RUNNING:
                // Caps a long frame at 0.25 s, and feel's time scale can then shrink it further.
                delta = Math.min(delta, 0.25f); // spiral-of-death clamp
                delta *= feel.timeScale(); // feel can slow the simulation
                // Once the finale has started, fixed ticks stop and updateFinale takes over.
                if (finaleSim >= 0) {
                    updateFinale(delta);
                    particlesManager.update(delta);
                    break;
                }
                accumulator += delta;
                int ticks = 0;
                // Runs up to 5 ticks a frame. It stops early if the run ends or the finale starts
                // partway through. A delta of 0.04 gives 2 ticks and carries about 0.0067 s
                // forward.
                for (; ticks < MAX_TICKS_PER_FRAME
                        && accumulator >= TICK && currentState == GameState.RUNNING
                        && finaleSim < 0; ticks++) {
                    accumulator -= TICK;
                    runTime += TICK;
                    feel.tick(TICK);
                    updateRunning(TICK);
                }
                // drop any backlog left after the per-frame tick limit
                if (ticks == MAX_TICKS_PER_FRAME) {
                    accumulator = 0;
                }
                particlesManager.update(delta);
                break;

            case RESTART:
                restart();
                break;
        }
    }

    public boolean hasNextLevel() {
		return isLevelMode() && current_levelNo < Progress.LEVELS;
	}

    /**
     * Records the skip, clears the fail count, unlocks the next level, then loads it.
     */
    public void skipLevel() {
		Progress.recordSkip(current_levelNo);
		Progress.clearFails(current_levelNo);
		PrefsLoader.saveCurrentLevel(current_levelNo + 1);
		Platform.get().logEvent("level_skip", "level", String.valueOf(current_levelNo));
		nextLevel();
	}

	/**
	 * Expects a name like "Level7", which gives level 7 and the path "map/level7.tmx". A ".txt"
	 * file beside that path marks a JSON map level. A missing map sets comingSoon, and a missing
	 * .tmx falls back to TEST_MAP. renderer must already be set.
	 */
	public void startLevel(String level) {
        current_levelNo = Integer.parseInt(
                level.replace("Level", "")
        );
        currentLevel = level;
		if(Constants.isTestingLevels){
            File mapFolder = new File(Gdx.files.getLocalStoragePath(), "map");
            final File levelFile = new File(mapFolder.toString(),"level0.tmx");
            level_path = levelFile.getAbsolutePath();
        } else {
            level_path = "map/"+level.toLowerCase()+".tmx";
        }
			// The world must exist before loadMap and resetObjects create bodies in it.
			world = new World(new Vector2(0, -4.8f), true);
		world.setContactListener(contactListener);
			map_file = Gdx.files.internal(level_path.replace(".tmx", ".txt"));
			tiled_file = Gdx.files.internal(level_path);
        if (isMapLevelMode()) {
            tiledMap = new TmxMapLoader().load("map/map_open.tmx");
            if(!map_file.exists()){
                comingSoon=true;
            } else {
                  mapData = Constants.json.fromJson(Data.class, map_file);
            }
        } else {
            if(tiled_file.exists()) tiledMap = new TmxMapLoader().load(level_path);
            else {
                tiledMap = new TmxMapLoader().load("map/"+TEST_MAP);
                comingSoon = true;
            }
        }

		loadMap();
		resetObjects();
		currentState = GameState.READY;
		accumulator = 0;
		levelCleared = false;
		renderer.reset(true);
	}

	/**
	 * Decided by whether the .txt file assigned in startLevel exists, not by currentMode.
	 */
	public boolean isMapLevelMode() {
		return map_file.exists();
	}
	public Vector2 getGate_position() {
		return gate_position;
	}

	public void setGate_position(final Vector2 gate_position) {
		this.gate_position = gate_position;
	}

	public int getLives() {
		return lives;
	}

	/** Mode label for analytics. */
	public String modeName() {
		// Daily is checked first, so a daily map reports "daily" rather than "map".
		if (isDaily()) return "daily";
		if (isLevelMode()) return "level";
		return isMapTestMode() ? "map_test" : "map";
	}

	public String getLevelHint() {
		return levelHint;
	}

	public void setMapLevelMode() {
		currentMode = GameMode.MAP_LEVEL;
	}

	public void setRestart() {
		this.currentState = GameState.RESTART;
	}

	public void setLevelMode() {
		currentMode = GameMode.LEVEL;
	}

	public int getScore() {
		return score;
	}

	public float getParTime() {
		return minTime;
	}

	public void setMapTestMode() {
		currentMode = GameMode.MAP_TEST;
	}

	public void setInputStage(final InputStage inputStage) {
		this.inputStage = inputStage;
	}

	public InputStage getInputStage() {
		return inputStage;
	}

	/**
	 * Resets the accumulator and rebinds the static sink so the run starts with no backlog and
	 * events reach this instance's feel.
	 */
	public void setRunning() { // enter the running state
		MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
		currentState= GameState.RUNNING;
		accumulator = 0f; // no backlog from before the run
		GameObject.events = feel; // rebind the static event sink
		coach.onRunStart(this);
	}

    /**
     * Ignored unless RUNNING, so a second loss or a loss after a clear does nothing. A null reason
     * is stored as "".
     */
    public void setGameOver(String reason) { // every loss funnels here
        if (currentState != GameState.RUNNING) return;
		failReason = reason == null ? "" : reason;
		finishRun(false);
	}
}
