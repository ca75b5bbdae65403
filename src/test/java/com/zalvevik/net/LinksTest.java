/*
 * Checks challenge links against the HTTP endpoints named by the gulel.api property. Sharing from
 * a map card, a result card or a cleared level must hand text and a server-made link to the
 * platform, and delivering a link must open the right level, map or daily map, or report a locked
 * level. For each test, Platform is replaced by one that only records share calls as "text|link";
 * the previous platform and ChallengeLink.active are restored after each test so no test sees
 * another's state. tag, taken from the nanosecond clock, keeps this run's map id apart from maps
 * stored by earlier runs.
 */
package com.zalvevik.net;

import static com.zalvevik.net.Play.*;
import static org.junit.Assert.*;

import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Headless;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.mapStore.Data;
import com.zalvevik.platform.Platform;
import com.zalvevik.progress.ChallengeLink;
import com.zalvevik.progress.DailyMap;
import com.zalvevik.ui.MapCard;
import com.zalvevik.ui.ResultCard;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LinksTest {

    private final String tag = "k" + System.nanoTime() % 1000000000;
    private final List<String> shared = new ArrayList<>();
    private Platform before;

    @Before
    public void start() throws Exception {
        Headless.start();
        before = Platform.get();
        Platform.set(new Platform() {
            @Override public void share(String text, String link) { shared.add(text + "|" + link); }
        });
        // Each test starts with map tag stored by user kai under the name Kai.
        map(tag, "kai", "&name=Kai");
    }

    @After
    public void stop() {
        Platform.set(before);
        ChallengeLink.active = null;
    }

    /** The last share's link, resolved by the server. */
    private String lastLink() throws Exception {
        // Waits for a recorded share and consumes it; the text must end in a space and the link,
        // and the link's short code is then resolved by the server to its JSON payload.
        String[] s = until(() -> shared.isEmpty() ? null : shared.remove(0)).split("\\|");
        assertTrue(s[0], s[0].endsWith(" " + s[1]));
        return http("resolveLink", "code=" + ChallengeLink.shortCode(s[1]));
    }

    @Test
    public void sharingAMapOrARunHandsTextAndTheServersLinkToThePlatform() throws Exception {
        Data d = new Data();
        d.map_id = tag;
        d.user_id = "kai";
        d.data = MAP;
        go(() -> new GameScreen(GameWorld.GameMode.MAP_PLAY, d));
        until(() -> card() instanceof MapCard);
        tap("CHALLENGE");
        // A map shared before any run carries kind m, id 0 and zero centis, plus the map and its
        // maker.
        assertTrue(lastLink().matches("\\{\"kind\":\"m\",\"id\":0,\"centis\":0,.*\"map_id\":\"" + tag + "\",\"user_id\":\"kai\"}"));
        tap("PLAY");
        until(() -> card() instanceof ResultCard);
        tap("CHALLENGE");
        // Times travel in hundredths, so a resultTime of 3.1 s is sent as centis 310.
        assertTrue(lastLink().contains("\"centis\":" + Math.round(world().resultTime * 100)));
        go(() -> new GameScreen("Level1", GameWorld.GameMode.LEVEL));
        tap("PLAY");
        clearLevelOne();
        tap("CHALLENGE");
        assertTrue(lastLink().startsWith("{\"kind\":\"l\",\"id\":1,"));
    }

    private GameWorld open(String url) throws Exception {
        go(MainScreen::new);
        Platform.deliverLink(url);
        // Polls until the link has opened a GameScreen and returns that screen's world.
        return until(() -> Headless.game.getScreen() instanceof GameScreen ? ((GameScreen) Headless.game.getScreen()).world() : null);
    }

    @Test
    public void openingALinkTakesThePlayerToItsLevelMapOrDailyMap() throws Exception {
        assertEquals(1, open(ChallengeLink.level(1, 12.5f, "Ann").url()).current_levelNo);
        // Opening a link also sets the active challenge that later results compare against.
        assertEquals('l', ChallengeLink.active.kind);
        assertEquals(tag, open(ChallengeLink.map(tag, "kai", 3, "Kai").url()).mapData.map_id);
        assertTrue(open(ChallengeLink.daily(DailyMap.today(), 5, "Dot").url()).isDaily());
        String url = http("shareLink", "player_id=s" + tag + "&kind=m&map_id=" + tag + "&user_id=kai&centis=310&name=Sam");
        // The first 8 and last 2 characters of the reply are cut to leave the bare link.
        GameWorld w = open(url.substring(8, url.length() - 2));
        assertEquals(tag, w.mapData.map_id);
        assertEquals(310, ChallengeLink.active.centis);
        // The stats under the sharing player's id count this one open.
        assertTrue(http("creatorStats", "user_id=s" + tag).contains("\"opens\":1"));
    }

    @Test
    public void aLockedLevelsLinkLeavesTheMenuSayingWhatToReach() throws Exception {
        go(MainScreen::new);
        // Level 120 is out of reach on this profile, so the menu stays and its toast names the
        // level and the sharer.
        Platform.deliverLink(ChallengeLink.level(120, 12.5f, "Ann").url());
        until(() -> ((String) field(Headless.game.getScreen(), "toast")).equals("Reach level 120 to take Ann's challenge!"));
    }
}
