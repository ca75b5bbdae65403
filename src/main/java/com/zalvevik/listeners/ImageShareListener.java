/*
 * Shares the saved level screenshot through an Android chooser when SHARE_IMAGE fires.
 */
package com.zalvevik.listeners;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.gulelcraft.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class ImageShareListener implements Listener {

    private final AndroidLauncher base;

    public ImageShareListener(AndroidLauncher base) {
        this.base = base;
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHARE_IMAGE;
    }

    @Override
    public void call() {
        // Posts the work to the Android UI thread, because startActivity and Toast are called from
        // here and call may arrive on the game thread.
        base.runOnUiThread(() -> shareScreenshot());
    }

    private void shareScreenshot() {

        try {
            // GameWorld.screenshot_fh is read at share time, so the screenshot has to be written
            // there before SHARE_IMAGE fires.
            Uri uri = FileProvider.d(base, GameWorld.screenshot_fh.file());

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_TEXT, "Can you knock this down? Play my level in Gulel Craft: https://play.google.com/store/apps/details?id=com.zalvevik.gulelcraft");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the app picked in the chooser read the content Uri passed as EXTRA_STREAM.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            base.startActivity(Intent.createChooser(intent, "Gulel Craft - Share via"));
        } catch (Exception e) {
            // Any exception, including a failed Uri lookup or no file, ends in a short toast
            // instead of a crash.
            Toast.makeText(base, "Unable to share a screenshot right now.", Toast.LENGTH_SHORT).show();
        }
    }
}
