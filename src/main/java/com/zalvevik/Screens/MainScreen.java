/*
 * Builds the home menu as a scene2d Stage laid out in fixed 800x480 units and sends clicks on to
 * the campaign, the daily map, chapters, store, editor, name entry, account, sharing and settings.
 * The constructor lays out the buttons, starts the menu music and fires a stats request once per
 * launch. Each frame, render first checks for challenge links and account changes, then draws the
 * background, logo, star chip, stage, overlay labels and toast. The stats, daily and map callbacks
 * read the disposed flag that dispose sets, so a menu that has been left shows no result. The
 * static entry and pendingChallenge choose the first screen and turn a link into a level, a daily
 * run or a fetched map.
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.cloud.Account;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.mapStore.Data;
import com.zalvevik.net.Api;
import com.zalvevik.platform.CrossPromo;
import com.zalvevik.platform.Platform;
import com.zalvevik.progress.ChallengeLink;
import com.zalvevik.progress.DailyMap;
import com.zalvevik.progress.Progress;
import com.zalvevik.progress.Sharing;
import com.zalvevik.ui.PromoTile;
import com.zalvevik.ui.Ui;
import com.zalvevik.ui.View;
import com.spells.spellgame.managers.ListenerManager;


/**
 * The home screen: Play (continue the campaign), Daily Map, Levels, Map Store and
 * Create tiles, the player name and account buttons, and a row of small round
 * buttons for Leaderboards, Share, Rate, music, sound and (on Android) Remove Ads.
 */
public class MainScreen implements Screen {

	private final Stage stage;
	private final SpriteBatch batch;

	private final Skin skin = AssetLoader.skin;
	private final TextureRegion logo = AssetLoader.menu_atlas.findRegion("name");
	private final TextureRegion starOn = AssetLoader.menu_atlas.findRegion("star_on");

	/**
	 * Seconds since this screen was built; it drives the logo bob and the NEW pulse.
	 */
	private float time;
	private TextButton dailyButton;
	private PromoTile promo;

	/**
	 * Static, so it lasts across every MainScreen built during one process run, not just this
	 * instance.
	 */
	private static boolean creatorChecked;

	/**
	 * Virtual size of the layout; every position below is in these units, so x 400 is the
	 * horizontal centre.
	 */
	private static final float screenWidth = 800f, screenHeight = 480f;

	/**
	 * These finals are read once at construction, so the figures shown stay fixed until a new
	 * MainScreen is built.
	 */
	private final int today = DailyMap.today();
	private final int continueLevel = Progress.continueLevel();
	/**
	 * For example, 42 stars reads "42/360"; streakText is null with no streak, and render then
	 * skips it.
	 */
	private final String starChip = Progress.totalStars() + "/360",

	playCaption = Progress.allCleared() ? "ALL LEVELS CLEARED" : "LEVEL " + continueLevel,

	streakText = streakText(Progress.dailyStreak(today));
	private final boolean dailyNew = !Progress.playedDaily(today);

	/**
	 * Only one toast shows at a time; toast() sets 4 seconds, and render counts down and fades it
	 * over the last half second.
	 */
	private String toast = "";
	private float toastTime;
	private static final Color CHIP = new Color(0.62f, 0.42f, 0.22f, 1f), FLAME = new Color(1f, 0.55f, 0.12f, 1f);

	/**
	 * Reused every frame through set(), so render allocates no Color objects.
	 */
	private final Color toastBack = new Color(), toastText = new Color();

	private Button musicButton, musicOffButton, soundButton, soundOffButton;
	private TextButton accountButton;
	/**
	 * busy keeps playDaily from starting a second fetch; disposed tells late callbacks that the
	 * menu is gone.
	 */
	private boolean busy, disposed;

	public MainScreen() { 
		MainGame.listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);

		stage = View.stage(screenWidth, screenHeight);
		batch = (SpriteBatch) stage.getBatch();
		Gdx.input.setInputProcessor(stage);

		// The back key is not caught here, so the system handles it on the menu.
		Gdx.input.setCatchKey(Input.Keys.BACK, false);

		createButtons();

		Constants.playMusic(AssetLoader.menuMusic);

		// Returns false for every key, so no key event is marked as handled.
		stage.addListener(new InputListener() {
			public boolean keyUp(InputEvent event, int keycode) {
				return false;
			}
		});

