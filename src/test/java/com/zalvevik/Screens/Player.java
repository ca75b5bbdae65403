package com.zalvevik.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.zalvevik.Headless;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.progress.Progress;

import java.util.concurrent.Callable;
import java.util.function.Function;
import java.util.function.Predicate;

/** What the game-job tests do as a player: taps and slingshot pulls in screen pixels (800x480, y down). */
public final class Player {

    private Player() {}

    /** A player with no progress, settings or name, on the menu. */
    public static void fresh() throws Exception {
        Headless.start();
        Headless.on(() -> {
            PrefsLoader.prefs.clear();
            Progress.migrate();
            Nav.toMenu();
        });
    }

    /** Polls between frames until the probe gives something other than null or false. */
    public static <T> T until(Callable<T> probe) throws Exception {
        for (int i = 0; i < 1500; i++) {
            T v = Headless.on(probe);
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Headless.frames(1);
        }
        throw new AssertionError("timed out");
    }

    public static void tap(int x, int y) throws Exception {
        Headless.on(() -> touch(x, y));
        Headless.frames(2);
    }

    /** Taps the visible text button with this label on the stage that has the input. */
    public static void tap(String label) throws Exception {
        tap(labelled(label));
    }

    /** Taps the middle of the first visible actor that matches, once one shows up. */
    public static void tap(Predicate<Actor> which) throws Exception {
        until(() -> {
            Stage stage = (Stage) Gdx.input.getInputProcessor();
            Actor a = find(stage.getRoot(), which);
            if (a == null) return false;
            Vector2 at = stage.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
            touch((int) at.x, (int) at.y);
            return true;
        });
        Headless.frames(2);
    }

    /** The first visible actor that matches on the stage that has the input, or null. */
    public static Actor shown(Predicate<Actor> which) throws Exception {
        return Headless.on(() -> find(((Stage) Gdx.input.getInputProcessor()).getRoot(), which));
    }

    public static boolean shows(String label) throws Exception {
        return shown(labelled(label)) != null;
    }

    private static Predicate<Actor> labelled(String label) {
        return a -> a instanceof TextButton && label.equals(((TextButton) a).getText().toString());
    }

    private static Actor find(Group group, Predicate<Actor> which) {
        for (Actor a : group.getChildren()) {
            if (!a.isVisible()) continue;
            if (which.test(a)) return a;
            Actor inner = a instanceof Group ? find((Group) a, which) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Swaps in an input whose text dialogs get the answer the function gives for their title (null
     * cancels); returns the input to put back.
     */
    public static Input answering(Function<String, String> answer) throws Exception {
        Input kept = Gdx.input;
        Headless.on(() -> Gdx.input = new MockInput() {
            @Override public void getTextInput(TextInputListener listener, String title, String text, String hint) {
                String a = answer.apply(title);
                if (a == null) listener.canceled();
                else listener.input(a);
            }
            @Override public void setInputProcessor(InputProcessor p) { kept.setInputProcessor(p); }
            @Override public InputProcessor getInputProcessor() { return kept.getInputProcessor(); }
        });
        return kept;
    }

    public static void restore(Input kept) throws Exception {
        Headless.on(() -> Gdx.input = kept);
    }

    /** Drags from (x0, y0) to (x, y), holds still there (a pulled stone settles), and lets go. */
    public static void drag(int x0, int y0, int x, int y) throws Exception {
        Headless.on(() -> Gdx.input.getInputProcessor().touchDown(x0, y0, 0, 0));
        for (int i = 0; i <= 10; i++) {
            int k = i;
            Headless.on(() -> Gdx.input.getInputProcessor().touchDragged(x0 + (x - x0) * k / 10, y0 + (y - y0) * k / 10, 0));
            Headless.frames(2);
        }
        Headless.frames(60);
        Headless.on(() -> Gdx.input.getInputProcessor().touchUp(x, y, 0, 0));
    }

    private static void touch(int x, int y) {
        InputProcessor p = Gdx.input.getInputProcessor();
        p.touchDown(x, y, 0, 0);
        p.touchUp(x, y, 0, 0);
    }
}
