package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.net.Api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shared game state and small helpers: the player's ids, the sound and ad switches, screen changes,
 * sounds, query encoding and time captions.
 */
public class Constants {

    /** Scale of the editor's and boards' scene2d widgets. */
    public static final float SCALE = 0.5f;

    public static String user_id = "";
    public static String player_key = "";
    public static String appVersion = "";

    public static boolean debugTools = false;
    public static boolean isTestingLevels = false;
    public static boolean isAdsDisabled = false;
    public static boolean isSoundOn = true;
    public static boolean isMusicOn = true;

    public static final Json json = new Json();

    private static final Color[] PALETTE = {Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.PURPLE, Color.PINK};
    private static int nextColor;

    public static void playSound(Sound sound) {
        playSound(sound, 1f);
    }

    public static void playSound(Sound sound, float volume) {
        if (isSoundOn && sound != null) sound.play(volume);
    }

    public static void playMusic(Music music) {
        playMusic(music, 1f);
    }

    public static void playMusic(Music music, float volume) {
        if (!isMusicOn || music == null || music.isPlaying()) return;
        music.setLooping(true);
        music.setVolume(volume);
        music.play();
    }

    public static void goToScreen(Screen screen) {
        // Screens dispose themselves when hidden, except the map store, which is kept.
        ((Game) Gdx.app.getApplicationListener()).setScreen(screen);
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** A run time as the HUD shows it, minutes:seconds:hundredths; 75.3 gives "01:15:30". */
    public static String getTime(float seconds) {
        int hundredths = Math.round(seconds * 100);
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", hundredths / 6000, hundredths / 100 % 60, hundredths % 100);
    }

    /** Starts each level's balloons at a random place in the palette. */
    public static void initColors() {
        nextColor = MathUtils.random(PALETTE.length - 1);
    }

    public static Color getColor() {
        return PALETTE[nextColor++ % PALETTE.length];
    }

    public static Pixmap getScreenshot(int x, int y, int w, int h, boolean yDown) {
        Pixmap pixmap = Pixmap.createFromFrameBuffer(x, y, w, h);
        if (yDown) {
            Pixmap flipped = new Pixmap(w, h, pixmap.getFormat());
            for (int row = 0; row < h; row++)
                flipped.drawPixmap(pixmap, 0, row, 0, h - row - 1, w, 1);
            pixmap.dispose();
            return flipped;
        }
        return pixmap;
    }

    /** The older level screen's score upload; the server knows the player by the stored ids. */
    public static void uploadScore(String fbId, String userName, String accessToken, float runTime, int level, int stars) {
        Api.saveScore(level, runTime, stars);
    }
}
