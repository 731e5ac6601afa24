/*
 * Tests the splash and home screens against the local server. launch runs the launcher activity
 * and checks that it hands on to MainActivity. home builds MainActivity and waits until its
 * category list has an adapter or the retry alert is up. The tests then check the cached list,
 * category taps, the menu, the rate and close dialogs, and the retry alert after a bad reply or no
 * reply. Tests that stop the server or switch its folder rely on startServer to bring back the
 * default data.
 */
package com.NorbeDex.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.NorbeDex.WAStickersApps.R;
import com.google.android.gms.ads.MobileAds;
import com.stickers.models.CachedList;
import com.stickers.storage.Storage;

import app.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** The start (Activity_Splash) and the home screen (MainActivity). */
public class HomeScreenTest extends AppTest {

    /** Starts the launcher activity as Android does, and runs until it has handed on to the home screen. */
    private static Activity_Splash launch() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the launch intent that the package manager reports for this package, so the splash
        // starts with the same intent a launcher would send it.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class, launcher).setup().get();
        // The hand-off to the home screen is not immediate, so this polls. peek leaves the intent
        // queued for the getNextStartedActivity check below.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return splash;
    }

    private static MainActivity home() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Either outcome ends the wait; the tests that expect a failure check alertShowing
        // themselves.
        waitFor(() -> home.categoryRecycler.getAdapter() != null || alertShowing());
        return home;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void splashCachesTheHomeListAndOpensTheHomeScreen() throws Exception {
        Activity_Splash splash = launch();
        assertNotNull(splash.findViewById(R.id.logo));
        // The request configuration must hold exactly this one test device id.
        assertEquals(Collections.singletonList("E1200AA77B5AAE8AE237C7FFC6150D34"),
                MobileAds.getRequestConfiguration().getTestDeviceIds());
        // The "main" pref holds the cached home list; its title comes from title.txt in the data
        // folder.
        assertEquals("Sticker Packs", CachedList.find(AppUtils.readPref("main", splash)).title);
    }

    @Test
    public void splashGoesOnWhenTheServerCannotBeReached() throws Exception {
        stopServer();
        // With no server, launch still asserts the hand-off to MainActivity, and nothing is
        // cached.
        assertNull(AppUtils.readPref("main", launch()));
    }

    @Test
    public void homeListShowsTheHeaderAndTheCategoriesAndIsCached() throws Exception {
        MainActivity home = home();
        // 3 items: the header in row 0, then one row for each category folder in the data folder,
        // sorted by folder name.
        assertEquals(3, home.categoryRecycler.getAdapter().getItemCount());
        assertEquals("Sticker Packs", text(row(home.categoryRecycler, 0), R.id.title));
        assertEquals("Faces", text(row(home.categoryRecycler, 2), R.id.name));
        assertTrue(AppUtils.readPref("main", home).contains("\"Animals\""));
        // 0 is the default when the key is missing, so a value above 0 shows that a cache time was
        // written.
        assertTrue(home.getSharedPreferences("stickers", Context.MODE_PRIVATE).getLong("mainTime", 0) > 0);
    }

    @Test
    public void categoryTapOpensItsPacksAndTheHeaderDoesNothing() throws Exception {
        MainActivity home = home();
        // A tap on the header row starts no activity, so tap returns null.
        assertNull(tap(home, home.categoryRecycler, 0));
        Intent intent = tap(home, home.categoryRecycler, 1);
        assertEquals(Activity_CategoryViewer.class.getName(), intent.getComponent().getClassName());
        assertEquals("Animals", intent.getStringExtra("CategoryName"));
        // The id is the category's folder name, passed as a string.
        assertEquals("1", intent.getStringExtra("CategoryId"));
    }

    @Test
    public void menuSharesAndOpensThePrivacyPolicy() throws Exception {
        MainActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is the share_text resource followed directly by the store link and a
        // newline.
        assertEquals(home.getString(R.string.share_text) + "https://play.google.com/store/apps/details?id=com.NorbeDex.WAStickersApps\n",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        Uri privacy = Uri.parse(home.getString(R.string.privacyPolicyUrl));
        // Registers a fake browser for ACTION_VIEW on the policy URL, so the package manager
        // reports an app that can open it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, privacy), browser);
        shadowOf(home).clickMenuItem(R.id.action_privacy);
        assertEquals(privacy, shadowOf(home).getNextStartedActivity().getData());
    }

    /** Rate stays disabled until a star is given; fewer than 4 stars thank, 4 or more open the store page. */
    @Test
    public void rateDialogThanksOrOpensTheStore() throws Exception {
        MainActivity home = home();
        // Two rounds, 3 then 4 stars; the dialog is opened again each round because Rate closes
        // it.
        for (int stars : new int[]{3, 4}) {
            shadowOf(home).clickMenuItem(R.id.action_likes);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View rate = dialog.findViewById(R.id.rate);
            assertFalse(rate.isEnabled());
            ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
            assertTrue(rate.isEnabled());
            rate.performClick();
            assertFalse(dialog.isShowing());
        }
        // Checked once, after both rounds: the thanks toast must still be the latest after the
        // 4-star round, and the store page must be the next activity started.
        assertEquals(home.getString(R.string.thanksForRating), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.NorbeDex.WAStickersApps", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheCloseDialog() throws Exception {
        MainActivity home = home();
        // The close dialog offers three buttons: later only dismisses it, rate dismisses it and
        // opens the rating dialog, and close finishes the activity.
        home.onBackPressed();
        Dialog close = ShadowDialog.getLatestDialog();
        close.findViewById(R.id.later).performClick();
        assertFalse(close.isShowing());
        home.onBackPressed();
        close = ShadowDialog.getLatestDialog();
        close.findViewById(R.id.rate).performClick();
        assertFalse(close.isShowing());
        // isShown is true only if the rating dialog's view is attached and visible.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar).isShown());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertTrue(home.isFinishing());
    }

    /** The alert shows; Retry loads the list. */
    private static void assertRetryLoads() throws Exception {
        MainActivity home = home();
        assertTrue(alertShowing());
        assertNull(home.categoryRecycler.getAdapter());
        // Switches back to the default folder, or restarts a stopped server, before Retry fetches
        // again.
        startServer(DATA);
        retry();
        waitFor(() -> home.categoryRecycler.getAdapter() != null);
    }

    @Test
    public void replyThatIsNotAHomeListShowsTheRetryAlert() throws Exception {
        // A folder that has only a title.txt makes the home reply's cate_list empty. mkdirs does
        // nothing if the folder already exists.
        File noCategories = new File("target/no-categories");
        noCategories.mkdirs();
        Files.write(new File(noCategories, "title.txt").toPath(), "Empty".getBytes());
        startServer(noCategories);
        assertRetryLoads();
    }

    @Test
    public void unreachableServerShowsTheRetryAlert() throws Exception {
        stopServer();
        assertRetryLoads();
    }

    @Test
    public void withoutANetworkTheAlertShowsAndTheAdsHide() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, the screen must not wait on the server.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A cached list with one category, so the screen has data to show without a network.
        Storage.save("main", "{\"data\":{\"title\":\"T\",\"cate_list\":[{\"cate_id\":\"5\",\"cate_name\":\"Cars\",\"cate_image\":\"\"}]}}", context);
        // No waitFor here: the alert and the list must already be in place once setup returns.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(alertShowing());
        assertEquals(View.GONE, home.findViewById(R.id.admob).getVisibility());
        // 2 items: the header plus the cached "Cars" category.
        assertEquals(2, home.categoryRecycler.getAdapter().getItemCount());
    }
}
