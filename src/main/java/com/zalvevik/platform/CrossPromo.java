package com.zalvevik.platform;

import com.zalvevik.progress.Progress;

/**
 * One cross-promotion card for another of our games. Opening it sets a
 * flag, so the card can tell whether it was ever used.
 */
public final class CrossPromo {
    public static final Game GULEL =
            new Game("gulel", "Gulel", "Help Pari catch the fruit",
                    "com.example.gulel", "YOUR_APPLE_APP_ID",
                    "https://gamestudio.example/play/gulel/");

    private CrossPromo() {}

    public static final class Game {
        public final String id;
        public final String title;
        public final String tagline;

        /** Store ids handed to {@link Platform#openGame}: the Android package and the App Store id. */
        public final String androidPackage;
        public final String appleId;

        /** Where the card goes on platforms without a store. */
        public final String webUrl;

        public Game(String id, String title, String tagline, String androidPackage, String appleId, String webUrl) {
            this.id = id;
            this.title = title;
            this.tagline = tagline;
            this.androidPackage = androidPackage;
            this.appleId = appleId;
            this.webUrl = webUrl;
        }

        /**
         * The icon path comes from the id, so "gulel" gives "ui/promo_gulel.png"; renaming an id
         * needs the icon renamed too.
         */
        public String iconPath() {
            return "ui/promo_" + id + ".png";
        }

        /** Marks the card as opened, logs it, and opens the game's store page. */
        public void open() {
            // The flag is saved before the store is opened, so the card counts as opened even if
            // the store page never loads.
            Progress.setFlag("promo_" + id);
            Platform.get().logEvent("promo_open", "game", id);
            Platform.get().openGame(androidPackage, appleId, webUrl);
        }

        /**
         * Reads the preference "flag_promo_<id>" that open() sets.
         */
        public boolean opened() {
            return Progress.flag("promo_" + id);
        }
    }
}
