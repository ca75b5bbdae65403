package com.zalvevik.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zalvevik.platform.Platform;

/**
 * Viewports that keep the game area (0,0)-(width,height) whole and centred, extending the world
 * beyond it on the longer side; banner viewports also keep the bottom strip where the banner ad
 * sits free of content. One sprite batch is shared by the screens' stages.
 */
public class View {

    private static SpriteBatch batch;

    /** A viewport whose bottom strip, the banner's share of the screen, lies below the game area. */
    private static class Strip extends ExtendViewport {
        float strip;

        Strip(float width, float height) {
            super(width, height, new OrthographicCamera());
        }
    }

    public static SpriteBatch batch() {
        if (batch == null) batch = new SpriteBatch();
        return batch;
    }

    public static void disposeBatch() {
        if (batch != null) batch.dispose();
        batch = null;
    }

    public static ExtendViewport viewport(float width, float height) {
        return viewport(width, height, new OrthographicCamera());
    }

    public static ExtendViewport viewport(float width, float height, OrthographicCamera camera) {
        return new ExtendViewport(width, height, camera);
    }

    public static ExtendViewport withBannerStrip(float width, float height) {
        return new Strip(width, height);
    }

    public static Stage stage(float width, float height) {
        Stage stage = new Stage(viewport(width, height), batch());
        update(stage.getViewport(), Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        return stage;
    }

    /** Fits the viewport to the screen and centres the game area in it, above any banner strip. */
    public static void update(Viewport viewport, int width, int height) {
        ExtendViewport v = (ExtendViewport) viewport;
        float gameHeight = v.getMinWorldHeight();
        float fraction = viewport instanceof Strip ? Platform.get().bannerScreenFraction() : 0f;
        if (fraction > 0) v.setMinWorldHeight(gameHeight / (1 - fraction));
        v.update(width, height);
        v.setMinWorldHeight(gameHeight);
        float strip = fraction * v.getWorldHeight();
        if (viewport instanceof Strip) ((Strip) viewport).strip = strip;
        // The game area sits centred in what lies above the strip.
        v.getCamera().position.set(v.getMinWorldWidth() / 2f, (gameHeight - strip) / 2f, 0);
        v.getCamera().update();
    }

    public static float left(Viewport viewport) {
        return viewport.getCamera().position.x - viewport.getWorldWidth() / 2f;
    }

    public static float right(Viewport viewport) {
        return viewport.getCamera().position.x + viewport.getWorldWidth() / 2f;
    }

    public static float bottom(Viewport viewport) {
        return viewport.getCamera().position.y - viewport.getWorldHeight() / 2f;
    }

    /** Covers everything the viewport shows with the texture. */
    public static void fill(SpriteBatch batch, Texture texture, Viewport viewport) {
        batch.draw(texture, left(viewport), bottom(viewport), viewport.getWorldWidth(), viewport.getWorldHeight());
    }

    /** Paints the banner strip of a banner viewport, with a line along its top edge. */
    public static void drawStrip(SpriteBatch batch, Viewport viewport, Color fill, Color edge) {
        if (!(viewport instanceof Strip) || ((Strip) viewport).strip <= 0) return;
        float strip = ((Strip) viewport).strip;
        Ui.rect(batch, left(viewport), bottom(viewport), viewport.getWorldWidth(), strip, fill);
        Ui.rect(batch, left(viewport), bottom(viewport) + strip - 2f, viewport.getWorldWidth(), 2f, edge);
    }

    /** Repeats the map's edge columns of tiles outward over the part of the world beyond the map. */
    public static void extendTiles(SpriteBatch batch, TiledMap map, Viewport viewport) {
        for (MapLayer layer : map.getLayers()) {
            if (!(layer instanceof TiledMapTileLayer) || !layer.isVisible()) continue;
            TiledMapTileLayer tiles = (TiledMapTileLayer) layer;
            float w = tiles.getTileWidth(), h = tiles.getTileHeight(), mapRight = tiles.getWidth() * w;
            float left = left(viewport), right = right(viewport);
            for (int row = 0; row < tiles.getHeight(); row++) {
                TiledMapTileLayer.Cell first = tiles.getCell(0, row), last = tiles.getCell(tiles.getWidth() - 1, row);
                for (float x = -w; first != null && x + w > left; x -= w)
                    batch.draw(first.getTile().getTextureRegion(), x, row * h, w, h);
                for (float x = mapRight; last != null && x < right; x += w)
                    batch.draw(last.getTile().getTextureRegion(), x, row * h, w, h);
            }
        }
    }
}
