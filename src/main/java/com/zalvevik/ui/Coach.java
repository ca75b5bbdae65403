package com.zalvevik.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.zalvevik.GameObjects.Balloon;
import com.zalvevik.GameObjects.Egg;
import com.zalvevik.GameObjects.Glass;
import com.zalvevik.GameObjects.Gulel;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.progress.Progress;

/** In-play guidance: the coach mark and the first-time tips. */
public final class Coach {

	/** True on level 1 until the first shot, unless the drag lesson was already done. */
	private static boolean dragLesson (GameWorld w) {
		return w.isLevelMode() && w.current_levelNo == 1 && GameWorld.firstShoot && !Progress.flag("coach_drag");
	}

	private static final Color BUBBLE = new Color(0f, 0f, 0f, 0.74f);
	private static final Color FINGER = new Color(1f, 1f, 1f, 0.9f);
	private static final Color TRAIL = new Color(1f, 1f, 1f, 0.8f);
	private static final Color SHADOW = new Color(0f, 0f, 0f, 0.25f);
	private static final Color TEXT = new Color(1, 1, 1, 1);

	private static final float BUBBLE_Y = 38;

	private void bubble (Batch b, String s, float cx, float y) {
		// Width grows 9.2 per character plus 56 of padding, capped at 760: 20 characters give 240,
		// and the cap is reached at about 77.
		float w = Math.min(760, 56 + s.length() * 9.2f);
		// The 48-high pill is centred on y.
		Ui.pill(b, cx - w / 2, y - 24, w, 48, BUBBLE);
		Ui.smallText(b, s, cx, y, 0.5f, TEXT, Align.center);
	}

	private float tipTime;
	private float time;
	private String tip = "";
	private String tipFlag;

	private void show (String flag, String s) {
		tip = s;
		tipFlag = flag;
		// A tip stays up for 6 seconds of time counted by update.
		tipTime = 6;
	}

	/** coach mark */
	public void draw (Batch b, GameWorld w) {
		// coach mark: a finger pulls back down-left from the slingshot pocket, then springs back
		if (dragLesson(w) && w.getObjectsManager().getGulels() != null
			&& !w.getObjectsManager().getGulels().isEmpty()) {
			Gulel g = w.getObjectsManager().getGulels().get(0);
			float sx = g.pocketX(), sy = g.pocketY();
			// Phase in [0,1) of a 2.2 s loop: the first 70% eases the pull out, the last 30%
			// returns in a straight line. At t = 0.7 ease is 1 and it nears 0 as t nears 1, so the
			// loop has no jump.
			float t = (time % 2.2f) / 2.2f;
			float ease = t < 0.7f ? Interpolation.sineOut.apply(t / 0.7f) : 1f - (t - 0.7f) / 0.3f;
			float fx = sx - 150 * ease, fy = sy - 90 * ease;
			for (int i = 1; i <= 6; i++) { // pull trail back toward the pocket
				// k runs from 1/7 to 6/7, so the dots sit between pocket and finger, never on
				// either.
				float k = i / 7f;
				Ui.pill(b, MathUtils.lerp(sx, fx, k) - 4, MathUtils.lerp(sy, fy, k) - 4, 8, 8, TRAIL);
			}
			// Radius swings between 20 and 24.
			float pulse = 22 + MathUtils.sin(time * 8) * 2; // the fingertip + drop shadow
			// The shadow is 3 larger on each side and sits 2 lower than the fingertip.
			Ui.pill(b, fx - pulse - 3, fy - pulse - 5, pulse * 2 + 6, pulse * 2 + 6, SHADOW);
			Ui.pill(b, fx - pulse, fy - pulse, pulse * 2, pulse * 2, FINGER);
			bubble(b, "Drag back from the slingshot, aim, and let go!", 400, BUBBLE_Y);
		} else if (tipTime > 0 && tip.length() > 0) {
			bubble(b, tip, 400, BUBBLE_Y);
		}
	}

	public void onRunStart (GameWorld w) {
		// Cleared before the mode check so a run outside level mode shows no leftover tip.
		tip = "";
		tipFlag = null;
		tipTime = 0;
		if (!w.isLevelMode()) return;
		// Only the first untaught kind is shown per run; the others wait for later runs.
		if (w.getObjectsManager().has(Egg.class) && !Progress.flag("tip_apple2")) {
			show("tip_apple2", "Hit no apple for the third star. Knock down the blocks around them!");
		} else if (w.getObjectsManager().has(Balloon.class) && !Progress.flag("tip_balloon2")) {
			show("tip_balloon2", "Pop no balloon for the third star. Knock the blocks down around them!");
		} else if (w.getObjectsManager().has(Glass.class) && !Progress.flag("tip_glass")) {
			show("tip_glass", "Glass breaks with one good hit.");
		}
	}

	public void update (float delta, GameWorld w) {
		time += delta;
		if (tipTime > 0 && !dragLesson(w)) {
			// the tip timer pauses while the drag lesson is on screen; a tip that ran out is not shown again
			if ((tipTime -= delta) <= 0 && tipFlag != null) {
				Progress.setFlag(tipFlag);
				tipFlag = null;
			}
		}
		// the lesson ends for good once the first shot is taken
		if (w.isLevelMode() && w.current_levelNo == 1 && !GameWorld.firstShoot && !Progress.flag("coach_drag")) {
			Progress.setFlag("coach_drag");
		}
	}
}
