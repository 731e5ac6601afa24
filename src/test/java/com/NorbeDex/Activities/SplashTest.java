package com.NorbeDex.Activities;

import static com.NorbeDex.Activities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.NorbeDex.WAStickersApps.R;
import com.google.android.gms.ads.MobileAds;
import com.stickers.models.CachedList;

import app.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /** Starts the launcher activity as Android does, and runs until it has handed on to the home screen. */
    private Activity_Splash launch() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Activity_Splash.class.getName(), launcher.getComponent().getClassName());
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class, launcher).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void splashCachesTheHomeListAndOpensTheHomeScreen() throws Exception {
        Activity_Splash splash = launch();
        assertNotNull(splash.findViewById(R.id.logo));
        assertEquals(Collections.singletonList("E1200AA77B5AAE8AE237C7FFC6150D34"),
                MobileAds.getRequestConfiguration().getTestDeviceIds());
        assertEquals("Sticker Packs", CachedList.find(AppUtils.readPref("main", splash)).title);
    }

    @Test
    public void splashGoesOnWhenTheServerCannotBeReached() throws Exception {
        TestSupport.stopServer();
        Activity_Splash splash = launch();
        assertNull(AppUtils.readPref("main", splash));
    }
}
