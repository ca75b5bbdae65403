/*
 * Covers the menu's online features against the HTTP endpoints: the daily map with its offline
 * message, streak and best time; the rank list; a campaign score upload and the level card's best
 * time; the player's name; and the once-per-launch note about others' activity on the player's own
 * maps. State is set up partly by plain HTTP calls as other players, whose ids are made from tag,
 * and partly through Progress and PrefsLoader on the game thread. Results are read from private
 * fields of screens and cards.
 */
package com.zalvevik.net;

import static com.zalvevik.net.Play.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Headless;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.MainLeaderboardScreen;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.progress.DailyMap;
import com.zalvevik.progress.Progress;
import com.zalvevik.ui.LevelCard;
import com.zalvevik.ui.ResultCard;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

public class OnlineJobsTest {

    private final String tag = "o" + System.nanoTime() % 1000000000;

    @Before
    public void start() throws Exception {
        Headless.start();
    }

    private MainScreen menu() throws Exception {
        go(MainScreen::new);
        return (MainScreen) Headless.game.getScreen();
    }

    /**
     * Polls the toast until it starts with starts, then returns the whole text.
     */
    private static Object toast(MainScreen m, String starts) throws Exception {
        return until(() -> ((String) field(m, "toast")).startsWith(starts) ? field(m, "toast") : null);
    }

    @Test
    public void dailyMapPlaysTodaysMapAndRecordsStreakAndBestOrSaysItIsOffline() throws Exception {
        int today = DailyMap.today();
        map(tag, "dee", "");
        Headless.on(() -> {
            // Today's played and best keys and the last-day key are removed, so the streak starts
            // from nothing and one clear makes it 1.
            for (String k : new String[]{"daily_played_" + today, "daily_best_" + today, "daily_last_day"}) PrefsLoader.prefs.remove(k);
        });
        MainScreen m = menu();
        // The offline tap sends requests to a closed port, so the daily map gives its message
        // instead of opening.
        offline("DAILY MAP");
        assertEquals("The daily map needs an internet connection. Try again in a moment.", toast(m, "The daily"));
        tap("DAILY MAP");
        assertTrue(world().isDaily());
        until(() -> card() instanceof ResultCard);
        assertEquals(1, Progress.dailyStreak(today));
        // Delta 0: the stored best must be exactly this run's time.
        assertEquals(world().resultTime, Progress.dailyBest(today), 0);
    }

    @Test
    public void ranksListTopPlayersFromSavedScoresWithTheOwnRowMarked() throws Exception {
        // One score comes from another named player, one from this player with its key.
        http("saveScore", "level_no=2&level_score=8.5&stars=3&player_id=t" + tag + "&name=Top" + tag);
        http("saveScore", "level_no=3&level_score=9&stars=1&player_id=" + Constants.user_id + "&key=" + Constants.player_key);
        go(MainLeaderboardScreen::new);
        Table list = field(Headless.game.getScreen(), "list");
        until(() -> list.getChildren().size > 0);
        String rows = "";
        // Each row becomes its name plus * when its me flag is set, so this player's row must read
        // "... (you)*;".
        for (Actor row : list.getChildren()) rows += field(row, "name") + ((boolean) field(row, "me") ? "*" : "") + ";";
        assertTrue(rows, rows.contains("Top" + tag + ";") && rows.contains(" (you)*;"));
    }

    @Test
    public void aCampaignClearSendsItsScoreAndTheLevelCardShowsTheServersBest() throws Exception {
        http("saveScore", "level_no=1&level_score=0.25&stars=3&player_id=b" + tag + "&name=Quick_" + tag);
        Headless.on(() -> Progress.setPlayerName("Clear" + tag));
        go(() -> new GameScreen("Level1", GameWorld.GameMode.LEVEL));
        LevelCard card = until(() -> card() instanceof LevelCard ? (LevelCard) card() : null);
        // The best is shown with the underscore in the name turned into a space: Quick_tag reads
        // "Quick tag".
        assertEquals("Best time: 0.25s by Quick " + tag, until(() -> ((String) field(card, "weeklyBest")).isEmpty() ? null : field(card, "weeklyBest")));
        tap("PLAY");
        clearLevelOne();
        // The clear is sent under the name set above, and the test polls until the global board
        // lists it.
        until(() -> http("fetchGlobalLeaderboard", "level_no=1").contains("\"name\":\"Clear" + tag + "\""));
    }

    @Test
    public void thePlayersNameReachesTheServerAndShowsOnTheirMaps() throws Exception {
        mine(tag);
        // An empty name makes the menu offer SET YOUR NAME.
        Headless.on(() -> Progress.setPlayerName(""));
        MainScreen m = menu();
        answer("Zed " + tag, "SET YOUR NAME");
        toast(m, "Hi Zed");
        // The alias is read back with the player's key, then checked as the maker name on their
        // maps.
        until(() -> http("myAlias", "user_id=" + Constants.user_id + "&key=" + Constants.player_key).contains("Zed " + tag));
        assertTrue(http("searchMapsNew", "search_term=" + tag).contains("\"fb_name\":\"Zed " + tag + "\""));
    }

    @Test
    public void theMenuTellsOncePerLaunchWhatOthersDidWithTheOwnMaps() throws Exception {
        mine(tag);
        // Whatever the server already counts is marked as seen, so only the play and comment added
        // below are new.
        JsonValue seen = new JsonReader().parse(http("creatorStats", "user_id=" + Constants.user_id + "&key=" + Constants.player_key));
        Headless.on(() -> {
            Progress.setCreatorFeedbackSeen(seen.getInt("comments"), seen.getInt("opens"));
            Progress.setCreatorPlaysSeen(seen.getInt("plays"));
        });
        String map = "map_id=" + tag + "&user_id=" + Constants.user_id;
        http("saveMapPlay", map + "&player_id=p" + tag);
        http("commentMap", map + "&player_id=p" + tag + "&comment=3");
        Field checked = MainScreen.class.getDeclaredField("creatorChecked");
        checked.setAccessible(true);
        // creatorChecked is static; clearing it makes the next menu check again, as on a fresh
        // launch.
        checked.set(null, false); // a new launch
        assertEquals("A player reacted to your map! See it in MINE.", toast(menu(), "A player"));
        // A second comment after the check must not bring another toast within the same launch.
        http("commentMap", map + "&player_id=q" + tag + "&comment=3");
        MainScreen again = menu();
        // 30 frames give any check time to run before the empty toast is asserted.
        Headless.frames(30);
        assertEquals("", field(again, "toast"));
    }
}
