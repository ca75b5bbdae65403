/*
 * Shows a scrolling ranking of players loaded from the server. The constructor builds a stage on a
 * viewport with a banner strip, shows the banner ad, adds a menu button, back-key handling and a
 * vertical ScrollPane around `list`, then starts load(). The load callback fills `list` with
 * PlayerRow actors and sets `message` and `myRank`, which render() reads every frame. render()
 * draws the background, strip, title and the player's own line, then the stage, then a centred
 * message overlay while `message` is non-empty. Hiding hides the banner and disposes the stage.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.net.Api;
import com.zalvevik.progress.Progress;
import com.zalvevik.ui.Ui;
import com.zalvevik.ui.View;
import com.spells.spellgame.managers.ListenerManager;


public class MainLeaderboardScreen implements Screen {

    private static final float W = 800, H = 480;

    /**
     * ROW and ME fill other players' rows and the player's own; TRAY fills the banner strip;
     * SILVER and BRONZE mark ranks 2 and 3; SHADE darkens the message overlay.
     */
    private static final Color ROW    = new Color(1f, 0.95f, 0.85f, 1);
    private static final Color ME     = new Color(1f, 0.86f, 0.45f, 1);
    private static final Color TRAY   = new Color(0.16f, 0.10f, 0.05f, 1);
    private static final Color SILVER = new Color(0.75f, 0.75f, 0.78f, 1);
    private static final Color BRONZE = new Color(0.80f, 0.50f, 0.25f, 1);
    private static final Color SHADE  = new Color(0, 0, 0, 0.60f);

    private final Stage stage;
    private final SpriteBatch batch;
    private final Table list = new Table();
    private final TextureRegion starOn = AssetLoader.menu_atlas.findRegion("star_on");
    /**
     * Built once at creation; shown at top right until the server supplies a rank.
     */
    private final String myStars = "Your stars: " + Progress.totalStars();
    /**
     * Any non-empty text draws the overlay; the loading text shows until the request answers.
     */
    private String message = "Loading ranks...";
    /** Server-supplied personal rank line. */
    private String myRank = "";
    private boolean disposed;

    public MainLeaderboardScreen() {
        // Viewport that leaves room for the banner strip; see View.withBannerStrip.
        ExtendViewport viewport = View.withBannerStrip(W, H);
        stage = new Stage(viewport, View.batch());
        // Sizes the viewport to the current window straight away so the layout is right from the
        // first frame.
        View.update(viewport, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch = (SpriteBatch) stage.getBatch();

        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // The banner is hidden again in hide().
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);

        TextButton menu = Ui.button("MENU", Ui.STONE, 100, 46, 0.66f);
        // Top-left, 16 units in: y = 480 - 46 - 16 = 418.
        menu.setPosition(16, H - 46 - 16);
        stage.addActor(menu);
        menu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Constants.playSound(AssetLoader.click_sound);
                Nav.toMenu();
            }
        });
        stage.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    Nav.toMenu();
                    return true;
                }
                return false;
            }
        });

        // Keeps rows packed at the top when they do not fill the pane.
        list.top();
        ScrollPane scroll = new ScrollPane(list);
        // Horizontal scrolling is off; the list only scrolls vertically.
        scroll.setScrollingDisabled(true, false);
        // The pane covers x 80 to 720 and y 6 to 358, below the title ribbon.
        scroll.setBounds(80, 6, 640, 352);
        stage.addActor(scroll);

        load();
    }

    private void load() {
        Api.get("fetchTopPlayers", "player_id=" + Constants.encode(Constants.user_id), new Api.Callback<Api.Response>() {
            @Override
            public void done(Api.Response result) {
                // A null result, a failed response, or a body without "players" all end in the
                // offline message, with the list left empty.
                JsonValue data = result == null || !result.ok() ? null : result.json();
                JsonValue rows = data == null ? null : data.get("players");
                if (rows == null) {
                    message = "Ranks need an internet connection. Try again in a moment.";
                    return;
                }
                // An empty array shows an invitation; otherwise the message is cleared, which
                // removes the overlay.
                message = rows.size == 0 ? "Be the first on the board: clear a level!" : "";
                int rank = 1;
                // Rank is the row's position in the server array, counting from 1; missing fields
                // fall back to "Player", 0 and false.
                for (JsonValue row = rows.child; row != null; row = row.next, rank++) {
                    list.add(new PlayerRow(rank, row.getString("name", "Player"),
                            row.getInt("stars", 0), row.getInt("maps_won", 0),
                            row.getBoolean("me", false))).width(630).height(52).padBottom(5).row();
                }
                JsonValue me = data.get("me");
                // A rank of zero or less, or no "me" object, leaves the star count showing
                // instead.
                if (me != null && me.getInt("rank", 0) > 0) {
                    myRank = "You are #" + Ui.number(me.getInt("rank", 0)) + " of " + Ui.number(me.getInt("of", 0));
                }
            }
        });
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        stage.dispose();
    }

    @Override
    public void hide() {
        // The banner is hidden before disposal, since the next screen may not hide it.
        MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
        dispose();
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.55f, 0.83f, 0.97f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.getViewport().apply();
        batch.setProjectionMatrix(stage.getCamera().combined);

        batch.begin();
        View.fill(batch, AssetLoader.menu_background, stage.getViewport());
        View.drawStrip(batch, stage.getViewport(), TRAY, Ui.BROWN);
        Ui.ribbon(batch, W / 2, H - 36, 260, 64, Ui.GOLD, 1);
        Ui.smallText(batch, "RANKS", W / 2, H - 34, 0.78f, Color.WHITE, Align.center);
        // The server rank, once known, replaces the star count, right-aligned at x = 776.
        Ui.label(batch, myRank.length() > 0 ? myRank : myStars, W - 24, H - 40, 0.66f, Ui.INK, Align.right);
        batch.end();

        stage.draw();

        // Drawn after stage.draw() so the overlay covers the list; it needs its own begin/end
        // because the stage has ended the batch.
        if (message.length() > 0) {
            batch.begin();
            // A 600x40 pill from x 100 to 700 and y 200 to 240, with the text centred at y = 220.
            Ui.pill(batch, W / 2 - 300, H / 2 - 40, 600, 40, SHADE);
            Ui.label(batch, message, W / 2, H / 2 - 20, 0.70f, Color.WHITE, Align.center);
            batch.end();
        }
    }

    @Override
    public void resize(int width, int height) {
        View.update(stage.getViewport(), width, height);
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
    }

    /**
     * One leaderboard row: medal pill, name, stars won, maps won.
     */
    public final class PlayerRow extends Actor {

        private final Color medal;
        private final String rank, name, stars, mapsWon;
        private final boolean me;

        public PlayerRow(int rank, String name, int stars, int mapsWon, boolean me) {
            // Ranks 1 to 3 get gold, silver and bronze pills; every other rank gets stone.
            this.medal = rank == 1 ? Ui.GOLD : rank == 2 ? SILVER : rank == 3 ? BRONZE : Ui.STONE;
            this.rank = Integer.toString(rank);
            // A null, empty or "0" name becomes "Player"; underscores turn into spaces, e.g.
            // "top_ace" shows as "top ace".
            String shown = (name == null || name.length() == 0 || name.equals("0") ? "Player" : name).replace('_', ' ');
            this.name = me ? shown + " (you)" : shown;
            this.stars = Ui.number(stars);
            this.mapsWon = Ui.number(mapsWon) + " maps won";
            this.me = me;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            float x = getX(), y = getY(), w = getWidth(), h = getHeight();
            Ui.tile(batch, x, y, w, h, me ? ME : ROW);
            // The 56-wide medal pill sits 8 units in, so its centre is x + 36, where the rank
            // number is drawn.
            Ui.pill(batch, x + 8, y + 8, 56, h - 16, medal);
            Ui.smallText(batch, rank, x + 36, y + h / 2, 0.5f, Color.WHITE, Align.center);
            Ui.label(batch, name, x + 76, y + h / 2, 0.74f, Ui.INK, Align.left);
            // The star icon, star count and maps-won text are placed from the right edge, so they
            // stay put whatever the name's length.
            batch.draw(starOn, x + w - 230, y + h / 2 - 12, 24, 24);
            Ui.label(batch, stars, x + w - 200, y + h / 2, 0.74f, Ui.INK, Align.left);
            Ui.label(batch, mapsWon, x + w - 14, y + h / 2, 0.62f, Ui.BROWN, Align.right);
        }
    }
}
