// Stand-in for the Facebook login SDK's login dialog: "Continue" ends it with RESULT_OK and a
// new token for this install's user (the user id, a '.', and a secret); going back ends it with
// RESULT_CANCELED.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final String TOKEN = "access_token";
    public static final String USER_ID = "user_id";
    public static final String EXPIRES = "expires";
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText("Continue");
        button.setOnClickListener(view -> {
            // The user id stays the same for this install.
            SharedPreferences prefs = getSharedPreferences("login_device", MODE_PRIVATE);
            String userId = prefs.getString(USER_ID, UUID.randomUUID().toString());
            prefs.edit().putString(USER_ID, userId).apply();
            setResult(RESULT_OK, new Intent().putExtra(TOKEN, userId + "." + UUID.randomUUID()).putExtra(USER_ID, userId)
                    .putExtra(EXPIRES, System.currentTimeMillis() + LIFETIME_MS));
            finish();
        });
        setContentView(button);
    }
}
