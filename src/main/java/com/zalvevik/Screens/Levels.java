/*
 * Shows a paged level-select menu over a sideways-scrolling tiled background. show() builds a
 * fresh Stage with two layers. The top layer holds a back button. The page layer holds a
 * PagedScrollPane of 12-slot pages (3 rows of 4) plus left and right page arrows. render() draws
 * the background through its own SpriteBatch, then acts and draws the stage on top. Every level
 * button shares one click listener that reads the level number from the button's name, uploads the
 * stored score and opens a GameScreen. hide() disposes the stage and batch, so show() must run
 * again before render().
 */
package com.zalvevik.Screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.superclasses.PagedScrollPane;

public class Levels implements Screen {
    /**
     * Horizontal offset of the tiled background. It drops by 1.5 each frame and wraps back to 0
     * after one tile width.
     */
    float backgroundX=0;
    /**
     * The two page arrows are fields so that each arrow's listener can change the other's
     * visibility.
     */
    Button page_button_right;
    Button page_button_left;
    private Skin skin;
    private Stage stage;
    private Table container;

    /**
     * Expects the actor name to be "LevelN", as getLevelButton sets it. Stripping "Level" and
     * parsing gives N, so "Level7" gives 7; a name in any other form makes parseInt throw
     * NumberFormatException. The score for that level is uploaded on every click, before the
     * screen switch.
     */
    public ClickListener levelClickListener=new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            System.out.println("Click: " + event.getListenerActor().getName());
            Constants.uploadScore(PrefsLoader.getFBId(),PrefsLoader.getUserName(),PrefsLoader.getAccessToken(),PrefsLoader.getRunTime(event.getListenerActor().getName()), Integer.parseInt(event.getListenerActor().getName().replace("Level","")), PrefsLoader.getLevelStars(event.getListenerActor().getName()));
            Constants.goToScreen(new GameScreen(event.getListenerActor().getName(),GameWorld.GameMode.LEVEL));
        }
    };
    float screenWidth = Gdx.graphics.getWidth()*Constants.SCALE;
    float screenHeight = Gdx.graphics.getHeight()*Constants.SCALE;
    float gameWIDTH = 400;
    float gameHEIGHT = 240;
    private OrthographicCamera camera = new OrthographicCamera();
    private SpriteBatch batcher;

    public Levels(){
        // The camera spans 800x480, twice the stage's 400x240 virtual size, so the background is
        // drawn in that larger space. The projection is set here, and again on the batch that
        // show() makes after a hide.
        camera.setToOrtho(false, gameWIDTH*2, gameHEIGHT*2);
        batcher = new SpriteBatch();
        //Attach Batcher to Camera
        batcher.setProjectionMatrix(camera.combined);
    }
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1,1);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT); // clear the screen
        batcher.begin();
        // The step is a fixed 1.5 per frame, not scaled by delta.
        backgroundX-=1.5f;
        // Two copies are drawn side by side, the second one tile width to the right. Once the
        // first has slid fully off the left edge, resetting to 0 puts the first copy where the
        // second was, so the seam doesn't jump. For example, with a 256-wide tile, an offset of
        // -256.5 resets to 0.
        if(backgroundX<=-AssetLoader.pattern_background.getWidth()){
            backgroundX = 0;
        }
        batcher.draw(AssetLoader.pattern_background, backgroundX, 0);
        batcher.draw(AssetLoader.pattern_background, backgroundX+AssetLoader.pattern_background.getWidth(), 0);
        batcher.end();
        // The stage is drawn after batcher.end(), so its actors appear above the background.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        System.out.println("width:"+width+", height:"+height);
        // Passing true re-centers the stage camera, which keeps the 400x240 virtual view in place
        // after the window size changes.
        stage.getViewport().update(width, height, true);
    }
    @Override
    public void dispose() {
        stage.dispose();
        // The batch goes with the stage, and show() makes a new one if the screen returns.
        if (batcher != null)
            batcher.dispose();
        batcher = null;
    }

    public boolean needsGL20() {
        return false;
    }

    /**
     * Builds a button with the level number on top and a row of three star images below. A
     * negative star count from the prefs shows no stars. Otherwise the first `stars` slots are
     * lit, so 2 gives on, on, off, and 3 or more lights all of them. The name set at the end is
     * the one the shared listener parses.
     */
    public Button getLevelButton(int level){

        Button button=new Button(skin);
        Label label = new Label(Integer.toString(level),skin,"level");

        label.setFontScale(1f);
        label.setAlignment(Align.center);

        button.stack(label);
        int stars = PrefsLoader.getLevelStars("Level"+Integer.toString(level));
        Table starTable=new Table();
        starTable.defaults().pad(5*Constants.SCALE);

        if (stars >= 0) {
            for (int star = 0; star < 3; ++star) {
                if (stars > star)
                    starTable.add(new Image(skin.getDrawable("star_on")))
                            .width(20*Constants.SCALE).height(20*Constants.SCALE);
                else
                    starTable.add(new Image(skin.getDrawable("star_off")))
                            .width(20*Constants.SCALE).height(20*Constants.SCALE);
            }
        }

        button.row();

        button.add(starTable).height(10*Constants.SCALE).width(10*Constants.SCALE);


        button.setName("Level"+Integer.toString(level));
        button.addListener(levelClickListener);
        return button;
    }

    @Override
    public void show() {

        // StretchViewport stretches the fixed 400x240 space to fill any window, so every position
        // below uses those virtual units.
        stage = new Stage(new StretchViewport(gameWIDTH,gameHEIGHT));
        if (batcher == null) {
            batcher = new SpriteBatch();
            batcher.setProjectionMatrix(camera.combined);
        }

        skin = AssetLoader.skin;
        // Routes input to this stage; each call to show() replaces the previous processor with the
        // new stage.
        Gdx.input.setInputProcessor(stage);
        container = new Table();

        ////////////BACKBUTTON
        final Button back_button = new Button(skin,"back");
        // setTransform(true) is needed for setScale to affect how the button and its children are
        // drawn.
        back_button.setTransform(true);
        back_button.setPosition(5+(back_button.getWidth()*Constants.SCALE)/2, gameHEIGHT-back_button.getHeight()*Constants.SCALE-10);
        back_button.setScale(Constants.SCALE);
        back_button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                System.out.println("Click: " + event.getListenerActor().getName());
                Constants.goToScreen(new MainScreen());
            }
        });

        container.setBounds(0, 0, gameWIDTH, gameHEIGHT);

        Group pageLayer = new Group();
        Group topLayer = new Group();

        // topLayer is added after pageLayer, so the back button in topLayer draws above the pages
        // and gets hit-tested first.
        stage.addActor(pageLayer);
        stage.addActor(topLayer);

        final PagedScrollPane scroll = new PagedScrollPane();
        scroll.setTransform(true);
        // Allows horizontal scrolling between pages and turns off vertical scrolling.
        scroll.setScrollingDisabled(false,true);
        scroll.setFlingTime(0.1f);
        scroll.setPageSpacing(20*Constants.SCALE);

        // Number of the next level to place. It is shared across pages, so numbering continues
        // from page to page and page 2 starts at 13.
        int buttoncount = 1;

        // 12 levels per page
        int pageCount = (PrefsLoader.getCurrentLevel()/12)+1;

        // pageCount is currentLevel/12 + 1, so current level 11 gives one page and 12 or 24 give
        // two or three. A level that is an exact multiple of 12 therefore gets a page that starts
        // after it.
        for(int i = 1 ;i <= pageCount; i++){

            Table levels = new Table().pad(150*Constants.SCALE);

            levels.defaults().pad(10*Constants.SCALE);

            for(int y = 0; y<3; y++){
                levels.row();

                // Checked once per row. When numbering has passed the total, the row gets one
                // coming-soon image that opens the platform's store page, and break ends this
                // page's rows. Every later page then holds only that image.
                if(buttoncount>PrefsLoader.getTotalLevels()){
                    Image image = new Image(AssetLoader.coming_soon);
                    image.addListener(new ClickListener(){
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            if(Gdx.app.getType() == Application.ApplicationType.iOS)
                                Gdx.net.openURI("https://userpub.itunes.apple.com/WebObjects/MZUserPublishing.woa/wa/addUserReview?id=APP_STORE_ID&type=Purple+Software");
                            else
                                Gdx.net.openURI("https://play.google.com/store/apps/details?id=PLAY_STORE_APP_ID");
                            System.out.println("Rate");
                        }
                    });
                    levels.add(image).width(240).height(120);
                    break;
                }
                for(int x = 0; x < 4; x++){
                    // Unlocked levels get a numbered button and advance buttoncount. Locked slots
                    // get a lock button and don't advance it. With current level 5, row 1 holds 1
                    // to 4, row 2 holds 5 and three locks, and row 3 holds four locks.
                    if (PrefsLoader.getCurrentLevel() >= buttoncount){
                        levels.add(getLevelButton(buttoncount++)).width(50).height(50);
                    }else{
                        levels.add(new Button(skin,"level_lock")).width(50).height(50);
                    }
                }
            }

            scroll.addPage(levels);
        }

        // expand().fill() makes the scroll pane fill the container, which covers the whole 400x240
        // stage.
        container.add(scroll).expand().fill();

        // Left arrow, rotated -90. It starts hidden because the pane opens on the first page.
        page_button_left = new Button(skin,"page");
        page_button_left.setScale(Constants.SCALE);
        page_button_left.setVisible(false);
        page_button_left.setTransform(true);
        page_button_left.setRotation(-90);
        page_button_left.setPosition(-5+page_button_left.getWidth()*Constants.SCALE, page_button_left.getHeight()*Constants.SCALE*2+10);
        page_button_left.addListener( new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Moves back one viewport width, for example from 800 to 400. The arrow hides
                // itself once the new position is 0 or less, and showing the right arrow lets the
                // user move forward again.
                float newpos = scroll.getScrollX()-gameWIDTH;
                if(scroll.getScrollX()>0){
                    scroll.setScrollX(newpos);
                    page_button_right.setVisible(true);
                }
                if(newpos<=0){
                    page_button_left.setVisible(false);
                }
            }
        });

        page_button_right = new Button(skin,"page");
        page_button_right.setScale(Constants.SCALE);
        // With only one page there is nowhere to go forward, so the right arrow starts hidden.
        if(1==scroll.getPageCount())
            page_button_right.setVisible(false);
        else
            page_button_right.setVisible(true);
        page_button_right.setTransform(true);
        page_button_right.setRotation(90);
        page_button_right.setPosition(gameWIDTH-5-page_button_right.getWidth()*Constants.SCALE, page_button_left.getHeight()*Constants.SCALE+10);
        page_button_right.addListener( new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Moves forward one viewport width. The arrow hides itself only when scrollX
                // exactly equals getMaxX().
                scroll.setScrollX(scroll.getScrollX()+gameWIDTH);
                page_button_left.setVisible(true);
                if(scroll.getScrollX() == scroll.getMaxX())page_button_right.setVisible(false);
            }
        });


        // The back button goes into topLayer, which is drawn above pageLayer and the scroll pane.
        topLayer.addActor(back_button);
        // The container is added before the arrows, so the arrows draw over the scroll pane and
        // are hit-tested first.
        pageLayer.addActor(container);
        pageLayer.addActor(page_button_left);
        pageLayer.addActor(page_button_right);

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Hiding disposes the stage and batch, and show() rebuilds them if the screen returns.
        dispose();
    }
}
