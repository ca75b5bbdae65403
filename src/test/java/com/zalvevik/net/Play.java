package com.zalvevik.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zalvevik.Headless;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.Player;
import com.zalvevik.mapStore.MapConstants;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.Constants;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** What the online tests add to {@link Player}: row taps, dialogs, no connection, the open card; others' requests as plain HTTP. */
final class Play {

    private Play() {}

    /** A touch down and up at an actor's local point, in screen pixels through the input processor. */
    static void tap(Actor a, float x, float y) {
        Vector2 p = a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(x, y)));
        InputProcessor in = Gdx.input.getInputProcessor();
        in.touchDown((int) p.x, (int) p.y, 0, 0);
        in.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /** Taps the button with its text dialog answered by {@code text}, as the player would type it. */
    static void answer(String text, String button) throws Exception {
        Input kept = Player.answering(title -> text);
        try {
            tap(button);
        } finally {
            Player.restore(kept);
        }
    }

    /** Taps the button with the game's requests sent to a closed port, as without a connection. */
    static void offline(String button) throws Exception {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
        Net real = Headless.on(() -> Gdx.net);
        Headless.on(() -> Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[]{Net.class}, (p, m, args) -> {
            if (m.getName().equals("sendHttpRequest")) {
                Net.HttpRequest r = (Net.HttpRequest) args[0];
                r.setUrl(r.getUrl().replaceFirst(":\\d+/", ":" + closed + "/"));
            }
            return m.invoke(real, args);
        }));
        try {
            tap(button);
        } finally {
            Headless.on(() -> Gdx.net = real);
        }
    }

    /** Builds the screen on the game thread and shows it; a run is left through the store, as in the game. */
    static void go(Callable<com.badlogic.gdx.Screen> screen) throws Exception {
        Headless.on(() -> {
            if (Headless.game.getScreen() instanceof GameScreen) Constants.goToScreen(MapConstants.mapScreen);
            Constants.goToScreen(screen.call());
            return null;
        });
    }

    static <T> T until(Callable<T> probe) throws Exception {
        return Player.until(probe);
    }

    static void tap(String label) throws Exception {
        Player.tap(label);
    }

    static GameWorld world() throws Exception {
        return until(() -> Headless.game.getScreen() instanceof GameScreen ? ((GameScreen) Headless.game.getScreen()).world() : null);
    }

    /** Clears level 1 with the two aimed shots a player uses there. */
    static void clearLevelOne() throws Exception {
        Player.drag(108, 383, 70, 370);
        Headless.frames(150);
        Player.drag(108, 383, 45, 375);
        until(() -> card() instanceof com.zalvevik.ui.ResultCard);
    }

    /** The card open over the current run, or null; for probes on the game thread. */
    static Object card() throws Exception {
        Object s = Headless.game.getScreen();
        return s instanceof GameScreen ? field(((GameScreen) s).world().getInputStage(), "overlay") : null;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    /** A request to the server stand-in as some other player; gives the body. */
    static String http(String ep, String query) throws Exception {
        try (Scanner s = new Scanner(new URL(System.getProperty("gulel.api") + ep + "?" + query).openStream()).useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Stores a map as another player: its box falls to the ground, so every run clears it. */
    static void map(String id, String user, String more) throws Exception {
        http("saveMap", "map_id=" + Constants.encode(id) + "&user_id=" + user + "&tries=1&data=" + Constants.encode(MAP) + more);
    }

    /** Stores a map as this player. */
    static void mine(String id) throws Exception {
        map(id, Constants.user_id, "&key=" + Constants.player_key);
    }

    static final String MAP = "{list:[[4,1.5,1.1],[24,5.0,0.9]]}";
}
