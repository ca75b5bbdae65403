/*
 * Pause card over a running level, with the banner strip reserved and the ad shown while it is
 * open. RESUME and the back key both go through onBack, which closes the card before setRunning
 * and resume. RESTART and the leave button also close first, then hand off to the input stage's
 * restart or Nav.leaveRun. The sound and music buttons flip the global flags, save them with
 * PrefsLoader and call refresh so labels and fading match.
 */
package com.zalvevik.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.Nav;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;

/** Pause over gameplay: resume, restart, mute toggles, and a path back to the
 *  map store or menu. */
public final class PauseCard extends Overlay {

    /**
     * 220 + 360 / 2 = 400, matching the ribbon and title centre.
     */
    private static final float PW = 360, PH = 352;
    private static final float PX = 220, PY = 40;

    private final GameWorld world;
    /**
     * Kept as fields because refresh rewrites their text and alpha after every toggle.
     */
    private final TextButton sound, music;

    public PauseCard(final GameWorld world) {
        super(true);
        this.world = world;

        Actor resume = Ui.button("RESUME", Ui.GREEN, 240, 66, 1.1f);
        resume.setPosition(280, 256);
        stage.addActor(resume);
        onClick(resume, new Runnable() {
            public void run() {
                onBack();
            }
        });

        Actor restart = Ui.button("RESTART", Ui.GOLD, 240, 56, 0.9f);
        restart.setPosition(280, 192);
        stage.addActor(restart);
        onClick(restart, new Runnable() {
            public void run() {
                close();
                world.getInputStage().restart();
            }
        });

        // Created with empty text; refresh at the end of the constructor fills in the label.
        sound = Ui.button("", Ui.BLUE, 116, 50, 0.64f);
        sound.setPosition(280, 132);
        stage.addActor(sound);
        onClick(sound, new Runnable() {
            public void run() {
                Constants.isSoundOn = !Constants.isSoundOn;
                PrefsLoader.setSound(Constants.isSoundOn);
                refresh();
            }
        });

        music = Ui.button("", Ui.BLUE, 116, 50, 0.64f);
        music.setPosition(404, 132);
        stage.addActor(music);
        onClick(music, new Runnable() {
            public void run() {
                Constants.isMusicOn = !Constants.isMusicOn;
                PrefsLoader.setMusic(Constants.isMusicOn);
                // When music is switched off and the menu track is playing, it is stopped at once.
                if (!Constants.isMusicOn && AssetLoader.menuMusic.isPlaying()) AssetLoader.menuMusic.stop();
                else Constants.playMusic(AssetLoader.menuMusic);
                refresh();
            }
        });

        // There is always somewhere to go back to.
        Actor leave = Ui.button(world.isLevelMode() ? "LEVELS"
                : world.isMapTestMode() ? "EDITOR" : world.isDaily() ? "MENU" : "MAP STORE", Ui.STONE, 240, 52, 0.82f);
        leave.setPosition(280, 68);
        stage.addActor(leave);
        onClick(leave, new Runnable() {
            public void run() {
                close();
                Nav.leaveRun(world);
            }
        });

        // Sets the initial labels from the current flags.
        refresh();
    }

    private void refresh() {
        sound.setText(Constants.isSoundOn ? "SOUND ON" : "SOUND OFF");
        music.setText(Constants.isMusicOn ? "MUSIC ON" : "MUSIC OFF");
        // A switched-off toggle is drawn at 60% alpha.
        sound.getColor().a = Constants.isSoundOn ? 1f : 0.6f;
        music.getColor().a = Constants.isMusicOn ? 1f : 0.6f;
    }

    public void drawContent(SpriteBatch batch, float y) {
        float alpha = batch.getColor().a;
        Ui.card(batch, PX, y + PY, PW, PH, alpha);
        float top = y + PY + PH;

        Ui.ribbon(batch, 400, top + 4, 260, 66, Ui.GOLD, alpha);
        Ui.smallText(batch, "PAUSED", 400, top + 6, 0.92f, Color.WHITE, Align.center);
        Ui.label(batch, Nav.runTitle(world), 400, top - 38, 0.84f, Ui.BROWN, Align.center);
    }

    public void onBack() {
        close();
        world.setRunning();
        world.getInputStage().resume();
    }
}
