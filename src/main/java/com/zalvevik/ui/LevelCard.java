/*
 * Overlay card shown before a level starts. The constructor works out every text line once from
 * the world and saved progress, adds the PLAY, LEVELS and optional HINT buttons, and asks the
 * server for the community best. drawContent redraws the card each frame, shifted by k and faded
 * with the batch alpha. PLAY closes the card and resumes the world and its input. LEVELS and back
 * both close it and return to the level list at this level.
 */
package com.zalvevik.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.Nav;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.net.Api;
import com.zalvevik.progress.ChallengeLink;
import com.zalvevik.progress.Progress;

/**
Card shown before a level starts: chapter, stars, what the three stars ask for, the best time
and any challenge, with PLAY, LEVELS and an optional hint.
 */
public final class LevelCard extends Overlay {
	private static final float PW = 480;
	private static final float PH = 340;
	private static final float PX = 160;
	private static final float PY = 52;

	private static final Color GOOD = new Color(0.24f, 0.60f, 0.20f, 1f);
	private static final Color CHALLENGE = new Color(1f, 0.55f, 0.12f, 1f);

	private final GameWorld world;
	private final int level;
	private final String ribbon;
	private final String chapter;
	private final String parLine;
	private final boolean hasBest;
	private final String bestLine;
	private final String challengeLine; // null when there is no challenge link

	private final TextureRegion starOn = AssetLoader.menu_atlas.findRegion("star_on");
	private final TextureRegion starOff = AssetLoader.menu_atlas.findRegion("star_off");

	private boolean showHint;
	/**
	 * Written by the Api callback and read by drawContent, and volatile for that reason. It stays
	 * empty until the server answers, and also stays empty if the answer is null.
	 */
	private volatile String weeklyBest = "";

	public LevelCard (final GameWorld world) {
		super(false);
		this.world = world;
		// Level numbers below 1 are clamped to 1, so the ribbon, chapter, best time and stars all
		// use level 1.
		level = Math.max(1, world.current_levelNo);
		ribbon = "LEVEL " + level;
		chapter = Progress.CHAPTERS[Progress.chapterOf(level)];
		// what the third star asks for besides the par time
		String bonus = !world.safeStar() ? "with a stone to spare"
			: world.hasBalloons && world.hasApples ? "and pop no balloon or apple"
			: world.hasBalloons ? "and pop no balloon" : "and hit no apple";
		// Example: with safeStar() true, balloons present and no apples, the line ends "and pop no
		// balloon."; when safeStar() is false, the stone-to-spare wording is always used.
		parLine = "3 stars: clear it in " + ResultCard.seconds(world.getParTime()) + " or less, "
			+ bonus + ".";
		float best = Progress.bestTime(level);
		// A negative best time means no time is recorded; zero still counts as a best.
		hasBest = best >= 0;
		bestLine = hasBest ? "Your best: " + ResultCard.seconds(best) : "First try - good luck!";
		ChallengeLink link = ChallengeLink.forRun(world);
		// A challenge with a time (centis above zero) asks the player to beat that time; one
		// without a time only names the challenger.
		challengeLine = link == null ? null
			: link.centis > 0 ? "Beat " + link.nameInSentence() + "'s " + ResultCard.seconds(link.seconds()) + "!"
			: link.shortName() + " challenged you to this level!";

		Actor play = Ui.button("PLAY", Ui.GREEN, 200, 70, 1.25f);
		play.setPosition(370, PY + 24);
		stage.addActor(play);
		onClick(play, new Runnable() {
			@Override public void run () {
				// The card is closed before the world is set running and its input stage is
				// resumed.
				close();
				world.setRunning();
				world.getInputStage().resume();
			}
		});

		Actor levels = Ui.button("LEVELS", Ui.STONE, 120, 56, 0.78f);
		levels.setPosition(PX + 30, PY + 31);
		stage.addActor(levels);
		onClick(levels, new Runnable() {
			@Override public void run () {
				onBack();
			}
		});

		// the hint button toggles the hint text in place of the lines below the stars
		if (world.getLevelHint() != null && world.getLevelHint().length() > 0) {
			final TextButton hint = Ui.button("HINT", Ui.PURPLE, 90, 40, 0.62f);
			// Places the button near the card's top-right corner, at 528, 296 with the constants
			// above.
			hint.setPosition(PX + PW - 112, PY + PH - 96);
			stage.addActor(hint);
			onClick(hint, new Runnable() {
				@Override public void run () {
					// drawContent reads showHint on the next frame, and the button label switches
					// between HIDE and HINT to match.
					showHint = !showHint;
					hint.setText(showHint ? "HIDE" : "HINT");
				}
			});
		}

		// community best line, filled in when the server answers; empty when there is none
		Api.levelBest(level, new Api.Callback<String>() {
			@Override public void done (String line) {
				weeklyBest = line == null ? "" : line;
			}
		});
	}

	@Override public void drawContent (SpriteBatch b, float k) {
		// The batch alpha is passed to the card and ribbon so they fade together with the overlay.
		float a = b.getColor().a;
		Ui.card(b, PX, k + PY, PW, PH, a);

		// ribbon + chapter
		float ty = k + PY + PH;
		Ui.ribbon(b, 400, ty + 4, 300, 70, Ui.BLUE, a);
		Ui.smallText(b, ribbon, 400, ty + 6, 0.92f, Color.WHITE, Align.center);
		Ui.label(b, chapter, 400, ty - 44, 0.8f, Ui.BROWN, Align.center);

		// three stars, big middle
		float sy = ty - 94;
		// The first `stars` icons are lit. The middle star is 50 px and sits 4 px higher than the
		// two 42 px side stars, which are placed at x 338 and 462.
		int stars = Progress.stars(level);
		for (int i = 0; i < 3; i++) {
			float size = i == 1 ? 50 : 42;
			float sx = 400 + (i - 1) * 62;
			float yy = sy - (i == 1 ? 0 : 4);
			TextureRegion r = i < stars ? starOn : starOff;
			b.draw(r, sx - size / 2, yy - size / 2, size, size);
		}

		float ly = sy - 46;
		// The hint replaces the par, best and challenge lines; the buttons are stage actors, so
		// they remain.
		if (showHint) {
			Ui.body(b, world.getLevelHint(), 400, ly - 20, 420, Ui.INK);
			return;
		}
		Ui.label(b, parLine, 400, ly, 0.7f, Ui.BROWN, Align.center);
		Ui.label(b, bestLine, 400, ly - 30, 0.7f, hasBest ? GOOD : Ui.BROWN, Align.center);
		// a challenge line takes the place of the weekly best
		float wy = ly - 58;
		// When a challenge link is present, its line is drawn instead of the weekly best.
		if (challengeLine != null) Ui.smallText(b, challengeLine, 400, wy, 0.5f, CHALLENGE, Align.center);
		else if (weeklyBest.length() > 0) Ui.label(b, weeklyBest, 400, wy, 0.66f, Ui.INK, Align.center);
	}

	@Override public void onBack () {
		close();
		Nav.toLevels(level);
	}
}
