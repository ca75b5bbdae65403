/*
 * Draws a tappable tile that promotes another game. The constructor loads the game's icon as a
 * mipmapped texture and attaches a click listener that plays the click sound and opens the game.
 * `act` accumulates elapsed time, which `draw` uses to pulse the "NEW" flag while the game is not
 * yet opened. `draw` lays out the cream tile, the vertically centred icon, the title, the optional
 * flag and a tagline that shrinks to fit. The tile owns its icon texture, and only `dispose` frees
 * it, so the owner must call it.
 */
package com.zalvevik.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.platform.CrossPromo;

/**
 * Cross-promo tile: a cream tile with another game's icon, title and tagline,
 * plus a pulsing red "NEW" flag until the game has been opened. Tapping it
 * opens the promoted game.
 */
public class PromoTile extends Actor {

    /**
     * Icon side length, which also centres the icon vertically: with pad = (h - 72) / 2, a 100 px
     * tile gives pad 14, so text starts at x + 96.
     */
    private static final float ICON = 72f;

    private final CrossPromo.Game game;
    private final Texture icon;
    private final GlyphLayout layout = new GlyphLayout();
    private final ClickListener click;
    private float time;

    public PromoTile(final CrossPromo.Game game, float x, float y, float w, float h) {
        this.game = game;
        icon = new Texture(Gdx.files.internal(game.iconPath()), true);
        icon.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        setBounds(x, y, w, h);
        click = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Constants.playSound(AssetLoader.click_sound);
                game.open();
            }
        };
        addListener(click);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        time += delta;
    }

    public void dispose() {
        icon.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // While the tile is pressed, the whole tile is drawn 2 px lower to look pushed in.
        float x = getX(), y = getY() - (click.isVisualPressed() ? 2 : 0);
        float w = getWidth(), h = getHeight();
        Ui.tile(batch, x, y, w, h, Ui.CREAM);

        float pad = (h - ICON) / 2f;
        batch.setColor(Color.WHITE);
        batch.draw(icon, x + pad, y + pad, ICON, ICON);

        float textX = x + pad + ICON + 10f;
        float textW = w - (textX - x) - 10f;

        float gameLabelW = Ui.smallText(batch, game.title.toUpperCase(), textX, y + h - 24f,
                0.52f, Ui.GREEN, Align.left);
        if (!game.opened()) {
            // The width factor swings between 0.94 and 1.06, so the pill width ranges from about
            // 43.2 to 48.8 px, and the "NEW" text stays centred on it.
            float pulse = 1f + (float) Math.sin(time * 5f + 3f) * 0.06f;
            Ui.pill(batch, textX + gameLabelW + 8f, y + h - 35f, 46f * pulse, 22f, Ui.RED);
            Ui.smallText(batch, "NEW", textX + gameLabelW + 8f + 46f * pulse / 2f, y + h - 24f,
                    0.4f, Color.WHITE, Align.center);
        }

        // Wrap the tagline and shrink the font step by step until it fits the tile.
        BitmapFont f = AssetLoader.font_label;
        float scale = 0.74f;
        f.getData().setScale(scale);
        layout.setText(f, game.tagline, Ui.BROWN, textW, Align.left, true);
        float top = y + h - 42f, bottom = y + 10f;
        // Shrinking stops once the text fits between top and bottom or the scale is no longer
        // above 0.5, so a very long tagline can still overflow the bottom edge.
        while (layout.height > top - bottom && scale > 0.5f) {
            scale -= 0.04f;
            f.getData().setScale(scale);
            layout.setText(f, game.tagline, Ui.BROWN, textW, Align.left, true);
        }
        f.draw(batch, layout, textX, top);
        // The font comes from AssetLoader and other code uses it, so its scale is reset to 1 after
        // drawing.
        f.getData().setScale(1f);
    }
}
