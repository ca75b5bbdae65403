/*
 * Turns gameplay events into feedback. broke(), the GameObject.Events callback, raises screenshake
 * trauma, sets a brief hit-stop on glass, counts knock combos and starts the finale once no block
 * stands. update() decays trauma, counts hit-stop down and ages popups, while tick() advances a
 * separate run clock that spaces combos and hit-stops. timeScale() lets the caller freeze or slow
 * the simulation, and shakeX/shakeY give a camera offset. drawHud and drawScene render the popups
 * and a marker over the last standing object, and reset() returns all state to a fresh run.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.zalvevik.GameObjects.Balloon;
import com.zalvevik.GameObjects.Egg;
import com.zalvevik.GameObjects.GameObject;
import com.zalvevik.GameObjects.Glass;
import com.zalvevik.GameObjects.Gulel;
import com.zalvevik.GameObjects.Mine;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.ObjectsManager;
import com.zalvevik.ui.Ui;

import java.util.Iterator;
import java.util.List;

/** Game-feel: screenshake, hit-stop, slow motion, combo, hit and finale popups. */
public final class Feel implements GameObject.Events {
    private static final float MAX_SHAKE = 7f;
    private static final float HIT_STOP = 0.06f;
    private static final float COMBO_WINDOW = 0.9f;
    private static final float SLOW_MOTION = 0.3f;
    /**
     * Translucent black used for the pill behind the "LAST ONE" marker.
     */
    private static final Color MARKER = new Color(0, 0, 0, 0.55f);

    private final GameWorld world;
    private final Color tint = new Color();
    private final Vector2 point = new Vector2();

    /**
     * Kept in [0,1]; shake size grows with its square, so trauma 0.5 gives a peak of 7 * 0.25 =
     * 1.75 pixels.
     */
    private float trauma;
    /**
     * Advanced by update(); drives shake oscillation and the marker bob, separate from runClock.
     */
    private float clock;
    private float hitStop;
    private boolean slowMotion;
    private int combo;
    private int knocks;
    /**
     * Starting at -10 means the first knock or glass break is never inside the combo window or the
     * hit-stop spacing.
     */
    private float lastKnock = -10f;
    private float lastHitStop = -10f;
    private float runClock;
    private Popup comboPopup;
    private Popup finalePopup;
    private Popup hitPopup;

    /**
     * A text popup; a life above 5 seconds makes it sticky, with no drift and no fade.
     */
    public final class Popup {
        final String text;
        final float x;
        final float y;
        final Color color;
        final float scale;
        final float life;
        float age;

        public Popup(String text, float x, float y, Color color, float scale, float life) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.color = color;
            this.scale = scale;
            this.life = life;
        }

        /**
         * Returns true once the popup has expired, and the caller then drops it.
         */
        public boolean age(float delta) {
            age += delta;
            return age >= life;
        }

