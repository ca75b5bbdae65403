/*
 * Builds the map's stats card on Overlay's stage. The constructor adds the PLAY, SHARE/CHALLENGE
 * and STORE buttons, then calls prepare twice: once with the local map data, and again when
 * Api.mapCard calls back. prepare turns the map, any fetched stats and any ChallengeLink into
 * ready-made strings and arrays. drawContent only reads those fields each frame. Before the second
 * prepare, the callback copies the server's counts onto the shared map object.
 */
package com.zalvevik.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.Nav;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.mapStore.Data;
import com.zalvevik.mapStore.MapScreen;
import com.zalvevik.net.Api;
import com.zalvevik.progress.ChallengeLink;
import com.zalvevik.progress.MapComments;
import com.zalvevik.progress.Sharing;

/** The map's report card: your best, the top times, what players are
 *  saying, and the big PLAY button. */
public final class MapCard extends Overlay {

    /**
     * The panel sits in the 800x480 stage: 110 + 580 / 2 = 400, the x that all centred text uses.
     */
    private static final float PW = 580, PH = 380;
    private static final float PX = 110, PY = 40;

    private static final Color CHIP = new Color(0.62f, 0.42f, 0.22f, 1f),
            GOOD = new Color(0.24f, 0.6f, 0.2f, 1f),
            CHALLENGE = new Color(1f, 0.55f, 0.12f, 1f),
            MINE_ROW = new Color(0.86f, 0.96f, 0.82f, 1f),
            REACTION = new Color(0.98f, 0.9f, 0.74f, 1f);

    private final GameWorld world;
    private final Data map;
    /**
     * True when the signed-in user id equals the map's user_id. It switches the share label, the
     * ribbon colour and the footer wording.
     */
    private final boolean own;

    /**
     * stats stays null until the callback delivers a non-null result. loading turns false after
     * any callback, so drawContent can tell "Loading..." from "Needs the internet".
     */
    private Api.MapStats stats;
    private boolean loading = true;

    private String title;
    private String by;
    /**
     * Three chip texts: 0 is plays, 1 is cleared percent, 2 is likes. drawContent loops over
     * exactly three.
     */
    private final String[] tiles = new String[3];
    /**
     * These start empty so drawContent's row loops run zero times before stats arrive. rowMine
     * runs parallel to rows.
     */
    private String[] rows = new String[0];
    private String[] rowTimes = new String[0];
    private String[] reactions = new String[0];
    private boolean[] rowMine = new boolean[0];
    private String footer;
    private Color footerColor = Ui.BROWN;
    private boolean footerSmall;

    public MapCard(final GameWorld world) {
        super(false);
        this.world = world;
        this.map = world.mapData;
        this.own = Constants.user_id.equals(map.user_id);

        Actor play = Ui.button("PLAY", Ui.GREEN, 180, 66, 1.15f);
        play.setPosition(484, 62);
        stage.addActor(play);
        onClick(play, new Runnable() {
            public void run() {
                close();
                world.setRunning();
                world.getInputStage().resume();
            }
        });

        // The longer CHALLENGE label gets a smaller text scale (0.64) than SHARE (0.78).
        Actor share = Ui.button(own ? "SHARE" : "CHALLENGE", Ui.BLUE, 150, 56, own ? 0.78f : 0.64f);
        share.setPosition(299, 67);
        stage.addActor(share);
        onClick(share, new Runnable() {
            public void run() {
                // Passes the player's best in centiseconds, or 0 while stats have not arrived.
                Sharing.shareMap(map, stats != null ? stats.mine : 0);
            }
        });

        Actor store = Ui.button("STORE", Ui.STONE, 110, 56, 0.74f);
        store.setPosition(136, 67);
        stage.addActor(store);
        onClick(store, new Runnable() {
            public void run() {
                onBack();
            }
        });

        // This first pass gives the card text before the network answers.
        prepare();
        Api.mapCard(map, new Api.Callback<Api.MapStats>() {
            public void done(Api.MapStats s) {
                loading = false;
                if (s != null) {
                    stats = s;
                    // Keep the cached store card's numbers in step.
                    map.plays = s.map.plays;
                    map.likes = s.map.likes;
                    map.tries = s.map.tries;
                    map.all_wins = s.map.all_wins;
                    // The creator name is filled only when the local one is empty. won and liked
                    // only ever rise through max. A comment from the server is taken only while
                    // the local one is negative.
                    if (map.fb_name == null || map.fb_name.length() == 0) map.fb_name = s.map.fb_name;
                    map.won = Math.max(map.won, s.map.won);
                    map.liked = Math.max(map.liked, s.map.liked);
                    if (map.comment < 0) map.comment = s.myComment;
                }
                // Runs even when s is null, so the footer changes from empty to the offline
                // message.
                prepare();
            }
        });
    }

