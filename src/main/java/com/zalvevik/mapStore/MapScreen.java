/*
 * Builds the libGDX map store screen, which lists server-hosted maps under four tabs or a
 * free-text search and loads more rows as the user scrolls near the bottom. The constructor builds
 * the stage, buttons and scroll pane, then selects FEATURED, which runs refreshList, then
 * loadPage, then an Api.get whose callback appends MapRow actors. The instance fields page,
 * loading, endReached, generation and message are shared by these callbacks and by render. A
 * generation counter lets callbacks from a superseded load drop out. Tapping a row runs play,
 * which fetches the full map before switching to a GameScreen. Rows the player owns also get share
 * and two-tap delete zones.
 */
package com.zalvevik.mapStore;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.Nav;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.net.Api;
import com.zalvevik.progress.Sharing;
import com.zalvevik.ui.Ui;
import com.zalvevik.ui.View;
import com.spells.spellgame.managers.ListenerManager;

import java.util.ArrayList;
import java.util.List;

public class MapScreen implements Screen
{
    /**
     * Shared by the whole class, reassigned each time a MapScreen is constructed, and disposed in
     * dispose().
     */
    public static TiledMap mapObjectsTiledMap;

    /**
     * Virtual world size that every position below uses, e.g. CREATE at x 664 with width 120 ends
     * at 784, just inside the 800-wide view.
     */
    private static final float W = 800, H = 480;

    /**
     * The first four codes index both TABS and tabButtons. SEARCH has no button, so askSearch sets
     * it directly instead of going through select().
     */
    private static final int FEATURED = 0, NEW = 1, NOT_WON = 2, MINE = 3, SEARCH = 4;
    /**
     * Order must match the FEATURED..MINE codes, since the loop uses the array index as the tab
     * code.
     */
    private static final String[] TABS = { "FEATURED", "NEW", "NOT WON", "MINE" };
    private static final Color ROW = new Color(1f, 0.95f, 0.85f, 1f);
    private static final Color ROW_WON = new Color(0.86f, 0.96f, 0.82f, 1f);
    private static final Color TAB_ON = new Color(0.95f, 0.62f, 0.2f, 1f);
    private static final Color TAB_OFF = new Color(0.62f, 0.42f, 0.22f, 1f);
    private static final Color TRAY = new Color(0.16f, 0.1f, 0.05f, 1f);
    private static final Color BAND = new Color(0f, 0f, 0f, 0.18f);
    private static final Color SHADE = new Color(0f, 0f, 0f, 0.6f);
    /**
     * Tint for unselected tab buttons; during a search every tab button gets it.
     */
    private static final Color DIMMED = new Color(1f, 1f, 1f, 0.62f);
    /**
     * Avatar palette, picked per row from the hash of the creator name so the same creator keeps
     * the same colour.
     */
    private static final Color[] AVATAR = {
            new Color(0.91f, 0.36f, 0.27f, 1f), new Color(0.2f, 0.58f, 0.95f, 1f), new Color(0.33f, 0.66f, 0.27f, 1f),
            new Color(0.62f, 0.38f, 0.93f, 1f), new Color(0.95f, 0.62f, 0.2f, 1f), new Color(0.13f, 0.65f, 0.62f, 1f) };

    private final Stage stage;
    private final SpriteBatch batch;
    private final Table list = new Table();
    private final ScrollPane scroll;
    private final List<TextButton> tabButtons = new ArrayList<>();

    /**
     * page is the next page number to request; generation goes up on every refresh so stale
     * responses can be recognised.
     */
    private int tab = FEATURED, page = 1, generation;
    /**
     * loading blocks a second concurrent page request, endReached stops further paging, and
     * opening blocks a second play while a map fetch is pending.
     */
    private boolean loading, endReached, opening;
    /**
     * A non-empty message is drawn by render as an overlay on top of the list.
     */
    private String searchText = "", searchTitle = "SEARCH", message = "";
    /**
     * Data for each row added to list, in the same order; playRandom picks from it.
     */
    private final List<Data> shown = new ArrayList<>();

