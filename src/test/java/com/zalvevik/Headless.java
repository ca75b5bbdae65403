package com.zalvevik;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.sun.net.httpserver.HttpServer;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.server.GameServer;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs the real MainGame on libGDX's headless backend, as the phone would: an 800x480 screen,
 * a GL that accepts every call (shaders always compile), and an input that keeps its processor.
 * One game a test JVM, talking to the server stand-in; tests hand work to its thread with {@link #on}.
 */
public final class Headless {

    public static MainGame game;
    /** The screen the game's create() chose. */
    public static com.badlogic.gdx.Screen firstScreen;
    /**
     * The game's server stand-in on a free localhost port; the first test class of a JVM that
     * needs it starts it and points Api at it with gulel.api, which every later one reads.
     */
    public static HttpServer server;

    private Headless() {}

    public static synchronized MainGame start() throws Exception {
        if (game != null) return game;
        serve();
        final java.util.concurrent.CountDownLatch ready = new java.util.concurrent.CountDownLatch(1);
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = 60;
        config.preferencesDirectory = ".prefs-test/";
        MainGame created = new MainGame(false) {
            @Override
            public void create() {
                final MockGraphics frames = (MockGraphics) Gdx.graphics;
                Gdx.graphics = new MockGraphics() {
                    @Override public int getWidth() { return 800; }
                    @Override public int getHeight() { return 480; }
                    @Override public int getBackBufferWidth() { return 800; }
                    @Override public int getBackBufferHeight() { return 480; }
                    @Override public float getDeltaTime() { return frames.getDeltaTime(); }
                    @Override public long getFrameId() { return frames.getFrameId(); }
                };
                Gdx.gl = Gdx.gl20 = gl();
                Gdx.input = new MockInput() {
                    InputProcessor processor;
                    @Override public void setInputProcessor(InputProcessor p) { processor = p; }
                    @Override public InputProcessor getInputProcessor() { return processor; }
                };
                Gdx.app.getPreferences("KnockDown").clear();
                try {
                    super.create();
                    firstScreen = getScreen();
                } finally {
                    ready.countDown();
                }
            }
        };
        new HeadlessApplication(created, config);
        if (!ready.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("the game did not start");
        game = created;
        return game;
    }

    public static synchronized void serve() throws java.io.IOException {
        if (System.getProperty("gulel.api") != null) return;
        server = GameServer.start(0);
        System.setProperty("gulel.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Runs the work on the game's thread between frames and gives back its result. */
    public static <T> T on(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        Gdx.app.postRunnable(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    public static void on(Runnable work) throws Exception {
        on(() -> { work.run(); return null; });
    }

    /** Waits until the game has drawn the given number of frames. */
    public static void frames(int count) throws Exception {
        long until = on(() -> Gdx.graphics.getFrameId()) + count;
        while (on(() -> Gdx.graphics.getFrameId()) < until) Thread.sleep(5);
    }

    private static GL20 gl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            // Shaders compile and link; every other query reads 0.
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                    && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS))
                ((IntBuffer) args[2]).put(0, 1);
            if (name.startsWith("glGen") || name.startsWith("glCreate")) return 1;
            Class<?> type = method.getReturnType();
            if (type == boolean.class) return false;
            if (type == int.class) return 0;
            if (type == String.class) return "";
            return null;
        });
    }
}
