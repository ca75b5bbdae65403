/*
 * Shows one chapter of the level grid at a time and lets the player move between chapters, open
 * unlocked levels, or go back to the menu. The constructor builds a scene2d stage holding a menu
 * button, two arrow buttons and one LevelTile per chapter slot, then calls show(int). The arrows
 * call show(int) again, which updates the shared `chapter` field and the cached header, star and
 * footer strings. Tiles are inner actors that read `chapter`, `time` and `continueLevel` from the
 * screen on every draw and click, so a chapter change relabels them without rebuilding anything.
 * render draws the cached texts into the stage's own batch, then lets the stage draw the buttons
 * and tiles.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.progress.Progress;
import com.zalvevik.ui.Ui;
import com.zalvevik.ui.View;
import com.spells.spellgame.managers.ListenerManager;


/**
 * Chapter picker: a grid of 15 level tiles per chapter, with arrows to move
 * between chapters.
 */
public class ChapterScreen implements Screen {

    /**
     * Virtual stage size that all layout numbers are measured in; for example the next arrow sits
     * at x = 800 - 20 - 64 = 716.
     */
    private static final float W = 800, H = 480;
    /**
     * CHIP backs the chapter star count; LOCKED, DONE and OPEN tint tiles by state; GLOW is the
     * pulse behind the continue tile; FADED draws a locked tile's number when no lock image
     * exists.
     */
    private static final Color CHIP   = new Color(0.62f, 0.42f, 0.22f, 1);
    private static final Color LOCKED = new Color(0.55f, 0.50f, 0.45f, 1);
    private static final Color DONE   = new Color(0.33f, 0.66f, 0.27f, 1);
    private static final Color OPEN   = new Color(0.95f, 0.62f, 0.20f, 1);
    private static final Color GLOW   = new Color(1f, 0.85f, 0.30f, 0.70f);
    private static final Color FADED  = new Color(1, 1, 1, 0.50f);

    /** Level numbers cached so tiles do not build a string every frame. */
    private static final String[] NUMBERS = new String[Progress.LEVELS + 1];
    static {
        // The array holds LEVELS + 1 entries, so NUMBERS[LEVELS] is valid; draw() returns before
        // indexing when a level is above LEVELS.
        for (int i = 0; i <= Progress.LEVELS; i++) {
            NUMBERS[i] = Integer.toString(i);
        }
    }

    private final Stage stage;
    private final SpriteBatch batch;
    private final TextureRegion starOn = AssetLoader.menu_atlas.findRegion("star_on");
    private final TextureRegion starOff = AssetLoader.menu_atlas.findRegion("star_off");
    /**
     * findRegion can give null for a missing region; draw() checks `lock` for this and falls back
     * to a faded number.
     */
    private final TextureRegion lock = AssetLoader.menu_atlas.findRegion("lock");
    /** Computed once when the screen is created instead of per frame in draw(). */
    private final int continueLevel = Progress.continueLevel();
    private final TextButton prev, next;

    /**
     * Shared with every LevelTile, which derives its level from it, so changing it re-targets the
     * whole grid.
     */
    private int chapter;
    /**
     * Rebuilt only in show(int), so render() never concatenates strings.
     */
    private String header, chapterStars, footer;
    private boolean chapterOpen;
    /**
     * Seconds since the screen was built; drives the glow pulse in LevelTile.draw.
     */
    private float time;
    private boolean disposed;

    public ChapterScreen(int startChapter) {
        // A start chapter outside the valid range is pulled in, e.g. -1 becomes 0.
        chapter = MathUtils.clamp(startChapter, 0, Progress.chapters() - 1);
        MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);
        stage = View.stage(W, H);
        // The cast assumes View.stage builds its stage on a SpriteBatch.
        batch = (SpriteBatch) stage.getBatch();

