/*
 * Runs one play session by owning a GameWorld, its GameRenderer and its InputStage, all sized to a
 * 400x240 game area. Both constructors build the world first, give it to the renderer and input
 * stage, link those two back into the world, and then choose how play begins: running at once,
 * waiting on a level-ready step, or holding for a map card. Each frame advances the world by delta
 * and then renders it with the total run time. Hiding the screen disposes all three objects once.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Screen;
import com.zalvevik.GameWorld.GameRenderer;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.GameWorld.GameMode;
import com.zalvevik.GameWorld.InputStage;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.mapStore.Data;

/**
 * The game surface: runs a GameWorld together with its renderer and input
 * stage.
 */
public class GameScreen implements Screen {

    /**
     * The game area size passed to the world, renderer and input stage; the renderer takes the
     * width as an int.
     */
    protected float gameWidth = 400;
    protected float gameHeight = 240;

    private boolean disposed;
    private float runTime;

    private GameWorld gameWorld;
    private GameRenderer renderer;
    private InputStage inputStage;

    /** The story path, played from the ChapterScreen. */
    public GameScreen(String levelName, GameMode mode) {
        gameWorld = new GameWorld(levelName, gameWidth, gameHeight, mode);
        renderer = new GameRenderer(gameWorld, (int) gameWidth, gameHeight);
        inputStage = new InputStage(gameWorld, gameWidth, gameHeight);

        // The world gets both back-references before any start call below, since those calls may
        // reach the renderer or input through it.
        gameWorld.setRenderer(renderer);
        gameWorld.setInputStage(inputStage);

        // Map test mode resumes input straight away and skips startLevel.
        if (gameWorld.isMapTestMode()) {
            inputStage.resume();
            return;
        }
        gameWorld.startLevel(levelName);
        // With the level-testing flag the level starts running at once; otherwise readyLevel()
        // runs the normal lead-in.
        if (Constants.isTestingLevels) {
            gameWorld.setRunning();
            inputStage.resume();
            return;
        }
        inputStage.readyLevel();
    }

    /** Plays map data without a daily day. */
    public GameScreen(GameMode mode, Data data) {
        // A daily day of -1 marks play that is not a daily map.
        this(mode, data, -1);
    }

    public GameScreen(GameMode mode, Data data, int dailyDay) {
        gameWorld = new GameWorld(gameWidth, gameHeight, mode, data);
        gameWorld.dailyDay = dailyDay;
        renderer = new GameRenderer(gameWorld, (int) gameWidth, gameHeight);
        inputStage = new InputStage(gameWorld, gameWidth, gameHeight);

        gameWorld.setRenderer(renderer);
        gameWorld.setInputStage(inputStage);
        // Only a non-daily MAP_PLAY session holds for a card and waits in readyMap(); every other
        // case resumes input at once.
        if (mode == GameMode.MAP_PLAY && dailyDay < 0) {
            gameWorld.holdForCard();
            inputStage.readyMap();
        } else {
            inputStage.resume();
        }
    }

    @Override
    public void dispose() {
        // hide() disposes too, so this guard keeps the world, renderer and input from being freed
        // twice.
        if (disposed) {
            return;
        }
        disposed = true;
        gameWorld.dispose();
        renderer.dispose();
        inputStage.dispose();
    }

    @Override
    public void hide() {
        dispose();
    }

    /** False once the screen has been disposed. */
    public boolean isPlaying() {
        // Short-circuits on `disposed`, so the world is not queried after it has been freed;
        // otherwise this reports whether the world is running.
        return !disposed && gameWorld.isRunning();
    }

    @Override
    public void pause() {
        // Only input is paused here; resume() does nothing, so restarting play depends on the
        // input stage.
        inputStage.pause();
    }

    @Override
    public void render(float delta) {
        // Total elapsed time for the renderer, kept apart from the per-frame delta.
        runTime += delta;
        gameWorld.update(delta);
        renderer.render(delta, runTime);
    }

    @Override
    public void resize(int width, int height) {
        // Both get the new window size so drawing and touch mapping stay in step.
        renderer.resize(width, height);
        inputStage.resize(width, height);
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
    }

    public GameWorld world() {
        return gameWorld;
    }
}
