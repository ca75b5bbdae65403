/*
 * Confirmation card shown once a map is published. The constructor formats the title and optional
 * time line once and wires CHALLENGE FRIENDS to Sharing.shareOwnMap with the same name and time.
 * MY MAPS and the back key both run onBack. super(true) reserves the banner strip and shows the
 * banner ad while the card is open.
 */
package com.zalvevik.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.mapStore.MapConstants;
import com.zalvevik.progress.Sharing;

/** Shown once a map is live in the store: the big button hands it to
 *  friends ({@link Sharing#shareOwnMap}). */
public final class MapLiveCard extends Overlay {

    /**
     * 160 + 480 / 2 = 400, the centre used for all text.
     */
    private static final float PW = 480, PH = 330;
    private static final float PX = 160, PY = 60;

    private static final Color TIME = new Color(1f, 0.55f, 0.12f, 1f);

    private final String title;
    private final String timeLine;

    public MapLiveCard(final String mapName, final float time) {
        super(true);
        // Names over 24 characters keep 23 plus "..." inside the quotes. A 30-character name gives
        // 26 characters.
        this.title = "\"" + (mapName.length() > 24 ? mapName.substring(0, 23) + "..." : mapName) + "\"";
        // A time of zero or less leaves this null, and drawContent then skips the line.
        this.timeLine = time > 0 ? "YOUR TIME TO BEAT: " + ResultCard.seconds(time) : null;

        Actor share = Ui.button("CHALLENGE FRIENDS", Ui.BLUE, 260, 66, 0.72f);
        share.setPosition(356, 82);
        stage.addActor(share);
        onClick(share, new Runnable() {
            public void run() {
                Sharing.shareOwnMap(mapName, time);
            }
        });

        Actor mine = Ui.button("MY MAPS", Ui.STONE, 150, 56, 0.74f);
        mine.setPosition(184, 87);
        stage.addActor(mine);
        onClick(mine, new Runnable() {
            public void run() {
                onBack();
            }
        });
    }

    public void drawContent(SpriteBatch batch, float y) {
        float a = batch.getColor().a;
        Ui.card(batch, PX, y + PY, PW, PH, a);
        float top = y + PY + PH;

        Ui.ribbon(batch, 400, top + 4, 380, 70, Ui.GREEN, a);
        Ui.smallText(batch, "YOUR MAP IS LIVE!", 400, top + 6, 0.82f, Color.WHITE, Align.center);

        Ui.label(batch, title, 400, top - 44 - 6, 0.9f, Ui.INK, Align.center);

        Ui.body(batch, "Players everywhere can find it in the map store now. "
                + "Send it to your friends: their plays, best times and "
                + "reactions show on your map's card.", 400, top - 44 - 68, 410, Ui.BROWN);

        if (timeLine != null) {
            Ui.smallText(batch, timeLine, 400, y + PY + 122, 0.56f, TIME, Align.center);
        }
    }

    public void onBack() {
        close();
        // showMine runs before the screen change, so the store opens on the player's own maps.
        MapConstants.mapScreen.showMine();
        Constants.goToScreen(MapConstants.mapScreen);
    }
}
