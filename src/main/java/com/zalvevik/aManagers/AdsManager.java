/*
 * Shows a carousel of downloaded promo images over the main menu's stage. requestAd() fetches a
 * JSON list from a web service into the static adsList and queues loadAd(0) on the render thread.
 * loadAd() starts an image download through the shared TextureDownload. checkAndLoadAd() adds the
 * image and the close, left and right buttons to the stage once an image exists and showNews() has
 * cleared the flags. While the carousel is shown, draw() paints a dim overlay and a white frame
 * behind the image. The list, the downloader and the loaded/requested flags are static, so every
 * instance shares them.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

public class AdsManager {

    /**
     * Ids used as actor names: each control is named with the decimal string of one of these, and
     * the touch listener parses it back. For example, the close button is named "0".
     */
    private final int BUTTON_CLOSE = 0;
    private final int BUTTON_PLAY = 1;
    private final int BUTTON_RIGHT = 2;
    private final int BUTTON_LEFT = 3;
    static String URL;
    /**
     * One shared downloader, so each loadAd call replaces the URL and image of the previous one.
     */
    static TextureDownload ad_image = new TextureDownload();
    /**
     * Set when checkAndLoadAd adds an image and cleared by showNews, which lets the next
     * downloaded image be added.
     */
    private static boolean isAdLoaded = false;
    /**
     * Set by the request's runnable and cleared only on failure or cancellation, so after a
     * successful response requestAd sends nothing more.
     */
    private static boolean isAdRequested = false;
    public static AdsDataList adsList;
    private Button closeButton;
    private Button leftButton;
    private Button rightButton;
    private float gameWidth;
    private float gameHeight;
    private String message = "";
    /**
     * Starts true, so nothing is shown or drawn until showNews() is called.
     */
    private boolean isAdClosed = true;
    private Stage stage;
    private MainScreen menuScreen;
    int currentAdIndex = 0;
    Image currentImage;

    /**
     * The 400x240 size is the virtual screen that the positions in checkAndLoadAd and draw are
     * based on. menuScreen must be set before initStage, which reads its stage.
     */
    public AdsManager(MainScreen menuScreen) {
        this.menuScreen = menuScreen;

        gameHeight = 240;
        gameWidth = 400;
        initStage();
    }

    /**
     * Clears both flags so that the next checkAndLoadAd adds whatever image the downloader holds.
     */
    public void showNews() {
        this.isAdLoaded = false;
        this.isAdClosed = false;
    }

    public void checkAndLoadAd() {
        if (ad_image.getImage() != null && !isAdLoaded && !isAdClosed) {
            menuScreen.setAllButtonsVisibility(false);
            isAdLoaded = true;
            Image image = adsList.adList.get(currentAdIndex).image;
            image = new Image(ad_image.getImage());
            // "1" is BUTTON_PLAY, so touching the image opens the current ad's url.
            image.setName("1");
            // At scale 0.5 the image is drawn at half its region size. Putting its corner at the
            // center minus a quarter of the region centers it: a 400x240 region draws 200x120 at
            // (100, 60).
            image.setPosition(
                    gameWidth / 2 - ad_image.getImage().getRegionWidth() / 4,
                    gameHeight / 2 - ad_image.getImage().getRegionHeight() / 4);
            image.setScale(.5f);

            currentImage = image;
            image.addListener(buttonTouchListener);

            stage.addActor(image);
            // Puts the close button at the image's top-right corner. For a 400x240 region and a
            // close button of width w, x is 400 - (w/2 + 2.5 + 100) = 297.5 - w/2 and y is 120 +
            // 60 - 30 = 150.
            closeButton.setPosition(
                    gameWidth
                            - (closeButton.getWidth() / 2 + 2.5f + gameWidth / 2 - ad_image
                            .getImage().getRegionWidth() / 4),
                    gameHeight / 2 + ad_image.getImage().getRegionHeight()
                            / 4 - 30);
            // Puts the left arrow 35 units left of the image's left edge, level with its bottom.
            leftButton.setPosition(-35 + gameWidth / 2 - ad_image.getImage().getRegionWidth() / 4,
                    gameHeight / 2 + 2.5f - ad_image.getImage().getRegionHeight() / 4);
            rightButton
                    .setPosition(35
                                    + gameWidth
                                    - (closeButton.getWidth() / 2 + 2.5f + gameWidth / 2 - ad_image
                                    .getImage().getRegionWidth() / 4),
                            gameHeight / 2 + 2.5f - ad_image.getImage().getRegionHeight() / 4);

            // addActor moves an actor that already has a parent, so re-adding the buttons puts
            // them above the newly added image.
            stage.addActor(closeButton);
            stage.addActor(leftButton);
            stage.addActor(rightButton);

            closeButton.setVisible(true);
            rightButton.setVisible(true);
            leftButton.setVisible(true);
        }

    }

    /**
     * Creates the three controls hidden, with the shared listener attached. They join the stage
     * only in checkAndLoadAd.
     */
    public void initStage() {
        stage = menuScreen.getStage();

        closeButton = new Button(AssetLoader.skin, "close");
        closeButton.setName(Integer.toString(BUTTON_CLOSE));
        closeButton.setTransform(true);
        closeButton.setScale(.5f);
        closeButton.setPosition(20, 10);
        closeButton.setVisible(false);
        closeButton.addListener(buttonTouchListener);

        leftButton = new Button(AssetLoader.skin, "ad_left");
        leftButton.setName(Integer.toString(BUTTON_LEFT));
        leftButton.setTransform(true);
        leftButton.setScale(.5f);
        leftButton.setVisible(false);
        leftButton.addListener(buttonTouchListener);

        rightButton = new Button(AssetLoader.skin, "ad_right");
        rightButton.setName(Integer.toString(BUTTON_RIGHT));
        rightButton.setTransform(true);
        rightButton.setScale(.5f);
        rightButton.setVisible(false);
        rightButton.addListener(buttonTouchListener);

    }

    /**
     * touchDown returns true, which makes the stage deliver touchUp for the same touch. touchDown
     * handles the image's open-link action, and touchUp handles the other controls.
     */
    private InputListener buttonTouchListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y,
                                 int pointer, int button) {
            int buttonId = Integer.parseInt(event.getListenerActor()
                    .getName());
            switch (buttonId) {
                case BUTTON_PLAY:
                    Gdx.net.openURI(adsList.adList.get(currentAdIndex).url);
                    break;

                default:
                    break;
            }
            return true;
        }

        public void touchUp(InputEvent event, float x, float y, int pointer,
                            int button) {
            super.touchUp(event, x, y, pointer, button);
            int buttonId = Integer.parseInt(event.getListenerActor()
                    .getName());
            // Plays the click sound on every release, the image included.
            Constants.playSound(AssetLoader.click_sound);
            Image image = currentImage;
            switch (buttonId) {

                case BUTTON_CLOSE:

                    // Closing restores the menu, hides the three controls and takes the image out
                    // of the stage. isAdClosed then stops both drawing and re-adding.
                    menuScreen.showOnlyMenuButtons();
                    closeButton.setVisible(false);
                    leftButton.setVisible(false);
                    rightButton.setVisible(false);
                    if (image != null) {
                        image.remove();
                        image.setVisible(false);
                    }

                    isAdClosed = true;

                    break;
                case BUTTON_RIGHT: {

                    if (image != null)
                        image.remove();

                    // Stays on the last index, so pressing right on the last ad reloads it: with 3
                    // ads, index 2 stays 2.
                    if (currentAdIndex < adsList.adList.size() - 1)
                        currentAdIndex++;

                    loadAd(currentAdIndex);
                    // loadAd starts the download, and showNews resets the flags so checkAndLoadAd
                    // adds the new image once the downloader holds one.
                    showNews();

                    break;
                }
                case BUTTON_LEFT: {

                    if (image != null)
                        image.remove();
                    // Stays at index 0, so pressing left on the first ad reloads it.
                    if (currentAdIndex >= 1)
                        currentAdIndex--;

                    loadAd(currentAdIndex);
                    showNews();

                    break;

                }

                default:
                    break;
            }

        }
    };

    public void initRenderer() {

    }

    /**
     * Nothing happens while adsList is null, for example before the response arrives or after a
     * parse failure, nor when the list has no ad at index i, for example when it is empty.
     */
    private static void loadAd(int i) {
        if (adsList != null && i < adsList.adList.size())

        {
            System.out.println("-------------IMAGE_URL: "
                    + adsList.adList.get(i).image_url);
            ad_image.setURL(adsList.adList.get(i).image_url);
            ad_image.downloadImage();

        }
    }

    /**
     * Draws only while an image is shown and not closed. Blending lets the 0.6-alpha black
     * rectangle darken whatever is beneath it. The overlay spans 800x480, twice the virtual size.
     * For a 400x240 region the white frame is 420x260 at (192, 110), centered on (400, 240).
     */
    public void draw(SpriteBatch batcher, ShapeRenderer shapeRenderer) {
        if (isAdLoaded && isAdClosed == false) {
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(0, 0, 0, 0.6f);
            shapeRenderer.rect(0, 0, gameWidth * 2, gameHeight * 2);
            shapeRenderer.setColor(1, 1, 1, 1);
            shapeRenderer.rect(gameWidth - ad_image.getImage().getRegionWidth()
                            / 2 - 8, -10 + gameHeight
                            - ad_image.getImage().getRegionHeight() / 2,
                    ad_image.getImage().getRegionWidth() + 20, ad_image
                            .getImage().getRegionHeight() + 20);
            shapeRenderer.end();

        }
    }

    /**
     * The platform value falls back to "android" for any app type other than iOS. The request is
     * made only when no ad is loaded and none is pending.
     */
    public static void requestAd() {

        String orientation = "landscape";
        String platform = "android";

        switch (Gdx.app.getType()) {
            case Android:
                platform = "android";
                break;
            case iOS:
                platform = "ios";
                break;
            default:
                break;
        }

        URL = "https://ads.example/Advertisements/rest/ads_data" + "?"
                + "platform=" + platform + "&orientation=" + orientation
                + "&game=gulelcraft";

        if (!isAdLoaded && !isAdRequested) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    isAdRequested = true;
                    System.out.println("HTTP Tread Running");
                    // HTTP REQUEST CODE
                    HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
                    // In libGDX a timeout of 0 waits until the request finishes.
                    Net.HttpRequest httpRequest = requestBuilder.newRequest()
                            .timeout(0).method(Net.HttpMethods.GET).url(URL)
                            .build();
                    Gdx.net.sendHttpRequest(httpRequest,
                            new Net.HttpResponseListener() {

                                @Override
                                public void handleHttpResponse(
                                        final Net.HttpResponse httpResponse) {
                                    // The response is parsed first so adsList is set before
                                    // loadAd(0) runs. postRunnable runs loadAd on the render
                                    // thread. If parsing fails, adsList keeps its previous value,
                                    // and while that is null loadAd does nothing.
                                    jsonparse(httpResponse.getResultAsString());
                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadAd(0);
                                        }
                                    });

                                    System.out.print("URL: " + URL
                                            + "\n\n httpResponse as String:"
                                            + httpResponse.getResultAsString()
                                            + "");
                                }

                                // libGDX Json fills AdsDataList's fields by name from the response
                                // text. Any exception is printed and swallowed.
                                private void jsonparse(String result) {
                                    try {
                                        Json json = new Json();
                                        adsList = json.fromJson(
                                                AdsDataList.class, result);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        System.out.print("AdsManager:Exception"
                                                + e.getMessage());
                                    }
                                }

                                @Override
                                public void failed(Throwable t) {
                                    System.out.print("AdsManager:faied"
                                            + t.getMessage());
                                    // Clearing the flag lets a later requestAd call try again.
                                    isAdRequested = false;

                                }

                                @Override
                                public void cancelled() {
                                    System.out.print("AdsManager:Cancelleds");
                                    isAdRequested = false;
                                }
                            });
                }
            }).run();
        }
    }

}
