/*
 * Each frame clears to light blue, draws the logo into an 800x480 game area with the shared batch,
 * and adds the frame's delta to a running time; once that time reaches 1.5 s it sets the screen
 * MainScreen.entry returns. The viewport is fitted when the screen is made and on every resize.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ui.View;

/** Shows the logo for a moment, then hands on to the launch's first screen. */
public class SplashScreen extends ScreenAdapter {

    private static final float SHOWN = 1.5f;

    private final Game game;
    private final ExtendViewport viewport = View.viewport(800, 480);
    private float time;

    public SplashScreen(Game game) {
        this.game = game;
        View.update(viewport, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.55f, 0.83f, 0.97f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        viewport.apply();
        SpriteBatch batch = View.batch();
        batch.setProjectionMatrix(viewport.getCamera().combined);
        batch.begin();
        // The logo fades in over the first half second.
        batch.setColor(1, 1, 1, Math.min(1f, time * 2f));
        // The 512x256 logo is centred in the game area: 144 + 256 = 400 and 112 + 128 = 240.
        batch.draw(AssetLoader.logo, 144, 112, 512, 256);
        // The batch is shared with other screens, so its tint is reset.
        batch.setColor(1, 1, 1, 1);
        batch.end();
        // Time advances after drawing, so the first frame draws the logo at alpha 0.
        time += delta;
        if (time >= SHOWN) game.setScreen(MainScreen.entry());
    }

    @Override
    public void resize(int width, int height) {
        View.update(viewport, width, height);
    }
}
