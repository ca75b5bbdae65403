package com.zalvevik.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.zalvevik.Headless;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.Constants;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** What the online tests do as a player: tap, answer dialogs, wait for the server; and as others: plain HTTP. */
final class Play {

    private Play() {}

    /** Polls on the game thread until the probe gives something other than null or false. */
    static <T> T until(Callable<T> probe) throws Exception {
        for (int i = 0; i < 500; i++) {
            T v = Headless.on(probe);
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Taps the button with this label on whatever stage has the input. */
    static void tap(String label) throws Exception {
        until(() -> {
            for (Actor a : ((Stage) Gdx.input.getInputProcessor()).getRoot().getChildren())
                if (a instanceof TextButton && a.isVisible() && label.equals(((TextButton) a).getText().toString())) {
                    tap(a, a.getWidth() / 2, a.getHeight() / 2);
                    return true;
                }
            return false;
        });
    }

    /** A touch down and up at an actor's local point, in screen pixels through the input processor. */
    static void tap(Actor a, float x, float y) {
        Vector2 p = a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(x, y)));
        InputProcessor in = Gdx.input.getInputProcessor();
        in.touchDown((int) p.x, (int) p.y, 0, 0);
        in.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /** Runs the taps with text dialogs answered by {@code text}, as the player would type it. */
    static void answer(String text, Callable<?> taps) throws Exception {
        Input real = Headless.on(() -> Gdx.input);
        Headless.on(() -> Gdx.input = new MockInput() {
            @Override public void setInputProcessor(InputProcessor p) { real.setInputProcessor(p); }
            @Override public InputProcessor getInputProcessor() { return real.getInputProcessor(); }
            @Override public void getTextInput(Input.TextInputListener l, String title, String t, String hint) { l.input(text); }
        });
        try {
            taps.call();
        } finally {
            Headless.on(() -> Gdx.input = real);
        }
    }

    /** Runs the taps with the game's requests sent to a closed port, as without a connection. */
    static void offline(Callable<?> taps) throws Exception {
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
            taps.call();
        } finally {
            Headless.on(() -> Gdx.net = real);
        }
    }

    /** Builds the screen on the game thread and shows it. */
    static void go(Callable<com.badlogic.gdx.Screen> screen) throws Exception {
        Headless.on(() -> { Constants.goToScreen(screen.call()); return null; });
    }

    static GameWorld world() throws Exception {
        return until(() -> Headless.game.getScreen() instanceof GameScreen ? ((GameScreen) Headless.game.getScreen()).world() : null);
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
