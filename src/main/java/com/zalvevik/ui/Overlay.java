package com.zalvevik.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.hiddenattacks.MainGame;
import com.spells.spellgame.managers.ListenerManager;

/** A full-screen card over whatever is behind it (menu, store, gameplay):
 *  its own dimmed 800x480 stage drawn above the game, pops in with a little
 *  slide, and takes input while it is open. */
public abstract class Overlay {

    public static final float WIDTH = 800f;
    public static final float HEIGHT = 480f;

    private static final Color TRAY = new Color(0.16f, 0.1f, 0.05f, 1f);

    protected final Stage stage;
    protected final SpriteBatch batch;
    protected float age;
    private final Color dim = new Color();

    private boolean open;
    private final boolean withBanner;
    private InputProcessor returnInput;

    public Overlay() {
        this(false);
    }

    /** @param withBanner leave room for the banner strip, and show the banner
     *  ad while the card is open. */
    public Overlay(boolean withBanner) {
        this.withBanner = withBanner;
        // Cards with a banner use a viewport that leaves room for the strip.
        stage = new Stage(withBanner ? View.withBannerStrip(WIDTH, HEIGHT) : View.viewport(WIDTH, HEIGHT), View.batch());
        // Fits the new viewport to the current screen at once, since resize only arrives on a
        // later size change.
        View.update(stage.getViewport(), Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        this.batch = (SpriteBatch) stage.getBatch();

        stage.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // Covers both the Android back key and Escape on desktop.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    onBack();
                    return true;
                }
                return false;
            }
        });
    }

    /** The actual card art. Runs after the dim and the strip have been drawn,
     *  with the batch carrying the card's fade-in. */
    public abstract void drawContent(SpriteBatch batch, float y);

    /** Drawn after the actors ({@code drawContent} -> actors -> this), for
     *  art that must sit over them. */
    public void drawOver(SpriteBatch batch, float y) {
    }

    /** Back key / back button. Does nothing by default. */
    public void onBack() {
    }

    /** Show it, taking input until it is closed; {@code previous} gets input
     *  back then. Cards with a banner put it up. */
    public void open(InputProcessor previous) {
        // Remembered so close can hand input back to whoever had it.
        returnInput = previous;
        Gdx.input.setInputProcessor(stage);
        open = true;
        age = 0f;
        // The card starts transparent and 14 units low. It fades in over 0.22 s and slides up over
        // 0.26 s, so the slide ends last.
        stage.getRoot().getColor().a = 0f;
        stage.getRoot().setY(-14f);
        stage.getRoot().addAction(Actions.parallel(
                Actions.fadeIn(0.22f),
                Actions.moveTo(0, 0, 0.26f, Interpolation.pow2Out)));
        if (withBanner && MainGame.listenerManager != null) {
            MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        }
    }

    public void close() {
        // Repeat calls do nothing, so the banner is hidden only once and input is restored only
        // once.
        if (!open) return;
        open = false;
        if (withBanner && MainGame.listenerManager != null) {
            MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
        }
        // Input is handed back only if the stage still holds it, so a processor set by someone
        // else in the meantime is not overwritten.
        if (Gdx.input.getInputProcessor() == stage) {
            Gdx.input.setInputProcessor(returnInput);
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void dispose() {
        close();
        stage.dispose();
    }

    public void resize(int width, int height) {
        View.update(stage.getViewport(), width, height);
    }

    public void act(float delta) {
        if (!open) return;
        age += delta;
        stage.act(delta);
    }

    public void draw() {
        if (!open) return;
        Gdx.gl.glEnable(GL20.GL_BLEND);
        stage.getViewport().apply();
        batch.setProjectionMatrix(stage.getCamera().combined);
        batch.begin();
        // The dim reaches full strength after 0.2 s. At 0.1 s it is at half.
        float a = Math.min(1f, age * 5f);
        dim.set(Ui.DIM.r, Ui.DIM.g, Ui.DIM.b, Ui.DIM.a * a);
        Ui.rect(batch, View.left(stage.getViewport()), View.bottom(stage.getViewport()),
                stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight(), dim);
        View.drawStrip(batch, stage.getViewport(), TRAY, Ui.BROWN);
        // The panel rides in on the stage root, so the batch must carry the
        // root's fade.
        batch.setColor(1, 1, 1, stage.getRoot().getColor().a);
        drawContent(batch, stage.getRoot().getY());
        batch.setColor(Color.WHITE);
        // Stage.draw begins the batch itself, and a second begin on an open batch throws, so it is
        // ended first.
        batch.end();
        stage.draw();
        batch.begin();
        drawOver(batch, stage.getRoot().getY());
        batch.setColor(Color.WHITE);
        batch.end();
    }

    /** Runs the action on a click, with the click sound. */
    public static void onClick(Actor actor, final Runnable action) {
        actor.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // The sound plays before the action, so it still plays when the action closes the
                // card.
                Constants.playSound(AssetLoader.click_sound);
                action.run();
            }
        });
    }
}
