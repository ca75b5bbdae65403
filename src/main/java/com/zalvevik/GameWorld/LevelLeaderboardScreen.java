/*
 * Shows a per-level leaderboard on a scene2d Stage. show() places the buttons and requests either
 * the friends list (when logged in to Facebook) or the global list for the current level. The HTTP
 * response is parsed by jsonparse() into scoreboardEntriesList, and setupLayout() turns that list
 * into a scroll pane of ranked rows, replacing any scroll pane already on the stage. draw() runs
 * every frame: it paints the white panels and the first-ranked entry's picture and time, and it
 * swaps the friends and Facebook buttons by login state. All button touches go through one
 * listener that reads each button's id from its actor name, and show() must run before
 * setVisible() or draw(), which use the buttons it creates.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.TextureDownload;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.leaderboard.LeaderboardJSONModel;
import com.zalvevik.leaderboard.ScoreboardEntry;
import com.zalvevik.leaderboard.SingleEntry;
import com.spells.spellgame.managers.ListenerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class LevelLeaderboardScreen {

	/**
	 * Button ids. createButtons() stores each one as the button's name and the touch listener
	 * parses it back, so each value must be unique and a valid int.
	 */
	private static final int BUTTON_REFRESH = 1;
	private static final int BUTTON_FRIENDS = 2;
	private static final int BUTTON_GLOBAL = 3;
	private static final int BUTTON_FACEBOOK = 4;
	private static final int BUTTON_PLAY_LEVEL = 5;
	private static final String TITLE_FRIENDS = "FRIENDS HIGHSCORES";
	private static final String TITLE_GLOBAL = "TOP 101 OF WEEK";
	private String NO_INTERNET = "NO INTERNET CONNECTION...";
	protected static final String NO_FACEBOOK = "NOT CONNECTED TO FACEBOOK...";
	/**
	 * Static, so the profile picture download is shared by every instance; each show() replaces
	 * it.
	 */
	public static TextureDownload profile_image;
	/**
	 * Formatted time of the first-ranked entry, set by setupLayout() and drawn under the target
	 * picture.
	 */
	private String topper_score = "";
	Skin skin = AssetLoader.skin;
	BitmapFont font = new BitmapFont();

	/**
	 * Replaced with a new list by each jsonparse() call and read by setupLayout(); null until the
	 * first response is parsed.
	 */
	ArrayList<ScoreboardEntry> scoreboardEntriesList;

	/**
	 * The level number is appended directly, so "Level12" with "Level" stripped gives level_no=12.
	 */
	private String global_url = "http://leaderboard.example/knockdown/rest/fetchGlobalLeaderboard?level_no=";
	/**
	 * The Facebook id is added at each request, so a login after this object is built is used.
	 */
	private String friends_url = "http://leaderboard.example/knockdown/rest/fetchFriendsLeaderboard?fbid=";

	/**
	 * Virtual screen size used to place the buttons and the list; set only in show(), so zero
	 * before it runs.
	 */
	float gameWidth;
	float gameHeight;
	/**
	 * Load state: button presses clear it, setupLayout() sets it, and the failure callbacks change
	 * message.
	 */
	private boolean isLoaded = false;
	private String message = "LOADING HIGHSCORES";
	private String title = TITLE_GLOBAL;
	public boolean isVisible = true;
	GameWorld gameworld;
	float backgroundX = 0f;
	ScrollPane scrollPane;
	/**
	 * Download of the first row's picture in the current list; once a list has been laid out it is
	 * non-null, which turns on the target panel in draw().
	 */
	TextureDownload topper_image;

	public LevelLeaderboardScreen(GameWorld game, Stage st) {

		this.gameworld = game;
		this.stage = st;

	}

	/**
	 * The size must be set before createButtons(), which positions the buttons from gameWidth and
	 * gameHeight.
	 */
	public void show() {
		gameWidth = 400;
		gameHeight = 240;

		// The object is always created so draw() has something to render, but the picture is only
		// downloaded when logged in.
		profile_image = new TextureDownload(PrefsLoader.profile_url);
		if (PrefsLoader.isLoggedIn) {
			profile_image.downloadImage();
		}

		createButtons();
		if (PrefsLoader.isLoggedIn) {
			// Level names are expected to look like "Level<n>"; stripping the prefix leaves the
			// number for the query.
			fetchLeaderboard(friends_url + PrefsLoader.getFBId() + "&level_no=" + gameworld.getCurrentLevel().replace("Level", ""));

		} else {
			fetchLeaderboard(global_url + gameworld.getCurrentLevel().replace("Level", ""));
		}

	}

	/**
	 * Sends one GET request to the given URL. While levels are being tested nothing is fetched,
	 * and the list keeps its previous contents.
	 */
	private void fetchLeaderboard(final String URL) {
		if (!Constants.isTestingLevels)
			new Thread(new Runnable() {

				@Override
				public void run() {

					// timeout(0) is passed to the builder, so this request sets no time limit.
					HttpRequestBuilder requestBuilder = new HttpRequestBuilder();

					// We use a GET request, as we want to receive something
					// from the server
					Net.HttpRequest httpRequest = requestBuilder.newRequest().timeout(0).method(Net.HttpMethods.GET)
							.url(URL)
							.build();

					// libGDX calls these listener methods on a network thread, not the render
					// thread.
					Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
						// This is called if the server has processed the
						// request, no
						// matter what the result is.

						@Override
						public void handleHttpResponse(Net.HttpResponse httpResponse) {
							// Parse the entries and build the list on the
							// render thread

							final String result = httpResponse.getResultAsString();
							// The body is read on the network callback. Parsing and building actors
							// are posted to the render thread, because scene2d actors are only
							// changed there and a second fetch must not refill the list while
							// setupLayout() walks it.
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {

									jsonparse(result);
									setupLayout();

								}
							});

							System.out.print("getLeaders:" + httpResponse.getResultAsString());
						}

						@Override
						public void failed(Throwable t) {
							// A failed request leaves the previous list and scroll pane in place
							// and only changes the status text.
							message = NO_INTERNET;

							System.out.print("getLeaders:faied" + t.getMessage());

						}

						@Override
						public void cancelled() {
							message = "Cancelled";
							System.out.print("getLeaders:cancelleds");

						}
					});
				}
			}).run();
	}

	/**
	 * Builds one row per entry in list order, so rank 1 is the first element after jsonparse() has
	 * sorted the list. Must run on the render thread after jsonparse(); with a null list the
	 * iterator call throws.
	 */
	private void setupLayout() {
		// Create the inner table for the scroll pane
		Table innerContainer = new Table();
		Label space = new Label("", skin);
		float fontScale = 0.8f;
		Iterator<ScoreboardEntry> scoreboardEntriesIterator = scoreboardEntriesList.iterator();
		int i = 1;
		while (scoreboardEntriesIterator.hasNext()) {

			ScoreboardEntry entry = scoreboardEntriesIterator.next();
			Table rowLayout = new Table(skin);
			Label rank = new Label("" + i, skin);
			rank.setAlignment(Align.center);
			rank.setFontScale(fontScale);
			// Each row starts its own download of the player's square Facebook picture, looked up
			// by id on the Graph API.
			final TextureDownload td = new TextureDownload("https://graph.facebook.com/" + entry.getId() + "/picture?type=square");
			td.downloadImage();
			// The first row defines the target that draw() shows: its picture and its time.
			if (i == 1) {
				topper_image = td;
				topper_score = Constants.getTime(entry.getScore());
			}
			// The image starts with whatever texture the download holds now. act() re-reads that
			// texture every frame, so the picture appears once the download finishes.
			Image image = new Image(td.getTexture()) {

				TextureRegionDrawable tDrawable = new TextureRegionDrawable(td.getTexture());

				@Override
				public void act(float delta) {

					super.act(delta);
					tDrawable.setRegion(td.getTexture());
					this.setDrawable(tDrawable);
				}

			};
			Label score = new Label("" + Constants.getTime(entry.getScore()), skin);
			Label name = new Label(entry.getName(), skin);
			name.setFontScale(fontScale);
			score.setFontScale(fontScale);
			rowLayout.add(rank).width(50).right();
			rowLayout.add(space).width(10);
			rowLayout.add(image).fill().height(50).width(50);
			rowLayout.add(space).width(10);
			rowLayout.add(name).expand().left().padLeft(1);
			rowLayout.add(space).width(10);
			rowLayout.add(score).expand().right().padRight(5);

			// Rows alternate: even ranks (2, 4, ...) get blue and odd ranks get gray.
			if (i % 2 == 0)
				rowLayout.setBackground(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion("blue_color")));
			else
				rowLayout.setBackground(new TextureRegionDrawable(AssetLoader.menu_atlas.findRegion("gray_color")));
			innerContainer.add(rowLayout).pad(2, 0, 2, 0).expandX().fillX();
			innerContainer.row();
			i++;

		}
		scrollPane = new ScrollPane(innerContainer);
		scrollPane.setBounds(0, 0, 360, 260);
		scrollPane.setSmoothScrolling(true);
		// Centers the pane vertically on its scaled height and lowers it by 20. With gameHeight
		// 240 this gives y = 120 - 130 * SCALE - 20.
		scrollPane.setPosition(30, gameHeight / 2 - scrollPane.getHeight() * Constants.SCALE / 2 - 20);
		scrollPane.setTransform(true);
		scrollPane.setScale(Constants.SCALE);
		// Scroll panes left on the stage by earlier fetches are removed so only the new list
		// shows.
		for (Actor actor : stage.getActors()) {
			if (actor instanceof ScrollPane) {
				actor.remove();
			}

		}
		// The pane is built even while hidden but is only added while visible; isLoaded is set in
		// both cases.
		if (isVisible)
			stage.addActor(scrollPane);
		isLoaded = true;
	}

	/**
	 * Every button is drawn at half scale and named with its id so the shared listener can tell
	 * them apart. The refresh and Facebook buttons get the same top-right position.
	 */
	private void createButtons() {
		refreshButton = new Button(skin, "restart");
		refreshButton.setName(Integer.toString(BUTTON_REFRESH));

		refreshButton.setTransform(true);
		refreshButton.setScale(0.5f);
		refreshButton.setPosition(gameWidth - refreshButton.getWidth() * Constants.SCALE - 20, gameHeight
				- refreshButton.getHeight()
						* Constants.SCALE - 10);
		refreshButton.addListener(buttonTouchListener);

		friendsButton = new Button(skin, "friends");
		friendsButton.setName(Integer.toString(BUTTON_FRIENDS));

		friendsButton.setTransform(true);
		friendsButton.setScale(0.5f);
		// The friends and global buttons sit side by side, 70 units apart, below a 65-unit band
		// scaled by SCALE.
		friendsButton.setPosition(130, gameHeight
				- 65 * Constants.SCALE - friendsButton.getHeight()
						* Constants.SCALE - 10);
		friendsButton.addListener(buttonTouchListener);
		stage.addActor(friendsButton);

		globalButton = new Button(skin, "global");
		globalButton.setName(Integer.toString(BUTTON_GLOBAL));

		globalButton.setTransform(true);
		globalButton.setScale(0.5f);
		globalButton.setPosition(60, gameHeight
				- 65 * Constants.SCALE - globalButton.getHeight()
						* Constants.SCALE - 10);
		globalButton.addListener(buttonTouchListener);
		stage.addActor(globalButton);

		facebookButton = new Button(skin, "facebook");
		facebookButton.setName(Integer.toString(BUTTON_FACEBOOK));

		facebookButton.setTransform(true);
		facebookButton.setScale(0.5f);
		facebookButton.setPosition(gameWidth - facebookButton.getWidth() * Constants.SCALE - 20, gameHeight
				- facebookButton.getHeight()
						* Constants.SCALE - 10);
		facebookButton.addListener(buttonTouchListener);
		stage.addActor(facebookButton);

		button_playLevel = new Button(skin, "play");
		button_playLevel.setName(Integer.toString(BUTTON_PLAY_LEVEL));
		button_playLevel.setTransform(true);
		button_playLevel.setScale(.5f);
		button_playLevel.setPosition(gameWidth - 60 - button_playLevel.getWidth() * .5f, gameHeight / 1.5f - 100);
		button_playLevel.addListener(buttonTouchListener);

	}

	/**
	 * Showing also starts a new fetch, friends or global depending on login state, so returning to
	 * this screen refreshes the list. Hiding only hides the actors and keeps the data.
	 */
	public void setVisible(boolean visible) {
		this.isVisible = visible;
		if (visible) {
			facebookButton.setVisible(true);
			globalButton.setVisible(true);
			friendsButton.setVisible(true);
			if (scrollPane != null)
				scrollPane.setVisible(true);
			if (PrefsLoader.isLoggedIn) {
				fetchLeaderboard(friends_url + PrefsLoader.getFBId() + "&level_no=" + gameworld.getCurrentLevel().replace("Level", ""));

			} else {
				fetchLeaderboard(global_url + gameworld.getCurrentLevel().replace("Level", ""));
			}

		} else {
			facebookButton.setVisible(false);
			globalButton.setVisible(false);
			friendsButton.setVisible(false);
			if (scrollPane != null)
				scrollPane.setVisible(false);
		}

	}

	/**
	 * The shape renderer and the sprite batch each get their own begin/end pair so the two are
	 * never active at once.
	 */
	public void draw(SpriteBatch batcher, ShapeRenderer shapeRenderer) {
		if (isVisible) {
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.setColor(Color.WHITE);

			shapeRenderer.rect(542, 210, 142, 155);
			shapeRenderer.rect(60, gameHeight / 2 - 360 * Constants.SCALE / 2 + 40, 360, 260);
			shapeRenderer.end();
			batcher.begin();
			if (topper_image != null) {
				AssetLoader.font_black.draw(batcher, "Target", 570, 360);
				batcher.draw(topper_image.getTexture(), 575, 250, 75, 75);
				// This sets the shared font_black scale to 0.85 and never resets it, so later text
				// drawn with that font uses the new scale, including the next frame's "Target".
				AssetLoader.font_black.getData().setScale(0.85f);
				AssetLoader.font_black.draw(batcher, topper_score, 550, 230);
			}
			batcher.end();
			// The swap happens every frame, so a login completed elsewhere shows the friends
			// button on the next draw.
			if (PrefsLoader.isLoggedIn) {

				friendsButton.setVisible(true);
				facebookButton.setVisible(false);
				if (profile_image != null) {
					profile_image.render(batcher);
				}
			} else {
				friendsButton.setVisible(false);
				facebookButton.setVisible(true);
			}
		}

	}

	Button globalButton, friendsButton, refreshButton, facebookButton, button_playLevel;
	private Stage stage;

	private InputListener buttonTouchListener = new InputListener() {

		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// touchDown returns true to claim the touch, so scene2d delivers the matching touchUp
			// to this listener.
			Integer.parseInt(event.getListenerActor().getName());
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			int buttonId = Integer.parseInt(event.getListenerActor().getName());
			Constants.playSound(AssetLoader.click_sound);
			switch (buttonId) {
			// Refresh always reloads the global list for the level, whatever title is set.
			case BUTTON_REFRESH:

				message = "LOADING HIGHSCORES...";
				isLoaded = false;
				fetchLeaderboard(global_url + gameworld.getCurrentLevel().replace("Level", ""));
				break;

			case BUTTON_FRIENDS:
				message = "LOADING FRIENDS HIGHSCORES...";
				title = TITLE_FRIENDS;
				isLoaded = false;
				if (PrefsLoader.isLoggedIn) {
					fetchLeaderboard(friends_url + PrefsLoader.getFBId() + "&level_no=" + gameworld.getCurrentLevel().replace("Level", ""));

				} else {

					// Without a login there is no id to query, so the old list is taken off the
					// stage and the message explains why.
					message = NO_FACEBOOK;

					for (Actor actor : stage.getActors()) {
						if (actor instanceof ScrollPane) {
							actor.remove();
						}

					}

				}
				break;
			case BUTTON_GLOBAL:
				title = TITLE_GLOBAL;
				message = "LOADING GLOBAL HIGHSCORES...";
				isLoaded = false;
				fetchLeaderboard(global_url + gameworld.getCurrentLevel().replace("Level", ""));

				break;
			case BUTTON_FACEBOOK:
				System.out.println("IsLoggedin:" + PrefsLoader.isLoggedIn);
				if (!PrefsLoader.isLoggedIn)
				{
					// Login is handed to the platform layer through the listener manager. Nothing
					// here fetches again once the login completes.
					MainGame.listenerManager.call(ListenerManager.ListenerType.FACEBOOK_LOGIN);
					System.out.println("Logging to facebook........");
				}
				break;
			default:
				break;

			}

		}

	};

	/**
	 * Parses the server JSON into a fresh list, copying each score's fbid, name and runtime, then
	 * sorts it in reverse of ScoreboardEntry's natural order. On any exception the stack trace is
	 * printed, and the list keeps whatever entries were added before the error, unsorted.
	 */
	public void jsonparse(String result) {
		try {
			scoreboardEntriesList = new ArrayList<ScoreboardEntry>();
			Json json = new Json();

			LeaderboardJSONModel entries = json.fromJson(LeaderboardJSONModel.class, result);
			ArrayList<SingleEntry> scores = entries.getScores();
			for (int i = 0; i < scores.size(); i++) {
				SingleEntry score = scores.get(i);
				ScoreboardEntry entry = new ScoreboardEntry(score.fbid,
						score.name, score.runtime);
				scoreboardEntriesList.add(entry);
			}

			// reverseOrder() depends on ScoreboardEntry being Comparable; its compareTo decides
			// which entry ranks first.
			Comparator<ScoreboardEntry> comparator = Collections.reverseOrder();
			Collections.sort(scoreboardEntriesList, comparator);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
