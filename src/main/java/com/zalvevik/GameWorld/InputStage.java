/*
 * Builds the on-screen controls for a level and turns player touches and keys into game actions.
 * The constructor makes a stage with restart and pause buttons, a key listener and a slingshot
 * drag listener, and makes that stage the input target. Pause, level, map and result cards are
 * shown one at a time through open, which disposes the previous card and hides the buttons; resume
 * and restart close the card and show the buttons again. The game loop is expected to call update,
 * draw and resize on it, and dispose once at the end.
 */
package com.zalvevik.GameWorld;


import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zalvevik.GameObjects.Gulel;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.net.Api;
import com.zalvevik.ui.LevelCard;
import com.zalvevik.ui.MapCard;
import com.zalvevik.ui.MapLiveCard;
import com.zalvevik.ui.Overlay;
import com.zalvevik.ui.PauseCard;
import com.zalvevik.ui.ResultCard;
import com.zalvevik.ui.View;

import java.util.List;

public class InputStage {
    protected final Stage stage;
    private final Skin skin = AssetLoader.skin;
    private final GameWorld gameWorld;
    private final Button restartButton;
    private final Button pauseButton;
    private Overlay overlay;
    private boolean disposed;
    private final float gameWidth;
    private final float gameHeight;

    public InputStage(GameWorld gameWorld, float gameWidth, float gameHeight) {
        this.gameWorld = gameWorld;
        this.gameWidth = gameWidth;
        this.gameHeight = gameHeight;

        // The stage takes all input from here on, and BACK is caught so the system does not handle
        // that key itself.
        stage = View.stage(gameWidth, gameHeight);
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        restartButton = new Button(skin, "restart_small");
        restartButton.setTransform(true);
        restartButton.setScale(.5f);
        // With scaling about the default bottom-left origin, the button is drawn at half its
        // height, so its top sits 10 units below the top of the game area.
        restartButton.setPosition(10f, gameHeight - 10f - restartButton.getHeight() / 2f);
        restartButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                Constants.playSound(AssetLoader.click_sound);
                restart();
            }
        });
        stage.addActor(restartButton);

        pauseButton = new Button(skin, "pause");
        pauseButton.setTransform(true);
        pauseButton.setScale(.5f);
        pauseButton.setPosition(gameWidth - pauseButton.getWidth() / 2f - 18f, gameHeight - 10f - pauseButton.getHeight() / 2f);
        pauseButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                Constants.playSound(AssetLoader.click_sound);
                pause();
            }
        });
        stage.addActor(pauseButton);
        placeHud();

        // BACK and ESCAPE pause the game; W (clear the level, marked as assisted) and K (break one
        // object) work only when debug tools are on and the game is running.
        stage.addListener(new InputListener() {
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    pause();
                    return true;
                }
                if (Constants.debugTools && gameWorld.isRunning() && keycode == Input.Keys.W) {
                    gameWorld.debugAssisted = true;
                    gameWorld.setLevelClearedState();
                    return true;
                }
                if (Constants.debugTools && gameWorld.isRunning() && keycode == Input.Keys.K) {
                    gameWorld.getObjectsManager().breakOne();
                    return true;
                }
                return false;
            }
        });
        // This field is set before the constructor body runs, because instance initializers run
        // first, so it is not null here even though it is declared further down.
        stage.addListener(slingshotListener);
        if (Constants.debugTools) {
            stage.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    // In debug builds, a tap above y 200 and within 50 units of x 200 breaks
                    // objects through the objects manager.
                    if (gameWorld.isRunning() && y > 200f && Math.abs(x - 200f) < 50f) {
                        gameWorld.getObjectsManager().debugBreak();
                    }
                }
            });
        }
    }

    private final ClickListener slingshotListener = new ClickListener() {
        public void touchDragged(InputEvent e, float x, float y, int p) {
            // A slingshot that already holds its stone takes every drag until release, so a finger
            // that slides over another slingshot does not grab a second stone.
            if (!gameWorld.isRunning()) return;
            final List<Gulel> gulels = gameWorld.getObjectsManager().getGulels();
            if (gulels != null) {
                for (Gulel g : gulels) {
                    if (g.isStoneHeld()) {
                        g.dragStone(gameWorld.getWorld(), x, y);
                        return;
                    }
                }
                for (final Gulel gulel : gulels) {
                    // The query box shrinks to one point, the touch scaled by 2 / PPM into physics
                    // units, so only fixtures under the finger are reported.
                    gameWorld.getWorld().QueryAABB(new QueryCallback() {
                        public boolean reportFixture(Fixture f) {
                            // Grab fixtures carry the slingshot's id as an Integer; other
                            // fixtures are ignored.
                            if (f.getUserData() instanceof Integer && (int) (Integer) f.getUserData() == gulel.id) {
                                gulel.dragStone(gameWorld.getWorld(), x, y);
                            }
                            // Returning true lets the query go on past fixtures that overlap the
                            // grab fixture.
                            return true;
                        }
                    }, x * 2f / Box2dVars.PPM, y * 2f / Box2dVars.PPM, x * 2f / Box2dVars.PPM, y * 2f / Box2dVars.PPM);
                }
            }
        }

        public void touchUp(InputEvent e, float x, float y, int p, int b) {
            // The super call keeps ClickListener's pressed and over state in step with the touch.
            super.touchUp(e, x, y, p, b);
            List<Gulel> gulels = gameWorld.getObjectsManager().getGulels();
            if (gulels == null) return;
            for (Gulel g : gulels) {
                if (g.isStoneHeld()) {
                    // A try is counted only while GameWorld.firstShoot is set, and in map play
                    // mode that shot is also reported to the server.
                    if (GameWorld.firstShoot) {
                        gameWorld.tries++;
                        if (gameWorld.isMapPlayMode()) Api.mapAction("saveMapPlay", gameWorld.mapData);
                    }
                    // Only the first slingshot holding a stone is released, at the point where the
                    // finger lifted.
                    g.release(gameWorld.getWorld(), x, y);
                    return;
                }
            }
        }
    };

    /**
     * Only one overlay lives at a time: the old one is disposed before the new one opens, and the
     * buttons stay hidden until resume.
     */
    private void open(Overlay next) {
        if (overlay != null) overlay.dispose();
        overlay = next;
        overlay.open(stage);
        setHud(false);
    }

    // Moves the HUD buttons inside the screen's safe insets when the viewport allows it.
    private void placeHud() {
        Viewport viewport = stage.getViewport();
        // Converts screen pixels, such as safe insets, into world units; max(1, …) avoids dividing
        // by zero when the reported width is 0.
        float unit = viewport.getWorldWidth() / Math.max(1, Gdx.graphics.getWidth());
        float left = View.left(viewport) + Gdx.graphics.getSafeInsetLeft() * unit + 12f;
        float right = View.right(viewport) - Gdx.graphics.getSafeInsetRight() * unit - 12f;
        float restartW = restartButton.getWidth() * restartButton.getScaleX();
        float pauseW = pauseButton.getWidth() * pauseButton.getScaleX();

        // The inset-aware x is used only when it lies at least 4 units left of the game area.
        // Example: left = -48 and a 64-wide button at scale 0.5 gives 32 - 48 = -16 ≤ -4, so x =
        // -48; otherwise the default 10 is kept.
        restartButton.setX(restartW + left <= -4f ? left : 10f);
        pauseButton.setX(right - pauseW >= gameWidth + 4f ? right - pauseW : gameWidth - pauseButton.getWidth() / 2f - 18f);
    }

    private void setHud(boolean visible) {
        pauseButton.setVisible(visible);
        // The restart button stays hidden while GameWorld.comingSoon is set, even when the HUD is
        // shown.
        restartButton.setVisible(visible && !GameWorld.comingSoon);
    }

    public void dispose() {
        // The flag makes a second call do nothing, so the stage and overlay are disposed only
        // once.
        if (disposed) return;
        disposed = true;
        if (overlay != null) overlay.dispose();
        stage.dispose();
    }

    public void draw(SpriteBatch batch, ShapeRenderer sr) {
        // The stage's viewport is applied before drawing, and the overlay is drawn after the stage
        // so it appears on top.
        stage.getViewport().apply();
        stage.draw();
        if (overlay != null) overlay.draw();
    }

    public Stage getStage() {
        return stage;
    }

    public void pause() {
        // Does nothing when the game is stopped or a card is already open, so repeated BACK
        // presses don't stack pause cards.
        if (!gameWorld.isRunning() || (overlay != null && overlay.isOpen())) return;
        gameWorld.pause();
        open(new PauseCard(gameWorld));
    }

    public void readyLevel() {
        open(new LevelCard(gameWorld));
    }

    public void readyMap() {
        open(new MapCard(gameWorld));
    }

    public void resize(int width, int height) {
        View.update(stage.getViewport(), width, height);
        placeHud();
        if (overlay != null) overlay.resize(width, height);
    }

    public void restart() {
        gameWorld.setRestart();
        resume();
    }

    public void resume() {
        // The overlay is closed but kept; it is disposed only by the next open or by dispose.
        if (overlay != null && overlay.isOpen()) overlay.close();
        Gdx.input.setInputProcessor(stage);
        setHud(true);
    }

    public void showResult() {
        open(new ResultCard(gameWorld));
    }

    public void update(float delta) {
        stage.act(delta);
        if (overlay != null) overlay.act(delta);
    }

    public void uploadMap(final ResultCard card) {
        // The map JSON is read now, before the dialog opens, so the upload sends the map as it was
        // when the player chose to upload.
        final String data = gameWorld.getObjectsManager().mapJsonString;
        Gdx.input.getTextInput(new Input.TextInputListener() {
            public void input(String value) {
                String name = value == null ? "" : value.trim();
                // The name is trimmed first: "  Fort  " becomes "Fort", 4 characters, which
                // passes; an empty or null reply fails the 3-character minimum.
                if (name.length() < 3 || name.length() > 30) {
                    card.setNote("Map names need 3 to 30 letters.");
                    return;
                }
                // Any "@" or any run of ten digits in a row rejects the name, so "call 5551234567"
                // is refused.
                if (name.contains("@") || name.matches(".*\\d{10}.*")) {
                    card.setNote("Keep e-mails and phone numbers out of map names.");
                    return;
                }
                card.setNote("Uploading...");
                Api.uploadMap(name, data, gameWorld.tries, new Api.Callback<String>() {
                    public void done(String error) {
                        // On success the live-map card replaces the current overlay through open;
                        // on failure the server's error text is shown on the result card.
                        if (error == null) open(new MapLiveCard(name, gameWorld.resultTime));
                        else card.setNote(error);
                    }
                });
            }

            public void canceled() {
            }
        }, "Name your map", "", "Castle of doom");
    }
}
