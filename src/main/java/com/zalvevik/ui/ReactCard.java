/*
 * Builds a modal overlay with one button for each reaction phrase, laid out in a two-column grid,
 * plus NOT FUN and CLOSE buttons. Each phrase button closes the overlay and reports its index to
 * the listener, and NOT FUN reports -1. CLOSE only goes through `onBack` and never calls the
 * listener. `drawContent` paints the card, the ribbon and the subtitle shifted by offsetY and
 * faded with the batch's alpha.
 */
package com.zalvevik.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.zalvevik.progress.MapComments;

/**
 * "How was it?" overlay that lets the player pick a reaction phrase.
 */
public final class ReactCard extends Overlay {

    public interface Listener {

        void picked(int phraseIndex);
    }

    /**
     * Panel size and origin; the button positions and the card drawing are both derived from them.
     */
    private static final float PW = 500f, PH = 330f, PX = 150f, PY = 70f;
    private final String subtitle;

    public ReactCard(String question, final int chosen, final Listener listener) {
        super(false);
        // A question longer than 18 characters is cut to its first 17 plus "...", so a
        // 25-character question becomes 20 characters.
        subtitle = "Your pick goes to " + (question.length() > 18
                ? question.substring(0, 17) + "..." : question) + ".";

        for (int i = 0; i < MapComments.PHRASES.length; i++) {
            final int id = i;
            // The current pick shows gold whatever its kind; otherwise like phrases are green and
            // the rest blue.
            Color col = id == chosen ? Ui.GOLD : MapComments.isLike(i) ? Ui.GREEN : Ui.BLUE;
            Actor b = Ui.button(MapComments.PHRASES[i], col, 212, 46, 0.56f);
            // Even indexes go in the left column at x 178 and odd ones in the right column at x
            // 410; each row (id / 2) sits 52 px lower, starting at y 288, so index 3 lands at
            // (410, 236).
            b.setPosition(id % 2 == 0 ? PX + 28f : PX + 260f, PY + PH - 112f - id / 2 * 52f);
            stage.addActor(b);
            onClick(b, new Runnable() {
                @Override
                public void run() {
                    close();
                    listener.picked(id);
                }
            });
        }
        Actor no = Ui.button("NOT FUN", Ui.RED, 120, 40, 0.54f);
        no.setPosition(270f, PY + 16f);
        stage.addActor(no);
        onClick(no, new Runnable() {
            @Override
            public void run() {
                close();
                listener.picked(-1);
            }
        });
        Actor close = Ui.button("CLOSE", Ui.STONE, 120, 40, 0.54f);
        close.setPosition(410f, PY + 16f);
        stage.addActor(close);
        onClick(close, new Runnable() {
            @Override
            public void run() {
                onBack();
            }
        });
    }

    @Override
    public void drawContent(SpriteBatch b, float offsetY) {
        float a = b.getColor().a;
        Ui.card(b, PX, offsetY + PY, PW, PH, a);
        // Horizontal centre of the panel: PX + PW / 2 = 150 + 250.
        float cx = 400f;
        float top = offsetY + PY + PH;
        Ui.ribbon(b, cx, top + 4f, 320, 64, Ui.PURPLE, a);
        Ui.smallText(b, "HOW WAS IT?", cx, top + 6f, 0.78f, Color.WHITE, Align.center);
        Ui.label(b, subtitle, cx, top - 42f, 0.66f, Ui.BROWN, Align.center);
    }

    @Override
    public void onBack() {
        close();
    }
}
