package com.zalvevik.gulelcraft;

import static org.junit.Assert.assertTrue;

import com.zalvevik.platform.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void launchInstallsThePlatform() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        assertTrue(Platform.get() instanceof AndroidPlatform);
    }
}