        Gdx.input.setInputProcessor(stage);
        // Catching BACK keeps the key from the system so the keyUp listener below can route it to
        // the menu.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        stage.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    Nav.toMenu();
                    return true;
                }
                return false;
            }
        });

        TextButton menu = Ui.button("MENU", Ui.STONE, 110, 50, 0.74f);
        // Top-left corner, 24 units in from the edges: y = 480 - 50 - 24 = 406.
        menu.setPosition(24, H - 50 - 24);
        stage.addActor(menu);
        click(menu, new Runnable() {
            @Override
            public void run() {
                Nav.toMenu();
            }
        });

        prev = Ui.button("<", Ui.BLUE, 64, 64, 1.1f);
        prev.setPosition(20, 176);
        stage.addActor(prev);
        click(prev, new Runnable() {
            @Override
            public void run() {
                // show(int) clamps, so a stray click past the first or last chapter leaves the
                // chapter unchanged.
                show(chapter - 1);
            }
        });
        next = Ui.button(">", Ui.BLUE, 64, 64, 1.1f);
        next.setPosition(W - 20 - 64, 176);
        stage.addActor(next);
        click(next, new Runnable() {
            @Override
            public void run() {
                show(chapter + 1);
            }
        });

        // Tiles are created once and keep their slot; only the chapter they read changes.
        for (int i = 0; i < Progress.CHAPTER_SIZE; i++) {
            stage.addActor(new LevelTile(i));
        }

        // Must run after prev and next are assigned because it sets their visibility, and before
        // the first render so the header, star and footer strings are not null.
        show(chapter);
        Constants.playMusic(AssetLoader.menuMusic);
    }

    /** Plays the click sound, then runs the action. */
    private static void click(Actor actor, final Runnable action) {
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Constants.playSound(AssetLoader.click_sound);
                action.run();
            }
        });
    }

    /** Guards the teardown against double calls. */
    @Override
    public void dispose() {
        // hide() already disposes, so a later dispose() call would otherwise free the stage twice.
        if (disposed) return;
        disposed = true;
        stage.dispose();
    }

    @Override
    public void hide() {
        // Hiding frees the stage, so this instance cannot be shown again; returning here means
        // building a new ChapterScreen.
        dispose();
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        time += delta;
        Gdx.gl.glClearColor(0.55f, 0.83f, 0.97f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Applying the viewport and sharing its camera lets the manual drawing below use the same
        // 800x480 units as the stage actors.
        stage.act(delta);
        stage.getViewport().apply();
        batch.setProjectionMatrix(stage.getCamera().combined);

        // Texts are drawn before stage.draw() so buttons and tiles land on top; the batch must end
        // first because the stage begins the same batch itself.
        batch.begin();
        View.fill(batch, AssetLoader.menu_background, stage.getViewport());
        // The ribbon is green for an open chapter and stone for a locked one.
        Ui.ribbon(batch, W / 2, H - 46, 420, 72, chapterOpen ? Ui.GREEN : Ui.STONE, 1);
        Ui.smallText(batch, header, W / 2, H - 44, 0.82f, Color.WHITE, Align.center);
        // A 126x44 chip at (650, 410); the star icon sits 8 units inside it and the count is
        // centred at x = 728.
        Ui.tile(batch, W - 150, H - 70, 126, 44, CHIP);
        batch.draw(starOn, W - 150 + 8, H - 70 + 8, 28, 28);
        Ui.smallText(batch, chapterStars, W - 150 + 78, H - 70 + 22, 0.62f, Color.WHITE, Align.center);
        Ui.label(batch, footer, W / 2, 34, 0.80f, Ui.INK, Align.center);
        batch.end();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        View.update(stage.getViewport(), width, height);
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
    }

    private void show(int newChapter) {
        chapter = MathUtils.clamp(newChapter, 0, Progress.chapters() - 1);
        // The back arrow hides on the first chapter and the forward arrow on the last.
        prev.setVisible(chapter > 0);
        next.setVisible(chapter < Progress.chapters() - 1);

        chapterOpen = Progress.isChapterOpen(chapter);
        // Chapters are shown 1-based, so chapter index 0 reads "1. " plus its upper-cased name.
        header = (chapter + 1) + ". " + Progress.CHAPTERS[chapter].toUpperCase();
        chapterStars = Progress.chapterStars(chapter) + "/45";
        // A locked chapter names the level just before its first one, e.g. a first level of 16
        // gives "Clear level 15".
        footer = chapterOpen
                ? "Total " + Progress.totalStars() + " of 360 stars"
                : "Clear level " + (Progress.firstLevel(chapter) - 1) + " to open this chapter";
    }

    /** One level slot of the chapter grid, five tiles per row. */
    public final class LevelTile extends Actor {

        /**
         * Tiles are 86 units square with 18 between columns, so each column step is 104.
         */
        private static final float SIZE = 86, GAP = 18;
        private final int slot;

        public LevelTile(int slotInChapter) {
            slot = slotInChapter;
            int col = slot % 5;
            int row = slot / 5;
            // Five columns per row, rows 110 apart: slot 7 gives col 2, row 1, so x = 149 + 208 =
            // 357 and y = 300 - 110 - 43 + 10 = 157. The five columns span x 149 to 651, centred
            // on 400.
            setBounds(149 + col * (SIZE + GAP), 300 - row * 110 - SIZE / 2f + 10, SIZE, SIZE);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The level is read at click time from the current chapter; clicks on locked
                    // levels do nothing and play no sound.
                    int level = level();
                    if (!Progress.isUnlocked(level)) {
                        return;
                    }
                    Constants.playSound(AssetLoader.click_sound);
                    // The level is opened by name, e.g. "Level17".
                    Constants.goToScreen(new GameScreen("Level" + level, GameWorld.GameMode.LEVEL));
                }
            });
        }

        public int level() {
            // Slot offset within the chapter's first level, so slot 0 is that first level.
            return Progress.firstLevel(chapter) + slot;
        }

        @Override
        public void draw(Batch spriteBatch, float parentAlpha) {
            int level = level();
            // Slots past the last level draw nothing, which covers a final chapter shorter than
            // the grid.
            if (level > Progress.LEVELS) {
                return;
            }

            boolean open = Progress.isUnlocked(level);
            int stars = Progress.stars(level);
            // Only an unlocked, still starless level equal to continueLevel glows.
            boolean continueHere = open && level == continueLevel && stars == 0;

            // Locked takes priority; otherwise any star makes the tile DONE, and none leaves it
            // OPEN.
            Color tint = !open ? LOCKED : stars > 0 ? DONE : OPEN;
            float x = getX(), y = getY();

            if (continueHere) {
                // The scale swings between 0.70 and 0.80, so the glow spans about 60 to 69 units,
                // with one cycle every 2π/4 ≈ 1.57 s.
                float pulse = 0.75f + MathUtils.sin(time * 4f) * 0.05f;
                Ui.glow(spriteBatch, x + SIZE / 2, y + SIZE / 2, SIZE * pulse, GLOW);
            }
            Ui.tile(spriteBatch, x, y, SIZE, SIZE, tint);

            if (!open) {
                if (lock != null) {
                    spriteBatch.draw(lock, x + SIZE / 2 - 18, y + SIZE / 2 - 18, 36, 36);
                } else {
                    Ui.smallText(spriteBatch, NUMBERS[level], x + SIZE / 2, y + SIZE / 2,
                            0.9f, FADED, Align.center);
                }
                // Locked tiles stop here and show no stars.
                return;
            }

            // The number is raised 10 units above centre to leave room for the star row.
            Ui.smallText(spriteBatch, NUMBERS[level], x + SIZE / 2, y + SIZE / 2 + 10,
                    0.9f, Color.WHITE, Align.center);
            // Three 20-unit stars 22 apart at offsets -32, -10 and 12 from centre, spanning -32 to
            // +32; stars = 2 draws on, on, off.
            for (int s = 0; s < 3; s++) {
                spriteBatch.draw(s < stars ? starOn : starOff,
                        x + SIZE / 2 - 32 + s * 22, y + 8, 20, 20);
            }
        }
    }
}
