/*
 * Draws one game frame: the sky colour and background pattern, then the tiled map, objects,
 * particles and Feel's world overlays under a camera offset by Feel's screenshake. After that it
 * draws the HUD title, timer, popups and coach, and the input stage last. One SpriteBatch is
 * shared with the tiled map renderer. applyCamera() must run after every viewport or
 * camera-position change so the batch, shape renderer, map view and Box2D debug matrix share one
 * projection. reset() rebinds the map renderer and objects manager for the current map.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.zalvevik.Screens.Nav;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.aManagers.ObjectsManager;
import com.zalvevik.ui.Ui;
import com.zalvevik.ui.View;

public class GameRenderer {

	private GameWorld gameWorld;
	private OrthographicCamera camera;
	private ExtendViewport viewport;

	private final SpriteBatch batcher = new SpriteBatch();
	private ShapeRenderer shapeRenderer;
	/**
	 * Camera projection scaled by PPM so that Box2D meter coordinates map onto pixels.
	 */
	private final Matrix4 debugMatrix = new Matrix4();
	private OrthogonalTiledMapRenderer tiledMapRenderer;
	private final Color hud = new Color(1, 1, 1, 1);
	private String title;
	/**
	 * Starting at -1 forces the first drawHud to build the title.
	 */
	private int titleLevel = -1;
	private ObjectsManager objectsManager;
	/**
	 * Guards dispose() so resources are released once.
	 */
	private boolean disposed;

	// Current screenshake offset applied to the camera.
	private float shakeX;
	private float shakeY;

	public GameRenderer(GameWorld world, int gameWidth, float gameHeight) {
		this.gameWorld = world;
		objectsManager = world.getObjectsManager();
		this.camera = new OrthographicCamera();
		// Viewport covers twice the game size.
		viewport = View.viewport(
				gameWidth * 2,
				gameHeight * 2f,
				camera
		);
		View.update(viewport, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		shapeRenderer = new ShapeRenderer();

		// The map renderer is built here only if a map already exists; otherwise reset() must run
		// before drawScene renders tiles.
		if (world.getTiledMap() != null) {
			reset(true);
		}
	}
	
	public void reset(boolean firstEntry) {
		if (tiledMapRenderer == null) {
			// An existing renderer is reused by swapping its map.
			tiledMapRenderer = new OrthogonalTiledMapRenderer(gameWorld.getTiledMap(), batcher);
		} else {
			tiledMapRenderer.setMap(gameWorld.getTiledMap());
		}
		objectsManager = gameWorld.getObjectsManager();
		applyCamera();
	}

	public void render(float delta, float runTime) {
		Gdx.gl.glClearColor(0.55f, 0.83f, 0.97f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Reapplied every frame so all renderers start from the unshaken projection.
		applyCamera();

		batcher.begin();
		// Background pattern fills the whole viewport.
		View.fill(batcher, AssetLoader.pattern_background, viewport);
		batcher.end();

		// The scene needs both a map and a physics world; shake() and unshake() wrap only the
		// scene, so the HUD stays steady.
		if (gameWorld.getTiledMap() != null && gameWorld.getWorld() != null) {
			shake();
			drawScene();
			unshake();
		}

		// In map test mode, the first running frame adds a name image to the input stage, draws it
		// and saves a screenshot; the flag stops this from repeating.
		if (gameWorld.isRunning() && gameWorld.isMapTestMode() && !gameWorld.isScreenshotTaken) {
			Image image = new Image(AssetLoader.menu_atlas.findRegion("name"));
			image.setSize(image.getWidth() / 2f, image.getHeight() / 2f);
			image.setPosition(380f - image.getWidth(), 5f);
			gameWorld.getInputStage().getStage().addActor(image);
			gameWorld.getInputStage().draw(batcher, shapeRenderer);
			gameWorld.saveScreenshot(image);
			gameWorld.isScreenshotTaken = true;
		}

		if (gameWorld.isRunning()) {
			drawHud();
		}

		// The input stage is drawn last, on top of everything.
		gameWorld.getInputStage().draw(batcher, shapeRenderer);
	}

	public void prepareTransition(int fadeIn, int fadeOut, int mode, float duration) {

	}

	public String title() {
		return Nav.runTitle(gameWorld);
	}

	public void dispose() {
		if (disposed) return;
		disposed = true;
		if (tiledMapRenderer != null) tiledMapRenderer.dispose();
		batcher.dispose();
		shapeRenderer.dispose();
	}

	public void resize(int width, int height) {
		View.update(viewport, width, height);
		applyCamera();
	}

	private void applyCamera() {
		viewport.apply();
		if (tiledMapRenderer != null) tiledMapRenderer.setView(camera);
		batcher.setProjectionMatrix(camera.combined);
		shapeRenderer.setProjectionMatrix(camera.combined);
		debugMatrix.set(camera.combined).scale(Box2dVars.PPM, Box2dVars.PPM, 0);
	}

	private void shake() {
		shakeX = gameWorld.feel.shakeX();
		shakeY = gameWorld.feel.shakeY();
		// With no offset, the camera reapply is skipped.
		if (shakeX == 0 && shakeY == 0) return;
		camera.position.add(shakeX, shakeY, 0);
		applyCamera();
	}

	private void unshake() {
		if (shakeX == 0 && shakeY == 0) return;
		camera.position.sub(shakeX, shakeY, 0);
		// Zeroing the offset stops a repeated unshake from subtracting twice.
		shakeX = shakeY = 0;
		applyCamera();
	}

	private void drawScene() {
		// Coming-soon mode replaces the whole scene with a static image.
		if (GameWorld.comingSoon) {
			batcher.begin();
			batcher.draw(AssetLoader.coming_soon, 200, 120);
			batcher.end();
			return;
		}
		// Tiles first, without blending.
		batcher.disableBlending();
		batcher.begin();
		View.extendTiles(batcher, gameWorld.getTiledMap(), viewport);
		batcher.end();
		tiledMapRenderer.render();
		// Then objects, particles and feel overlays.
		batcher.enableBlending();
		// The objects manager gets both the pixel projection and the PPM-scaled debug matrix.
		objectsManager.draw(batcher, shapeRenderer, debugMatrix, camera.combined);
		batcher.begin();
		gameWorld.getParticlesManager().draw(batcher);
		gameWorld.feel.drawScene(batcher);
		batcher.end();
	}

	private void drawHud() {
		// Reset explicitly so the HUD uses the unshaken camera projection.
		batcher.setProjectionMatrix(camera.combined);
		batcher.begin();

		// The title is rebuilt only when the level number changes, not on every frame.
		if (title == null || titleLevel != gameWorld.current_levelNo) {
			titleLevel = gameWorld.current_levelNo;
			title = gameWorld.isLevelMode() ? "LEVEL " + titleLevel
					: gameWorld.isDaily() ? "DAILY MAP"
					: gameWorld.isMapTestMode() ? "TEST RUN" : "MAP";
		}

		Ui.smallText(batcher, title, 400f, 456f, 0.58f, hud, 1);
		// A null time shows as zeros.
		Ui.text(batcher, gameWorld.getTime() == null ? "00:00:00" : gameWorld.getTime(),
				400f, 424f, 0.62f, hud, 1);

		gameWorld.feel.drawHud(batcher);
		gameWorld.coach.draw(batcher, gameWorld);

		batcher.end();
	}
}