        public void draw(Batch batch) {
            // Over the first 0.2 s the scale swings from 0.35 up to 1.
            float pop = age < 0.2f ? Interpolation.swingOut.apply(0.35f, 1f, age / 0.2f) : 1f;
            // Sticky popups stay pinned; only transient ones drift upward.
            float drift = life > 5f ? 0f : Interpolation.pow2Out.apply(Math.min(1f, age / life)) * 30f;
            // Fades over the last 0.35 s: with life 1.1 at age 0.9, vis = 0.2 / 0.35 ≈ 0.57.
            float vis = life > 5f ? 1f : MathUtils.clamp((life - age) / 0.35f, 0f, 1f);
            tint.set(color.r, color.g, color.b, vis);
            // A scale above 1 picks the larger font, so the finale popup (1.05) uses text and
            // combo popups (0.62) use smallText.
            if (scale > 1f) Ui.text(batch, text, x, y + drift, scale * pop, tint, 1);
            else Ui.smallText(batch, text, x, y + drift, scale * pop, tint, 1);
        }
    }

    public Feel(GameWorld world) {
        this.world = world;
    }

    public void tick(float delta) {
        runClock += delta;
    }

    private void addTrauma(float amount) {
        // Clamped at 1, so stacked hits saturate instead of growing without bound.
        trauma = Math.min(1f, trauma + amount);
    }

    @Override
    public void broke(GameObject object, float x, float y) {
        // Breaks are ignored while the world is not running.
        if (!world.isRunning()) return;
        if (object instanceof Mine) {
            addTrauma(0.6f);
        } else if (object instanceof Balloon || object instanceof Egg) {
            addTrauma(0.35f);
        } else if (ObjectsManager.isBlock(object)) {
            addTrauma(object instanceof Glass ? 0.2f : 0.26f);
            // Glass triggers hit-stop at most once per 0.35 s of run clock, so shattering several
            // panes at once freezes only once.
            if (object instanceof Glass && runClock - lastHitStop > 0.35f) {
                hitStop = HIT_STOP;
                lastHitStop = runClock;
            }
            // Knocks and combos are counted only while GameWorld.firstShoot is false.
            if (!GameWorld.firstShoot) {
                knocks++;
                // Example: knocks at 1.0 s and 1.8 s give combo 2 ("Double knock!"); a next knock
                // at 2.9 s is 1.1 s later, outside the 0.9 s window, so combo resets to 1.
                combo = runClock - lastKnock <= COMBO_WINDOW ? combo + 1 : 1;
                lastKnock = runClock;
                if (combo >= 2) showCombo(x, y);
            }
            if (world.getObjectsManager().standing() == 0) finale();
        }
    }

    private void showCombo(float x, float y) {
        String label;
        Color color;
        if (combo == 2) {
            label = "Double knock!";
            color = Ui.GOLD;
        } else if (combo == 3) {
            label = "Triple knock!";
            color = Ui.GREEN;
        } else if (combo == 4) {
            label = "Super knock!";
            color = Ui.BLUE;
        } else {
            label = "Mega knock! x" + combo;
            color = Ui.PURPLE;
        }
        // Clamping keeps the popup x within 110–690 and y within 70–320.
        comboPopup = new Popup(label,
                MathUtils.clamp(x, 110f, 690f),
                MathUtils.clamp(y + 30f, 70f, 320f),
                color, 0.62f, 1.1f);
        // Pitch rises 0.12 per combo step and is capped at 1.6: combo 2 plays at 1.14, while combo
        // 6 would be 1.62 and is cut to 1.6.
        if (Constants.isSoundOn) AssetLoader.coin.play(0.45f, Math.min(1.6f, 0.9f + 0.12f * combo), 0f);
    }

    private void finale() {
        world.lastBlockDown();
        slowMotion = true;
        addTrauma(0.45f);
        // A life of 99 makes this popup sticky; update() ages it but never removes it.
        finalePopup = new Popup(shots() == 1 ? "ONE SHOT!" : "CLEARED!", 400f, 280f, Ui.GOLD, 1.05f, 99f);
    }

    /**
     * Sums shots over all gulels, giving 0 when the list is null.
     */
    private int shots() {
        int n = 0;
        List<Gulel> gulels = world.getObjectsManager().getGulels();
        if (gulels == null) return n;
        for (Gulel gulel : world.getObjectsManager().getGulels()) n += gulel.shots;
        return n;
    }

    public void impact() {
        addTrauma(0.12f);
    }

    public void hit(boolean popped, float x, float y, boolean timeBonus) {
        String label = popped ? "POPPED!" : "SPLAT!";
        // A time bonus takes precedence; the star-loss note appears only on the first hit when
        // safeStar is set.
        if (timeBonus) label += "  +3s";
        else if (world.safeStar() && world.hits() == 1) label += "  -1 STAR";
        hitPopup = new Popup(label,
                MathUtils.clamp(x, 110f, 690f),
                MathUtils.clamp(y + 36f, 70f, 330f),
                Ui.RED, 0.6f, 1.4f);
    }

    public float timeScale() {
        // Hit-stop outranks slow motion and freezes time completely.
        if (hitStop > 0f) return 0f;
        if (slowMotion) return SLOW_MOTION;
        return 1f;
    }

    public void update(float delta) {
        clock += delta;
        // Decays at 1.6 per second, so full trauma is gone after 0.625 s.
        trauma = Math.max(0f, trauma - 1.6f * delta);
        // May end slightly negative, which the > 0 checks treat as expired.
        if (hitStop > 0f) hitStop -= delta;
        if (comboPopup != null && comboPopup.age(delta)) comboPopup = null;
        if (hitPopup != null && hitPopup.age(delta)) hitPopup = null;
        // The finale popup is kept until reset() clears it.
        if (finalePopup != null) finalePopup.age(delta);
    }

    public void reset() {
        trauma = 0f;
        hitStop = 0f;
        slowMotion = false;
        combo = 0;
        knocks = 0;
        lastKnock = -10f;
        lastHitStop = -10f;
        runClock = 0f;
        comboPopup = null;
        finalePopup = null;
        hitPopup = null;
    }

    public float shakeX() {
        float m = MAX_SHAKE * trauma * trauma;
        // The product of two waves at different frequencies gives irregular horizontal jitter,
        // either side of zero.
        return m * MathUtils.sin(clock * 47f) * MathUtils.cos(clock * 13f);
    }

    public float shakeY() {
        float m = MAX_SHAKE * trauma * trauma;
        // abs keeps the vertical offset non-negative.
        return m * Math.abs(MathUtils.sin(clock * 39f + 1.3f));
    }

    /** HUD overlays: hit, combo and finale popups. */
    public void drawHud(Batch batch) {
        if (hitPopup != null) hitPopup.draw(batch);
        if (comboPopup != null) comboPopup.draw(batch);
        if (finalePopup != null) finalePopup.draw(batch);
    }

    /** World-space overlays (use while the game camera is applied). */
    public void drawScene(Batch batch) {
        // The marker shows only after a knock, before the finale, and while the run is active.
        if (knocks == 0 || slowMotion || !world.isRunning()) return;
        GameObject last = world.getObjectsManager().lastStanding();
        Body body = last == null ? null : last.getBody();
        if (body == null) return;
        float x = body.getWorldCenter().x * Box2dVars.PPM;
        // Bobs 4 px around 14 px above the body's top and is capped at 420 px.
        float y = Math.min(top(body) + 14f + 4f * MathUtils.sin(clock * 6f), 420f);
        Ui.pill(batch, x - 52f, y, 104f, 30f, MARKER);
        Ui.smallText(batch, "LAST ONE", x, y + 15f, 0.44f, Ui.GOLD, 1);
    }

    /** Highest point of a body across all its fixtures, in pixels. */
    private float top(Body body) {
        float top = -Float.MAX_VALUE;
        Iterator<Fixture> iterator = body.getFixtureList().iterator();
        while (iterator.hasNext()) {
            Fixture fixture = iterator.next();
            if (fixture.getShape() instanceof PolygonShape) {
                PolygonShape shape = (PolygonShape) fixture.getShape();
                for (int i = 0; i < shape.getVertexCount(); i++) {
                    shape.getVertex(i, point);
                    // Vertices are local; getWorldPoint turns them into world meters, and the PPM
                    // scale is applied at the end.
                    top = Math.max(top, body.getWorldPoint(point).y);
                }
            } else if (fixture.getShape() instanceof CircleShape) {
                CircleShape circle = (CircleShape) fixture.getShape();
                top = Math.max(top, body.getWorldPoint(circle.getPosition()).y + circle.getRadius());
            }
        }
        // With no polygon or circle fixture, falls back to the body center plus 30 px.
        if (top == -Float.MAX_VALUE) return body.getWorldCenter().y * Box2dVars.PPM + 30f;
        return top * Box2dVars.PPM;
    }

    /**
     * Clears freeze and slow motion so timeScale() returns 1 again; trauma and popups are left as
     * they are.
     */
    public void finish() {
        hitStop = 0f;
        slowMotion = false;
    }
}