    public MapScreen()
    {
        mapObjectsTiledMap = new TmxMapLoader().load("map/map_editor.tmx");
        ExtendViewport viewport = View.withBannerStrip(W, H);
        stage = new Stage(viewport, View.batch());
        // Sizes the viewport to the current window before any resize call arrives.
        View.update(viewport, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // The cast throws ClassCastException if the stage batch is not a SpriteBatch.
        batch = (SpriteBatch) stage.getBatch();

        Actor back = Ui.button("MENU", Ui.STONE, 100, 46, 0.66f);
        back.setPosition(16, 418);
        stage.addActor(back);
        click(back, () -> Nav.toMenu());

        Actor create = Ui.button("CREATE", Ui.PURPLE, 120, 46, 0.7f);
        create.setPosition(664, 418);
        stage.addActor(create);
        click(create, () -> Nav.toEditor());

        // Tab buttons, laid out left to right.
        float x = 18;
        for (int t = 0; t < TABS.length; t++)
        {
            // FEATURED and NOT WON get width 132 and the others 104. If each button keeps the
            // width passed in, x runs 18, 158, 270, 410, and the SEARCH button then lands at 522.
            Actor tabButton = Ui.button(TABS[t], TAB_OFF, t == FEATURED || t == NOT_WON ? 132 : 104, 40, 0.54f);
            tabButton.setPosition(x, 364);
            x += tabButton.getWidth() + 8;
            stage.addActor(tabButton);
            // Added in tab order, so a button's list index equals its tab code, which select()
            // relies on when highlighting.
            tabButtons.add((TextButton) tabButton);
            // The lambda needs an effectively final copy of the loop variable.
            final int index = t;
            click(tabButton, () -> select(index));
        }

        Actor search = Ui.button("SEARCH", Ui.BLUE, 112, 40, 0.54f);
        search.setPosition(x, 364);
        stage.addActor(search);
        click(search, () -> askSearch());

        Actor random = Ui.button("RANDOM", Ui.GREEN, 118, 40, 0.54f);
        random.setPosition(664, 364);
        stage.addActor(random);
        click(random, () -> playRandom());

        list.top();
        scroll = new ScrollPane(list);
        // Only vertical scrolling; overscroll below is likewise vertical only.
        scroll.setScrollingDisabled(true, false);
        scroll.setOverscroll(false, true);
        scroll.setBounds(18, 6, 764, 348);
        stage.addActor(scroll);

        stage.addListener(new InputListener()
        {
            @Override
            public boolean keyUp(InputEvent event, int keycode)
            {
                // Back on Android and Escape on desktop both return to the menu; show() catches
                // Back so it reaches this listener.
                if (keycode == Keys.BACK || keycode == Keys.ESCAPE)
                {
                    Nav.toMenu();
                    return true;
                }
                return false;
            }
        });
        // Starts the first page load as soon as the screen is built.
        select(FEATURED);
    }

    private static void click(Actor actor, Runnable action)
    {
        actor.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float sx, float sy)
            {
                Constants.playSound(AssetLoader.click_sound);
                action.run();
            }
        });
    }

    // ---- Data ----------------------------------------------------

    public static String creatorName(Data map)
    {
        // A null, blank or "0" name, or one containing "@", shows as "Player". Otherwise
        // underscores become spaces, e.g. "red_fox" gives "red fox".
        String name = map.fb_name == null ? "" : map.fb_name.trim();
        if (name.length() == 0 || name.equals("0") || name.contains("@"))
            return "Player";
        return name.replace('_', ' ');
    }

    private static String initials(String name)
    {
        // Splits on runs of spaces and takes the first letter of up to two words, e.g. "red fox"
        // gives "RF" and "Player" gives "P". An empty name splits to one empty part, giving "?".
        String[] parts = name.trim().split(" +");
        String first = parts.length > 0 && parts[0].length() > 0 ? parts[0].substring(0, 1) : "?";
        String second = parts.length > 1 && parts[1].length() > 0 ? parts[1].substring(0, 1) : "";
        return (first + second).toUpperCase();
    }

    private static String cut(String value, int limit)
    {
        if (value == null) return "";
        // Longer values keep limit - 1 characters plus "...", e.g. limit 12 on a 15-character name
        // yields 11 characters and the dots.
        if (value.length() <= limit) return value;
        return value.substring(0, limit - 1) + "...";
    }

    // ---- Search --------------------------------------------------

    private void askSearch()
    {
        // Shows the platform text dialog prefilled with the last search; the result arrives later
        // through input() or canceled().
        Gdx.input.getTextInput(new Input.TextInputListener()
        {
            @Override
            public void input(String text)
            {
                String term = text == null ? "" : text.trim();
                // Blank input leaves the current tab and list untouched.
                if (term.length() == 0) return;
                // The term is capped at 40 characters before being sent; the title shows at most a
                // 12-character cut, uppercased.
                searchText = term.length() > 40 ? term.substring(0, 40) : term;
                searchTitle = "SEARCH: " + cut(searchText, 12).toUpperCase();
                tab = SEARCH;
                // No button stands for SEARCH, so every tab button is dimmed.
                for (TextButton button : tabButtons)
                    button.setColor(DIMMED);
                refreshList();
            }

            @Override
            public void canceled() { }
        }, "Search maps", searchText, "Map name or creator");
    }

    // ---- Tabs and pages ------------------------------------------

    private void select(int which)
    {
        // Stores the tab and highlights only its button, then reloads from page one.
        tab = which;
        for (int i = 0; i < tabButtons.size(); i++)
            tabButtons.get(i).setColor(i == which ? Color.WHITE : DIMMED);
        refreshList();
    }

    public void refreshList()
    {
        // Resets paging so the next load asks for page 1 of the current tab.
        page = 1;
        endReached = false;
        // Pending callbacks compare their captured generation with this one and return early when
        // it differs.
        generation++;
        // Any load still in flight belongs to the old generation and will be ignored.
        loading = false;
        shown.clear();
        list.clear();
        // Returns to the top so the near-bottom check in render does not fire on the new, short
        // list.
        scroll.setScrollY(0);
        loadPage();
    }

    private void loadPage()
    {
        // Called both on refresh and from render; this guard keeps the per-frame caller from
        // stacking requests.
        if (loading || endReached) return;
        loading = true;
        // Only the first page shows a loading overlay; later pages append silently.
        message = page == 1 ? "Loading maps..." : "";

        // Captured for the callback so a refresh made in between can be detected.
        final int gen = generation;
        // Every request carries the URL-encoded player id.
        String user = "player_id=" + Constants.encode(Constants.user_id);
        String endpoint;
        String params;
        switch (tab)
        {
            case FEATURED:
                endpoint = "fetchFeaturedMaps";
                params = user + "&page_no=" + page;
                break;
            case NOT_WON:
                endpoint = "fetchNotWonMaps";
                params = user + "&page_no=" + page;
                break;
            // MINE reuses the search endpoint, passing the player's own id as the search term.
            case MINE:
                endpoint = "searchMapsNew";
                params = user + "&search_term=" + Constants.encode(Constants.user_id) + "&page_no=" + page;
                break;
            case SEARCH:
                endpoint = "searchMapsNew";
                params = user + "&search_term=" + Constants.encode(searchText) + "&page_no=" + page;
                break;
            // Covers NEW.
            default:
                endpoint = "fetchNewMapsNew";
                params = user + "&page_no=" + page;
        }

        Api.get(endpoint, params, new Api.Callback<Api.Response>()
        {
            @Override
            public void done(Api.Response response)
            {
                if (gen != generation) return; // a newer load replaced this one
                loading = false;
                // A null response gets the no-connection text; a failed response or one without a
                // "maps" array gets the try-again text.
                JsonValue root = response != null && response.ok() ? response.json() : null;
                JsonValue array = root == null ? null : root.get("maps");
                if (array == null)
                {
                    message = response == null ? "No internet connection. Pull down or tap a tab to retry."
                                               : "Maps could not be loaded. Try again in a moment.";
                    // Later pages stop loading until a tab or search reloads the list, so render()
                    // does not send the failed request again every frame.
                    endReached = true;
                    return;
                }

                int added = 0;
                // Walks the JsonValue children as a linked list, one row per map.
                for (JsonValue child = array.child; child != null; child = child.next)
                {
                    Data map = Api.toData(child);
                    shown.add(map);
                    // Rows are 748 wide inside the 764-wide scroll pane, stacked with a 6-unit
                    // gap.
                    list.add(new MapRow(map)).width(748).height(68).padBottom(6).row();
                    added++;
                }
                // A page with no maps is taken as the end of the list. A failed page returns
                // earlier and leaves page unchanged; a reload starts again from the first page.
                if (added == 0)
                    endReached = true;
                page++;
                // The empty-list text appears only when no page at all has produced a row.
                message = shown.isEmpty() ? emptyMessage() : "";
            }
        });
    }

    /**
     * Text for an empty list, worded for the current tab; NEW uses the default.
     */
    private String emptyMessage()
    {
        switch (tab)
        {
            case MINE: return "You have not uploaded a map yet. Tap CREATE to build one!";
            case SEARCH: return "No maps match \"" + searchText + "\".";
            case NOT_WON: return "You have won every map here. Impressive!";
            default: return "No maps yet.";
        }
    }

    private void play(Data map)
    {
        // Ignores taps while a fetch is pending; the callback and show() both clear the flag.
        if (opening) return;
        opening = true;
        message = "Opening \"" + map.map_id + "\"...";
        Api.fetchMap(map.map_id, map.user_id, new Api.Callback<Data>()
        {
            @Override
            public void done(Data full)
            {
                opening = false;
                if (full == null)
                {
                    message = "That map could not be opened. Check your connection.";
                    return;
                }
                // Only the data field is copied from the fetched map; the listed entry keeps its
                // other fields.
                map.data = full.data;
                message = "";
                Constants.goToScreen(new GameScreen(GameWorld.GameMode.MAP_PLAY, map));
            }
        });
    }

    private void playRandom()
    {
        // Candidates are loaded maps the player has neither won nor made.
        List<Data> playable = new ArrayList<>();
        for (Data map : shown)
            if (map.won == 0 && !Constants.user_id.equals(map.user_id))
                playable.add(map);

        if (!playable.isEmpty())
        {
            // MathUtils.random(n) is inclusive of both 0 and n, so size - 1 always gives a valid
            // index.
            play(playable.get(MathUtils.random(playable.size() - 1)));
            return;
        }

        // Nothing unwon is loaded: fetch a random page of unwon maps and pick one from it.
        message = "Finding a map you have not won...";
        // Asks for a page chosen uniformly from 1 to 50 inclusive; if that page holds no maps, the
        // array is empty and the not-found text is shown.
        Api.get("fetchNotWonMaps", "player_id=" + Constants.encode(Constants.user_id)
                + "&page_no=" + MathUtils.random(1, 50), new Api.Callback<Api.Response>()
        {
            @Override
            public void done(Api.Response response)
            {
                JsonValue root = response != null && response.ok() ? response.json() : null;
                JsonValue array = root == null ? null : root.get("maps");
                if (array == null || array.size == 0)
                {
                    message = "No map found. Try the NEW tab.";
                    return;
                }
                message = "";
                play(Api.toData(array.get(MathUtils.random(array.size - 1))));
            }
        });
    }

    // ---- One card ---------------------------------------------------

    public final class MapRow extends Actor
    {
        private final Data map;
        /**
         * True for the player's own maps; turns on the SHARE and DELETE zones and moves the badges
         * left.
         */
        private final boolean mine;
        private final String initials;
        private final String name;
        private final String by;
        private final String stats;
        private final String level;
        private final Color avatar;
        private final Color levelColor;
        /**
         * The first tap on DELETE arms it and a second tap deletes; a tap anywhere else on the row
         * disarms it.
         */
        private boolean deleteArmed;

        public MapRow(final Data map)
        {
            this.map = map;
            mine = Constants.user_id.equals(map.user_id);

            String creator = creatorName(map);
            // hashCode modulo 6 can be negative (-5..5), so abs maps it into 0..5.
            avatar = AVATAR[Math.abs(creator.hashCode() % AVATAR.length)];
            initials = initials(creator);
            name = cut(map.map_id, 26);
            // Own maps show these stats on the second line in place of the creator.
            stats = Ui.number(map.plays) + " plays   " + Ui.number(map.likes) + " likes";
            by = mine ? stats : "by " + cut(creator, 22);

            // Thresholds: below 35 is EASY, below 65 is MEDIUM, below 85 is HARD, else EXPERT,
            // e.g. 50 gives MEDIUM in gold and 85 gives EXPERT in purple.
            int difficulty = map.getDifficulty();
            level = difficulty < 35 ? "EASY" : difficulty < 65 ? "MEDIUM" : difficulty < 85 ? "HARD" : "EXPERT";
            levelColor = difficulty < 35 ? Ui.GREEN : difficulty < 65 ? Ui.GOLD : difficulty < 85 ? Ui.RED : Ui.PURPLE;

            setTouchable(Touchable.enabled);
            addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float sx, float sy)
                {
                    Constants.playSound(AssetLoader.click_sound);
                    // Zones are in row-local x. With width 748, SHARE covers x from 512 through
                    // 628 and DELETE everything above 628, matching the pills drawn at w - 234 and
                    // w - 118.
                    if (mine && sx > getWidth() - 236 && sx <= getWidth() - 120)
                    {
                        deleteArmed = false;
                        Sharing.shareMap(map, 0);
                        return;
                    }
                    if (mine && sx > getWidth() - 120)
                    {
                        if (!deleteArmed)
                        {
                            deleteArmed = true;
                            message = "Tap SURE? to delete \"" + map.map_id + "\" for good.";
                            return;
                        }
                        delete(map);
                        return;
                    }
                    // Any other tap, or any tap on someone else's map, cancels a pending delete
                    // and opens the map.
                    deleteArmed = false;
                    play(map);
                }
            });
        }

        @Override
        public void draw(Batch b, float alpha)
        {
            // Position comes from the table layout, so everything below is drawn relative to the
            // row's own corner.
            float x = getX(), y = getY(), w = getWidth(), h = getHeight();
            // Won maps get the green-tinted card.
            Ui.tile(b, x, y, w, h, map.won == 1 ? ROW_WON : ROW);

            // Rounded avatar circle
            Ui.pill(b, x + 10, y + 10, h - 20, h - 20, avatar);
            // Centred in the avatar circle, which is h - 20 across, i.e. 48 for a 68-high row.
            Ui.smallText(b, initials, x + 10 + (h - 20) / 2, y + h / 2 + 1, 0.5f, Color.WHITE, Align.center);

            // Name, creator and stats grouped on the left
            float textX = x + h + 4;
            Ui.label(b, name, textX, y + h / 2 + 11, 0.74f, Ui.INK, Align.left);
            Ui.label(b, by, textX, y + h / 2 - 13, 0.58f, Ui.BROWN, Align.left);

            // Right-hand badge cluster: difficulty, then the player stats
            float right = x + w - (mine ? 246 : 14);
            // The difficulty badge is 92 wide and ends at right; right is pulled in by 246 on own
            // maps to clear the SHARE and DELETE pills.
            Ui.pill(b, right - 92, y + h / 2 - 13, 92, 26, levelColor);
            Ui.smallText(b, level, right - 46, y + h / 2, 0.4f, Color.WHITE, Align.center);
            if (!mine)
                Ui.label(b, stats, right - 110, y + h / 2, 0.56f, Ui.BROWN, Align.right);

            if (map.won == 1)
                Ui.smallText(b, "WON", x + w - (mine ? 266 : 34), y + h - 14, 0.36f, Ui.GREEN, Align.center);

            if (mine)
            {
                // Each pill is 104 wide, matching the 116-wide tap zones checked in the row's
                // click listener.
                Ui.pill(b, x + w - 234, y + 12, 104, h - 24, Ui.BLUE);
                Ui.smallText(b, "SHARE", x + w - 182, y + h / 2, 0.46f, Color.WHITE, Align.center);
                Ui.pill(b, x + w - 118, y + 12, 104, h - 24, deleteArmed ? Ui.RED : Ui.STONE);
                Ui.smallText(b, deleteArmed ? "SURE?" : "DELETE", x + w - 66, y + h / 2, 0.46f, Color.WHITE, Align.center);
            }
        }
    }

    private void delete(Data map)
    {
        // The request also carries whatever parameters Api.key() returns; any reply reloads the
        // list from page one.
        message = "Deleting \"" + map.map_id + "\"...";
        Api.get("deleteMap", "map_id=" + Constants.encode(map.map_id)
                + "&user_id=" + Constants.encode(Constants.user_id)
                + "&" + Api.key(), new Api.Callback<Api.Response>()
        {
            @Override
            public void done(Api.Response response)
            {
                message = response != null && response.ok() ? "Map deleted." : "The map could not be deleted. Try again.";
                refreshList();
            }
        });
    }

    // ---- Screen ----------------------------------------------------

    @Override
    public void render(float delta)
    {
        // Clears to a light sky blue before anything is drawn.
        Gdx.gl.glClearColor(0.55f, 0.83f, 0.97f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Acting first keeps the scroll values current for the paging check below.
        stage.act(delta);

        // Loads the next page once the view is within 40 units of the bottom; a list shorter than
        // the view has max 0 and never triggers this.
        if (!loading && !endReached && scroll.getMaxY() > 0 && scroll.getScrollY() >= scroll.getMaxY() - 40)
            loadPage();

        stage.getViewport().apply();
        batch.setProjectionMatrix(stage.getCamera().combined);
        batch.begin();
        // Background, list band, bottom strip and title ribbon are drawn before stage.draw() so
        // they sit behind the buttons and rows.
        View.fill(batch, AssetLoader.menu_background, stage.getViewport());
        // The band is 352 high, backing the scroll pane, which ends at y 354.
        Ui.rect(batch, View.left(stage.getViewport()), 0, stage.getViewport().getWorldWidth(), 352, BAND);
        View.drawStrip(batch, stage.getViewport(), TRAY, Ui.BROWN);
        Ui.ribbon(batch, 400, 444, 300, 64, Ui.GREEN, 1.0f);
        String title = tab == SEARCH ? searchTitle : "MAP STORE";
        Ui.smallText(batch, title, 400, 446, 0.74f, Color.WHITE, Align.center);
        batch.end();

        stage.draw();

        // Drawn after the stage so the message covers the rows.
        if (message.length() > 0)
        {
            batch.begin();
            Ui.pill(batch, 100, 150, 600, 40, SHADE);
            Ui.label(batch, message, 400, 170, 0.7f, Color.WHITE, Align.center);
            batch.end();
        }
    }

    @Override
    public void show()
    {
        // Asks the listener manager to show the banner ad; hide() asks it to hide the ad again.
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        Gdx.input.setInputProcessor(stage);
        // Stops Back from being handled by the system so the stage listener can route it to the
        // menu.
        Gdx.input.setCatchKey(Keys.BACK, true);
        // Clears a pending-open flag left set when the screen was left for a game.
        opening = false;
    }

    public void showMine()
    {
        // Public entry that opens the MINE tab and reloads it.
        select(MINE);
    }

    @Override
    public void resize(int width, int height) { View.update(stage.getViewport(), width, height); }
    @Override
    public void pause() { }
    @Override
    public void resume() { }
    @Override
    public void hide() { MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD); }

    @Override
    public void dispose()
    {
        // Releases the stage and the shared tiled map.
        stage.dispose();
        if (mapObjectsTiledMap != null)
            mapObjectsTiledMap.dispose();
    }
}