		// A toast from the stats reply arrives later and replaces any account notice shown here.
		checkCreatorPlays();
		Account.onLaunch();
		String note = Account.takeNotice();
		if (note != null)
			toast(note);
	}

	/** Once per launch: at most one notice about plays, reactions or opened challenge links. */
	private void checkCreatorPlays() {
		if (creatorChecked) return;
		// Set before the request, so a failed request is not retried during this launch.
		creatorChecked = true;
		Api.get("creatorStats", "user_id=" + Constants.encode(Constants.user_id) + "&" + Api.key(), new Api.Callback<Api.Response>() {
			@Override public void done(Api.Response r) {
				// A missing or failed response gives null, and the method ends with no message.
				JsonValue v = r != null && r.ok() ? r.json() : null;
				// Stop quietly if the menu was left meanwhile.
				if (v == null || disposed) return;
				int comments = v.getInt("comments", 0), opens = v.getInt("opens", 0);
				// New counts are the stored totals subtracted from the server totals; for example,
				// 7 comments with 5 seen gives 2.
				int newComments = comments - Progress.creatorCommentsSeen();
				int newOpens = opens - Progress.creatorOpensSeen();
				// Saved before any message is chosen, so counts that lose to a higher-priority
				// message are still marked as seen and are not told later.
				Progress.setCreatorFeedbackSeen(comments, opens);
				if (v.getInt("maps", 0) <= 0) {
					// No maps of their own: only the opened challenge links are told.
					if (newOpens > 0) toast("Friends opened your challenge links " + times(newOpens) + "!");
					return;
				}
				int plays = v.getInt("plays", 0);
				// A negative stored count is treated as no earlier record and the total is told;
				// otherwise only the growth is told, e.g. seen 10 and plays 14 gives "4 times".
				int seen = Progress.creatorPlaysSeen();
				Progress.setCreatorPlaysSeen(plays);
				// One line only, new reactions first.
				if (newComments > 0)
					toast(newComments == 1 ? "A player reacted to your map! See it in MINE."
						: newComments + " new reactions on your maps! See them in MINE.");
				else if (seen < 0 && plays > 0)
					toast("Your maps have been played " + times(plays) + "!");
				else if (seen >= 0 && plays > seen)
					toast("Players tried your maps " + times(plays - seen) + " since your last visit!");
				else if (newOpens > 0)
					toast("Friends opened your challenge links " + times(newOpens) + "!");
			}
		});
	}

	/**
	 * Returns the next x: the size plus a gap of 12, so a 56 button steps 68, which matches the
	 * centring formula in createButtons.
	 */
	private float addRound(String style, float x, float y, float size, Runnable onClick) {
		Button b = new Button(skin, style);
		placeRound(b, x, y, size);
		click(b, onClick);
		return x + size + 12;
	}

	/**
	 * The text box is prefilled with the saved name, or else a name derived from the legacy field.
	 * Names.clean keeps at most 16 letters, digits, spaces, underscores, hyphens and dots, so
	 * anything shorter than 2 after cleaning, including empty input, is refused.
	 */
	private void askName(final TextButton nameButton) {
		Gdx.input.getTextInput(new Input.TextInputListener() {
			@Override public void input(String text) {
				String name = Names.clean(text);
				if (name.length() < 2) {
					toast("Names need 2 to 16 letters or numbers.");
					return;
				}
				Progress.setPlayerName(name);
				Api.setProfile(name);
				refreshName(nameButton);
				toast("Hi " + name + "! Your name shows on ranks, maps and challenges.");
			}
			@Override public void canceled() {}
		}, "Your player name", Progress.playerName().length() > 0 ? Progress.playerName() : Names.legacy(), "2 to 16 letters");
	}

	/**
	 * Every button on this screen is wired here, so each click plays the click sound before its
	 * action.
	 */
	private static void click(Actor actor, final Runnable action) {
		actor.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				Constants.playSound(AssetLoader.click_sound);
				action.run();
			}
		});
	}

	private void createButtons() {
		// Play the campaign from the level to continue.
		TextButton play = Ui.button("PLAY", Ui.GREEN, 270, 92, 1.45f);
		play.getLabelCell().padBottom(26);
		play.setPosition(265, 214);
		stage.addActor(play);
		click(play, new Runnable() { public void run() {
			// Uses continueLevel as read at construction, not a fresh value.
			Constants.goToScreen(new GameScreen("Level" + continueLevel, GameWorld.GameMode.LEVEL));
		} });

		dailyButton = Ui.button("DAILY MAP", Ui.GOLD, 270, 62, 0.92f);
		dailyButton.setPosition(265, 144);
		stage.addActor(dailyButton);
		click(dailyButton, new Runnable() { public void run() {
			playDaily();
		} });

		// Three equal tiles in a row.
		String[] names = { "LEVELS", "MAP STORE", "CREATE" };
		Color[] colors = { Ui.BLUE, Ui.BLUE, Ui.PURPLE };
		for (int i = 0; i < 3; i++) {
			TextButton t = Ui.button(names[i], colors[i], 156, 54, 0.74f);
			// Gives x values of 154, 322 and 490; with a width of 156 and a gap of 12, the row
			// spans 154 to 646 and is centred on 400.
			t.setPosition(155 + i * 168 - 1, 82);
			stage.addActor(t);
			// A final copy of i that the click handler can capture.
			final int idx = i;
			click(t, new Runnable() { public void run() {
				if (idx == 0) Nav.toLevels(continueLevel);
				else if (idx == 1) Nav.toStore();
				else Nav.toEditor();
			} });
		}

		final TextButton nameButton = Ui.button("", Ui.STONE, 190, 46, 0.58f);
		nameButton.setPosition(18, 416);
		stage.addActor(nameButton);
		refreshName(nameButton);
		click(nameButton, new Runnable() { public void run() {
			askName(nameButton);
		} });

		accountButton = Ui.button(Account.isSignedIn() ? "MY ACCOUNT" : "SIGN IN",
			Account.isSignedIn() ? Ui.STONE : Ui.BLUE, 190, 40, 0.5f);
		accountButton.setPosition(18, 368);
		// Visibility is checked again every frame in render, because sign-in can become possible
		// later.
		accountButton.setVisible(Account.isSignedIn() || Account.canSignIn());
		stage.addActor(accountButton);
		click(accountButton, new Runnable() { public void run() {
			Account.open();
		} });

		// Rate, share, leaderboards, music and sound; each on/off pair takes one slot.
		int items = 5;

		// Remove Ads is offered on Android while ads are still on; it leads the row.
		boolean androidAds = Gdx.app.getType() == Application.ApplicationType.Android && !Constants.isAdsDisabled;
		if (androidAds) items++;
		// The ad privacy button takes a slot in the row even though it is a text button, not a
		// round one.
		if (Platform.get().privacyOptionsRequired()) items++;

		// Round buttons in a row, centered; music and sound get an on and an off button each.
		float firstX = 400 - (items * 68 - 12) / 2f; // auto-center the row
		float x = firstX, y = 12;
		if (androidAds) x = addRound("remove_ads", x, y, 56, new Runnable() { public void run() {
			MainGame.listenerManager.call(ListenerManager.ListenerType.PURCHASE_REMOVE_ADS);
		} });
		x = addRound("rate", x, y, 56, new Runnable() { public void run() {
			Gdx.net.openURI(Platform.get().storeUrl());
		} });
		x = addRound("share", x, y, 56, new Runnable() { public void run() {
			Sharing.shareGame();
		} });
		x = addRound("leaderboards", x, y, 56, new Runnable() { public void run() {
			Constants.goToScreen(new MainLeaderboardScreen());
		} });

		musicButton = new Button(skin, "music");
		musicOffButton = new Button(skin, "music_off");
		soundButton = new Button(skin, "sound");
		soundOffButton = new Button(skin, "sound_off");
		// Each on/off pair sits at the same spot; setMusic and setSound show exactly one of the
		// two.
		placeRound(musicButton, x, y, 56);
		placeRound(musicOffButton, x, y, 56);
		x += 68;
		placeRound(soundButton, x, y, 56);
		placeRound(soundOffButton, x, y, 56);
		x += 68;

		// Captured after music and sound, so the privacy button goes at the end of the row.
		final float privacyX = x;
		click(musicButton, new Runnable() { public void run() { setMusic(false); } });
		click(musicOffButton, new Runnable() { public void run() { setMusic(true); } });
		click(soundButton, new Runnable() { public void run() { setSound(false); } });
		click(soundOffButton, new Runnable() { public void run() { setSound(true); } });
		// Applies the stored preferences, which also sets which button of each pair is visible.
		setSound(PrefsLoader.getSound());
		setMusic(PrefsLoader.getMusic());

		// Cross-promotion tile.
		promo = new PromoTile(CrossPromo.GULEL, 18, 176, 226, 96);
		stage.addActor(promo);

		// Last bottom-row tile: the platform's ad privacy options, shown only where required.
		if (Platform.get().privacyOptionsRequired()) {
			TextButton adPrivacy = Ui.button("AD PRIVACY", Ui.STONE, 120, 44, 0.5f);
			adPrivacy.setPosition(privacyX, 18);
			stage.addActor(adPrivacy);
			click(adPrivacy, new Runnable() { public void run() {
				Platform.get().showPrivacyOptions();
			} });
		}
	}

	/**
	 * The first screen of a launch: a pending challenge, the first level until the
	 * tutorial is done, else the menu.
	 */
	public static Screen entry() {
		// A pending challenge link takes priority over the unfinished tutorial.
		Screen challenge = pendingChallenge();
		if (challenge != null) return challenge;
		if (!Progress.tutorialDone()) return new GameScreen("Level1", GameWorld.GameMode.LEVEL);
		return new MainScreen();
	}

	/**
	 * The screen for a pending challenge link, if one has arrived. Campaign links open
	 * their level; map and daily links are fetched while the menu shows. Null when
	 * there is no link or it is not a challenge link.
	 */
	public static Screen pendingChallenge() {
		String url = Platform.takeLink();
		if (url == null) return null;
		String shortCode = ChallengeLink.shortCode(url);
		// The menu is returned at once; the resolved URL goes back through Platform.deliverLink,
		// and render calls pendingChallenge on every frame.
		if (shortCode != null) {
			// A short link: resolve it first. The menu stays up while it loads.
			final MainScreen menu = new MainScreen();
			menu.toast("Opening your friend's challenge...");
			Api.resolveLink(shortCode, new Api.Callback<ChallengeLink>() {
				@Override public void done(ChallengeLink target) {
					if (target != null) Platform.deliverLink(target.url());
					else menu.toast("That challenge could not be opened. Check your connection.");
				}
			});
			return menu;
		}
		ChallengeLink link = ChallengeLink.parse(url);
		if (link == null) return null; // not a challenge link -> ordinary launch.
		Platform.get().logEvent("challenge_open", "kind", "" + link.kind);
		// Later screens can read the active link; Nav.leaveRun sets it back to null.
		ChallengeLink.active = link;
		// Kind 'l' is a campaign level: it opens directly if unlocked, otherwise the menu explains
		// the level is needed.
		if (link.kind == 'l') {
			if (Progress.isUnlocked(link.id)) return new GameScreen("Level" + link.id, GameWorld.GameMode.LEVEL);
			MainScreen menu = new MainScreen();
			menu.toast("Reach level " + link.id + " to take " + link.nameInSentence() + "'s challenge!");
			return menu;
		}
		MainScreen menu = new MainScreen();
		// Any other kind than 'd' is handled as a map link.
		if (link.kind == 'd') menu.playDaily();
		else menu.playMap(link.mapId, link.mapUser);
		return menu;
	}

	/**
	 * Enabling transform makes setScale affect drawing; the scale maps the skin's width to size,
	 * e.g. 112 wide to 56 gives 0.5. setPosition places the bottom-left corner.
	 */
	private void placeRound(Button b, float cx, float cy, float size) {
		b.setTransform(true);
		b.setScale(size / b.getWidth());
		b.setPosition(cx, cy);
		stage.addActor(b);
	}

	private void refreshName(TextButton b) {
		String name = Progress.playerName();
		b.setText(name.length() > 0 ? name.toUpperCase() : "SET YOUR NAME");
	}

	/**
	 * Stops the music only if it is playing; turning it on calls Constants.playMusic.
	 */
	private void setMusic(boolean on) {
		Constants.isMusicOn = on;
		PrefsLoader.setMusic(on);
		musicButton.setVisible(on);
		musicOffButton.setVisible(!on);
		if (!on && AssetLoader.menuMusic.isPlaying()) AssetLoader.menuMusic.stop();
		else if (on) Constants.playMusic(AssetLoader.menuMusic);
	}

	/**
	 * Stores only the flag and the preference; Constants.playSound in click reads the flag.
	 */
	private void setSound(boolean on) {
		Constants.isSoundOn = on;
		PrefsLoader.setSound(on);
		soundButton.setVisible(on);
		soundOffButton.setVisible(!on);
	}

	/**
	 * 1 gives "1 DAY STREAK", 3 gives "3 DAYS STREAK", and 0 or less gives null.
	 */
	private static String streakText(int streak) {
		if (streak <= 0) return null;
		return streak + (streak == 1 ? " DAY STREAK" : " DAYS STREAK");
	}

	@Override
	public void render(float delta) {
		time += delta;

		// Challenge link arriving while the menu is open -> take it.
		Screen challenge = pendingChallenge();
		// Returns right after switching, so this screen draws nothing more this frame.
		if (challenge != null) { Constants.goToScreen(challenge); return; }

		// The menu is rebuilt so its labels and snapshot fields match the new account state.
		if (Account.takeChanged()) { Constants.goToScreen(new MainScreen()); return; }
		String note = Account.takeNotice();
		if (note != null) toast(note);
		accountButton.setVisible(Account.isSignedIn() || Account.canSignIn());

		Gdx.gl.glClearColor(0.55f, 0.83f, 0.97f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.getViewport().apply();

		batch.setProjectionMatrix(stage.getCamera().combined);
		batch.begin();
		View.fill(batch, AssetLoader.menu_background, stage.getViewport());

		// Moves the logo up and down by 3 units, with one full cycle about every 3.9 seconds.
		float bob = MathUtils.sin(time * 1.6f) * 3f;
		if (logo != null) {
			// The width is fixed at 380 and the height keeps the region's aspect ratio.
			float w = 380, h = w * logo.getRegionHeight() / logo.getRegionWidth();
			batch.draw(logo, 400 - w / 2f, 330 + bob, w, h);
		}

		// Star progress chip.
		Ui.tile(batch, 646, 416, 136, 46, CHIP);
		batch.draw(starOn, 654, 424, 30, 30);
		Ui.smallText(batch, starChip, 726, 439, 0.6f, Color.WHITE, Align.center);

		// The batch belongs to the stage, so it must be ended before stage.draw and reopened to
		// draw labels on top of the buttons.
		batch.end();
		stage.draw();
		batch.begin();

		// Labels drawn over the buttons.
		Ui.smallText(batch, playCaption, 400, 238, 0.56f, Color.WHITE, Align.center);

		if (dailyNew) {
			// The badge scales between 0.92 and 1.08.
			float pulse = 1f + MathUtils.sin(time * 5f) * 0.08f;
			Ui.pill(batch, 532 - 26, 186, 52 * pulse, 26 * pulse, Ui.RED);
			Ui.smallText(batch, "NEW", 532, 199, 0.44f, Color.WHITE, Align.center);
		}
		if (streakText != null)
			Ui.smallText(batch, streakText, 400, 136, 0.46f, FLAME, Align.center);

		if (toastTime > 0) {
			toastTime -= delta;
			float alpha = Math.min(1f, toastTime * 2f);
			Ui.pill(batch, 100, 286, 600, 36, toastBack.set(0, 0, 0, 0.55f * alpha));
			Ui.label(batch, toast, 400, 304, 0.7f, toastText.set(1, 1, 1, alpha), Align.center);
		}
		batch.end();
	}

	/**
	 * Replaces any current toast and restarts the 4 second timer.
	 */
	public void toast(String text) {
		toast = text;
		toastTime = 4f;
	}

	/** Play the current daily map; no-op while one is being fetched. */
	public void playDaily() {
		if (busy) return;
		// Set before the asynchronous call and cleared in its callback, so repeated taps while
		// loading do nothing.
		busy = true;
		toast("Loading today's map...");
		Api.dailyMap(today, new Api.Callback<Data>() {
			@Override public void done(Data md) {
				busy = false;
				// Stop quietly if the menu was left meanwhile.
				if (disposed) return;
				if (md == null) toast("The daily map needs an internet connection. Try again in a moment.");
				else Constants.goToScreen(new GameScreen(GameWorld.GameMode.MAP_PLAY, md, today));
			}
		});
	}

	/** Fetch a friend's map by id and play it. */
	public void playMap(String mapId, String creator) {
		// Sets busy, so playDaily does nothing until this fetch returns.
		busy = true;
		toast("Loading your friend's map...");
		Api.fetchMap(mapId, creator, new Api.Callback<Data>() {
			@Override public void done(Data md) {
				busy = false;
				if (disposed) return;
				if (md == null) toast("That map could not be loaded. It may have been deleted.");
				else Constants.goToScreen(new GameScreen(GameWorld.GameMode.MAP_PLAY, md));
			}
		});
	}

	/** "once", "twice", else the number followed by "times". */
	private static String times(int n) {
		// For example, 5 gives Ui.number(5) followed by " times".
		if (n == 1) return "once";
		if (n == 2) return "twice";
		return Ui.number(n) + " times";
	}

	@Override public void resize(int width, int height) { View.update(stage.getViewport(), width, height); }

	@Override public void show() {}
	@Override public void pause() {}
	@Override public void resume() {}
	/**
	 * Leaving the menu disposes it, so returning always needs a new MainScreen, as Nav.toMenu
	 * builds.
	 */
	@Override public void hide() { dispose(); }

	@Override
	public void dispose() {
		// Guarded because hide() and an explicit dispose() may both run; the flag is also read by
		// the stats and map callbacks.
		if (disposed) return;
		// Set before releasing resources; callbacks that arrive later check it and stop.
		disposed = true;
		if (promo != null) promo.dispose();
		stage.dispose();
	}
}
