package com.spells.spellgame.managers;

import java.util.ArrayList;
import java.util.List;

/** Hands the game's events to the listeners the launcher registered for them. */
public class ListenerManager {

    public enum ListenerType {
        SHOW_BANNER_AD, HIDE_BANNER_AD, SHOW_INTERSTITIAL_AD, SHOW_VIDEO_AD, SHOW_VIDEO_ADMOB,
        SHARE, SHARE_IMAGE, PURCHASE_REMOVE_ADS, BILLING_SETUP, ANALYTICS_TRACK,
        GAMECENTER_POST_SCORE, FACEBOOK_LOGIN
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void add(Listener listener) {
        listeners.add(listener);
    }

    /** Calls every listener registered for the type; none registered does nothing. */
    public void call(ListenerType type) {
        for (Listener listener : new ArrayList<>(listeners))
            if (listener.type() == type) listener.call();
    }
}
