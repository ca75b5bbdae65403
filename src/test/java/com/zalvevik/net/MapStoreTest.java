/*
 * Exercises the online map store against the HTTP endpoints: uploading a tested map, listing maps
 * by search, tab and page, not retrying a failed page every frame, reacting to and reporting a
 * played map, and deleting an own map. The store's private state (shown, loading, list, scroll,
 * message) is read through Play.field. Taps land either on text buttons or through tapRow, at an
 * offset from a row's right edge. Maps by other players are stored first with plain HTTP calls,
 * and each test's tag keeps its searches to its own maps.
 */
package com.zalvevik.net;

import static com.zalvevik.net.Play.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Headless;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.mapStore.Data;
import com.zalvevik.mapStore.MapConstants;
import com.zalvevik.mapStore.MapScreen;
import com.zalvevik.ui.MapCard;
import com.zalvevik.ui.MapLiveCard;
import com.zalvevik.ui.ResultCard;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class MapStoreTest {

    private final String tag = "s" + System.nanoTime() % 1000000000;
    private MapScreen store;

    @Before
    public void store() throws Exception {
        Headless.start();
        // The store screen is the one instance held in MapConstants, so state such as scroll
        // position may carry between tests.
        store = MapConstants.mapScreen;
    }

    private List<Data> shown() throws Exception {
        return field(store, "shown");
    }

    /**
     * Waiting until loading is false ensures shown holds the first page before the caller reads
     * it.
     */
    private void search(String term) throws Exception {
        go(() -> store);
        answer(term, "SEARCH");
        until(() -> !(boolean) field(store, "loading"));
    }

    /**
     * On the game thread, finds the row whose map field is this same Data object and taps it
     * fromRight px left of its right edge, 34 px up; 400 opens the card and 60 hits the delete
     * control.
     */
    private void tapRow(Data map, float fromRight) throws Exception {
        Headless.on(() -> {
            for (Actor row : ((Table) field(store, "list")).getChildren())
                if (field(row, "map") == map) tap(row, row.getWidth() - fromRight, 34);
            return null;
        });
    }

    @Test
    public void uploadAfterATestClearNamesTheMapAndATakenNameGetsItsMessage() throws Exception {
        mine(tag);
        go(() -> new GameScreen(MAP, GameWorld.GameMode.MAP_TEST));
        ResultCard card = until(() -> card() instanceof ResultCard ? (ResultCard) card() : null);
        // "ab" has 2 letters, under the 3 to 30 range, so it is refused locally and the note is
        // set at once.
        answer("ab", "UPLOAD");
        assertEquals("Map names need 3 to 30 letters.", field(card, "note"));
        // The name already used by this player's map is refused by the server, so that note is
        // polled for.
        answer(tag, "UPLOAD");
        assertEquals("You already have a map with that name. Pick another name.",
                until(() -> ((String) field(card, "note")).startsWith("You") ? field(card, "note") : null));
        answer(tag + " two", "UPLOAD");
        until(() -> card() instanceof MapLiveCard);
        // The + in the query stands for the space in the name.
        assertTrue(http("searchMapsNew", "search_term=" + tag + "+two").contains(Constants.user_id));
    }

    @Test
    public void tabsSearchAndPagesListTheServersMaps() throws Exception {
        // 21 maps by one maker are one more than a page of 20, so the 21st appears only after
        // scrolling loads page two.
        for (int i = 0; i < 21; i++) map(tag + " " + i, "u" + tag, "&name=Maker" + tag);
        // Six likes from different players put map 7 first under FEATURED.
        for (int i = 0; i < 6; i++) http("likeMap", "map_id=" + tag + "+7&user_id=u" + tag + "&player_id=fan" + i);
        mine(tag + " mine");
        search("maker" + tag);
        assertEquals(20, shown().size());
        // A scroll far past the end reaches the bottom and asks for the next page.
        Headless.on(() -> { ((ScrollPane) field(store, "scroll")).setScrollY(1e6f); return null; });
        until(() -> shown().size() == 21);
        tap("NEW");
        assertEquals(tag + " mine", until(() -> shown().isEmpty() ? null : shown().get(0)).map_id);
        tap("FEATURED");
        assertEquals(tag + " 7", until(() -> shown().isEmpty() ? null : shown().get(0)).map_id);
        tap("MINE");
        until(() -> !shown().isEmpty());
        for (Data m : shown()) assertEquals(Constants.user_id, m.user_id);
        tap("NOT WON");
        until(() -> !shown().isEmpty());
        // NOT WON lists only unwon maps by other players, and RANDOM opens one of the same kind.
        for (Data m : shown()) assertTrue(m.won == 0 && !m.user_id.equals(Constants.user_id));
        tap("RANDOM");
        assertTrue(world().mapData.won == 0 && !world().mapData.user_id.equals(Constants.user_id));
    }

    @Test
    public void aLaterPageThatFailsIsNotAskedForAgainEveryFrame() throws Exception {
        for (int i = 0; i < 6; i++) map(tag + " " + i, "u" + tag, "");
        search(tag);
        int[] sent = {0};
        Net real = Headless.on(() -> Gdx.net);
        // Every request fails with an IOException; requests for page 2 are counted, and other Net
        // methods go to the real one.
        Headless.on(() -> Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[]{Net.class}, (p, m, a) -> {
            if (!m.getName().equals("sendHttpRequest")) return m.invoke(real, a);
            if (((Net.HttpRequest) a[0]).getUrl().contains("page_no=2")) sent[0]++;
            ((Net.HttpResponseListener) a[1]).failed(new java.io.IOException("offline"));
            return null;
        }));
        try {
            Headless.on(() -> { ((ScrollPane) field(store, "scroll")).setScrollY(1e6f); return null; });
            // 30 frames at the bottom of the list; a retry on each frame would push the count
            // above one.
            Headless.frames(30);
        } finally {
            // The real Net is put back in finally so later tests reach the server again.
            Headless.on(() -> Gdx.net = real);
        }
        assertEquals(1, sent[0]);
        assertTrue(((String) field(store, "message")).startsWith("No internet"));
    }

    @Test
    public void aPlayedMapTakesReactionsAndReportsAndItsCardShowsThem() throws Exception {
        map(tag, "ola", "&name=Ola");
        search(tag);
        tapRow(shown().get(0), 400);
        // The card is awaited until its stats have loaded, not just until it opens.
        MapCard card = until(() -> card() instanceof MapCard && field(card(), "stats") != null ? (MapCard) card() : null);
        assertEquals("by Ola", field(card, "by"));
        tap("PLAY");
        until(() -> card() instanceof ResultCard);
        // The first REACT picks "Loved it!", the second "NOT FUN", and REPORT takes effect only
        // after SURE?.
        tap("REACT");
        tap("Loved it!");
        tap("REACT");
        tap("NOT FUN");
        tap("REPORT");
        tap("SURE?");
        String q = "map_id=" + tag + "&user_id=ola&player_id=" + Constants.user_id;
        until(() -> http("mapCard", q).contains("\"reports\":1"));
        // The server holds one like, one dislike, the player's own mark and one comment.
        assertTrue(http("mapCard", q).matches(".*\"likes\":1,\"dislikes\":1.*\"me\":true.*\"comments\":\\[1].*"));
        tap("STORE");
        search(tag);
        tapRow(shown().get(0), 400);
        MapCard again = until(() -> card() instanceof MapCard && field(card(), "stats") != null ? (MapCard) card() : null);
        // Index 2 of tiles is the likes tile.
        assertEquals("LIKES 1", ((String[]) field(again, "tiles"))[2]);
        assertArrayEquals(new String[]{"Loved it! x1"}, field(again, "reactions"));
        assertEquals(1, ((String[]) field(again, "rows")).length);
    }

    @Test
    public void anOwnMapIsDeletedWithTwoTaps() throws Exception {
        mine(tag);
        search(tag);
        // The first tap at 60 px only arms the delete, so the map is still listed; the second tap
        // removes it.
        tapRow(shown().get(0), 60);
        assertTrue(http("searchMapsNew", "search_term=" + tag).contains(tag));
        tapRow(shown().get(0), 60);
        until(() -> !http("searchMapsNew", "search_term=" + tag).contains(tag));
    }
}
