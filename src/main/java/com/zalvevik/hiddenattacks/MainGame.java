/*
 * Starts the libGDX game and sends platform features through one static ListenerManager. The
 * constructor stores the testing flag and creates the manager, and platform code adds listeners
 * through addListener. create fires the analytics, billing and banner-hide events once, so those
 * listeners must be registered before it runs. create also loads assets, sets up the persisted ids
 * and picks the first screen. render can send the player back to MainScreen when Platform reports
 * a link.
 */
package com.zalvevik.hiddenattacks;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.Screens.SplashScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.mapStore.MapConstants;
import com.zalvevik.mapStore.MapEditor;
import com.zalvevik.mapStore.MapScreen;
import com.zalvevik.platform.Platform;
import com.zalvevik.progress.Progress;
import com.zalvevik.ui.Ui;
import com.zalvevik.ui.View;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

import java.util.UUID;

public class MainGame extends Game {

    public static String email_id;
    /**
     * Static, so building a second MainGame replaces the manager, and listeners added to the first
     * one are no longer reached.
     */
    public static ListenerManager listenerManager;

    public MainGame(boolean testing){
        Constants.isTestingLevels = testing;
        listenerManager = new ListenerManager();
    }

    public void addListener(Listener listener) {
        listenerManager.add(listener);
    }

    @Override
    public void create() {
        AssetLoader.load();

        if(PrefsLoader.isAdsRemoved()){
            Constants.isAdsDisabled=true;
        }

        if(PrefsLoader.getUserId()==null){
            PrefsLoader.saveUserId(UUID.randomUUID().toString());
        }

        Constants.user_id=PrefsLoader.getUserId();

        // A missing key reads as "" (length 0) and gets replaced. A fresh UUID with its hyphens
        // removed is 32 hex characters, so it passes this check on later launches.
        if(PrefsLoader.prefs.getString("player_key","").length()<16){
            PrefsLoader.prefs.putString("player_key", UUID.randomUUID().toString().replace("-",""));
            PrefsLoader.prefs.flush();
        }

        Constants.player_key=PrefsLoader.prefs.getString("player_key","");

        // Runs only after user_id and player_key are set, and before the startup events and the
        // first screen.
        Progress.migrate();

        listenerManager.call(ListenerManager.ListenerType.ANALYTICS_TRACK);
        listenerManager.call(ListenerManager.ListenerType.BILLING_SETUP);
        listenerManager.call(ListenerManager.ListenerType.HIDE_BANNER_AD);

        // Built before any screen is shown; dispose later frees it through this same static field.
        MapConstants.mapScreen = new MapScreen();
        if(!Constants.isTestingLevels){
            this.setScreen(new SplashScreen(this));
        }else{
            this.setScreen(new GameScreen("Level0", GameWorld.GameMode.LEVEL));
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        Ui.dispose();
        View.disposeBatch();
        try{
            AssetLoader.dispose();
            MapConstants.mapScreen.dispose();
        }catch (Exception e){

        }
    }

    @Override
    public void render() {
        // A pending link returns to the main screen unless a level is being played
        Screen screen = getScreen();
        if(Platform.hasLink() && screen != null)
            if(!(screen instanceof MainScreen) && !(screen instanceof SplashScreen) && !(screen instanceof MapEditor))
                if(!((screen instanceof GameScreen) && ((GameScreen)screen).isPlaying()))
                    setScreen(new MainScreen());

        super.render();
    }

}