    /**
     * A string longer than max keeps max - 1 characters plus "...". For example, max 24 on a
     * 30-character name gives 23 + 3 = 26 characters. Null gives "".
     */
    private static String cut(String s, int max) {
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max - 1) + "...";
    }

    private void prepare() {
        title = cut(map.map_id, 24);
        by = own ? "Your map" : "by " + cut(MapScreen.creatorName(map), 22);

        tiles[0] = "PLAYS " + Ui.number(map.plays);
        // The percentage is all_wins * 100 / tries, rounded and capped at 100. For example, 7 wins
        // over 9 tries gives 77.8, shown as 78%. Zero plays or zero tries shows NEW MAP, which
        // also avoids dividing by zero.
        tiles[1] = map.plays > 0 && map.tries > 0
                ? "CLEARED " + Math.min(100, Math.round(map.all_wins * 100f / map.tries)) + "%"
                : "NEW MAP";
        tiles[2] = "LIKES " + Ui.number(map.likes);

        if (stats != null) {
            rows = new String[stats.bestNames.length];
            rowTimes = new String[rows.length];
            // rowMine is the stats array itself. drawContent indexes it and bestCentis by row, so
            // both must be at least as long as bestNames.
            rowMine = stats.bestMine;
            for (int i = 0; i < rows.length; i++) {
                // For example, the first entry "big_bob" with 1234 centis becomes "1.  big bob"
                // and 12.34 seconds.
                rows[i] = (i + 1) + ".  " + cut(stats.bestNames[i].replace('_', ' '), 14);
                rowTimes[i] = ResultCard.seconds(stats.bestCentis[i] / 100f);
            }
            String said = MapComments.top(stats.comments, 4);
            // The top comments are split on three spaces. The empty-string check avoids the single
            // blank entry that splitting "" would give.
            reactions = said.length() == 0 ? new String[0] : said.split("   ");
        }

        // The footer is picked in a fixed order: challenge, then no stats, then the player's own
        // best, then the map's owner, then everyone else. Colour and size are reset first so an
        // earlier pass cannot leak through.
        ChallengeLink challenge = ChallengeLink.forRun(world);
        footerSmall = false;
        footerColor = Ui.BROWN;
        if (challenge != null) {
            // A challenge with a time asks the player to beat it. Without one, it only says who
            // sent the map.
            footer = challenge.centis > 0
                    ? "Beat " + challenge.nameInSentence() + "'s "
                        + ResultCard.seconds(challenge.seconds()) + "!"
                    : challenge.shortName() + " sent you this map. Knock it all down!";
            footerColor = CHALLENGE;
            footerSmall = true;
        } else if (stats == null) {
            // While loading, the footer is empty, which drawContent skips.
            footer = loading ? "" : (own
                    ? "Share your map to get players and reactions."
                    : "Knock down every block. Each balloon or apple hit adds 3s!");
        } else if (stats.mine > 0) {
            // For example, mine 4567, rank 3 and 120 times gives the 45.67-second best followed by
            // "#3 of 120".
            footer = "Your best: " + ResultCard.seconds(stats.mine / 100f)
                    + "   #" + stats.rank + " of " + Ui.number(stats.times);
            footerColor = GOOD;
        } else if (own) {
            footer = stats.times > 0
                    ? Ui.number(stats.times) + (stats.times == 1 ? " player has" : " players have")
                        + " a time on your map. Share it for more!"
                    : "No times yet. Share your map to get players!";
        } else {
            footer = stats.times > 0 ? "Clear it to get on the board!" : "No times yet. Set the first one!";
        }
    }

    public void drawContent(SpriteBatch batch, float y) {
        float a = batch.getColor().a;
        Ui.card(batch, PX, y + PY, PW, PH, a);
        float top = y + PY + PH;

        // The ribbon is purple on the player's own maps and blue otherwise.
        Ui.ribbon(batch, 400, top + 4, 400, 70, own ? Ui.PURPLE : Ui.BLUE, a);
        Ui.label(batch, title, 400, top + 8, 0.9f, Color.WHITE, Align.center);
        Ui.label(batch, by, 400, top - 44, 0.74f, Ui.BROWN, Align.center);

        // The three stats, each in its own little chip.
        float tileY = top - 88;
        for (int i = 0; i < 3; i++) {
            // The chip centres land at 228, 400 and 572. Each chip is 160 wide, so 12 pixels
            // separate neighbours.
            float cx = 400 + (i - 1) * 172;
            Ui.tile(batch, cx - 80, tileY - 21, 160, 42, CHIP);
            Ui.smallText(batch, tiles[i], cx, tileY + 1, 0.5f, Color.WHITE, Align.center);
        }

        float colY = tileY - 50;
        Ui.smallText(batch, "BEST TIMES", 144, colY, 0.46f, Ui.BROWN, Align.left);
        Ui.smallText(batch, "PLAYERS SAY", 412, colY, 0.46f, Ui.BROWN, Align.left);
        float rowY = colY - 28;

        if (stats == null) {
            // With no stats, the same message fills both columns.
            String msg = loading ? "Loading..." : "Needs the internet";
            Ui.label(batch, msg, 144, rowY, 0.62f, Ui.BROWN, Align.left);
            Ui.label(batch, msg, 412, rowY, 0.62f, Ui.BROWN, Align.left);
        } else {
            if (rows.length == 0) {
                Ui.label(batch, "No times yet", 144, rowY, 0.62f, Ui.BROWN, Align.left);
            }
            for (int i = 0; i < rows.length; i++) {
                float dy = rowY - i * 24;
                // The player's own row gets a highlight pill and a green time.
                if (rowMine[i]) Ui.pill(batch, 136, dy - 11, 252, 22, MINE_ROW);
                Ui.label(batch, rows[i], 144, dy, 0.62f, Ui.INK, Align.left);
                Ui.label(batch, rowTimes[i], 380, dy, 0.62f, rowMine[i] ? GOOD : Ui.INK, Align.right);
            }

            if (reactions.length == 0) {
                Ui.label(batch, own ? "No reactions yet" : "Be the first to react!",
                        412, rowY, 0.62f, Ui.BROWN, Align.left);
            }
            for (int i = 0; i < reactions.length; i++) {
                // Reaction rows step 28 instead of 24 because their pills are taller.
                float dy = rowY - i * 28;
                Ui.pill(batch, 406, dy - 12, 250, 24, REACTION);
                Ui.label(batch, reactions[i], 416, dy, 0.6f, Ui.INK, Align.left);
            }
        }

        // The status line sits in the lower part of the card, above the buttons.
        if (footer != null && footer.length() > 0) {
            float bY = y + PY + 112;
            if (footerSmall) Ui.smallText(batch, footer, 400, bY, 0.5f, footerColor, Align.center);
            else Ui.label(batch, footer, 400, bY, 0.66f, footerColor, Align.center);
        }
    }

    /**
     * Shared by the STORE button and Overlay's back-key listener. It clears any active challenge
     * before going to the store.
     */
    public void onBack() {
        close();
        ChallengeLink.active = null;
        Nav.toStore();
    }
}
