package com.NorbeDex.Activities;

import static com.NorbeDex.Activities.TestSupport.alertShowing;
import static com.NorbeDex.Activities.TestSupport.row;
import static com.NorbeDex.Activities.TestSupport.tap;
import static com.NorbeDex.Activities.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import com.stickers.storage.Storage;

import app.utils.AppUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private MainActivity home() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home.categoryRecycler.getAdapter() != null || alertShowing());
        return home;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void homeListShowsTheHeaderAndTheCategoriesAndIsCached() throws Exception {
        MainActivity home = home();
        assertEquals(3, home.categoryRecycler.getAdapter().getItemCount());
        assertEquals("Sticker Packs", text(row(home.categoryRecycler, 0), R.id.title));
        assertEquals("Faces", text(row(home.categoryRecycler, 2), R.id.name));
        assertTrue(AppUtils.readPref("main", home).contains("\"Animals\""));
        assertTrue(home.getSharedPreferences("stickers", Context.MODE_PRIVATE).getLong("mainTime", 0) > 0);
    }

    @Test
    public void categoryTapOpensItsPacksAndTheHeaderDoesNothing() throws Exception {
        MainActivity home = home();
        assertNull(tap(home, home.categoryRecycler, 0));
        Intent intent = tap(home, home.categoryRecycler, 1);
        assertEquals(Activity_CategoryViewer.class.getName(), intent.getComponent().getClassName());
        assertEquals("Animals", intent.getStringExtra("CategoryName"));
        assertEquals("1", intent.getStringExtra("CategoryId"));
    }

    @Test
    public void menuSharesAndOpensThePrivacyPolicy() throws Exception {
        MainActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(home.getString(R.string.share_text) + "https://play.google.com/store/apps/details?id=com.NorbeDex.WAStickersApps\n", text);

        Uri privacy = Uri.parse(home.getString(R.string.privacyPolicyUrl));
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
        assertEquals(home.getString(R.string.thanksForRating), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.NorbeDex.WAStickersApps",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheCloseDialog() throws Exception {
        MainActivity home = home();
        home.onBackPressed();
        Dialog close = ShadowDialog.getLatestDialog();
        close.findViewById(R.id.later).performClick();
        assertFalse(close.isShowing());
        home.onBackPressed();
        close = ShadowDialog.getLatestDialog();
        close.findViewById(R.id.rate).performClick();
        assertFalse(close.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar).isShown());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertTrue(home.isFinishing());
    }

    /** The retry alert shows, and Retry loads the list once the server answers. */
    private void assertRetryLoads() throws Exception {
        MainActivity home = home();
        assertTrue(alertShowing());
        assertNull(home.categoryRecycler.getAdapter());
        TestSupport.startServer(TestSupport.DATA);
        TestSupport.retry();
        waitFor(() -> home.categoryRecycler.getAdapter() != null);
    }

    @Test
    public void replyThatIsNotAHomeListShowsTheRetryAlert() throws Exception {
        File noCategories = folder.newFolder();
        Files.write(new File(noCategories, "title.txt").toPath(), "Empty".getBytes());
        TestSupport.startServer(noCategories);
        assertRetryLoads();
    }

    @Test
    public void unreachableServerShowsTheRetryAlert() throws Exception {
        TestSupport.stopServer();
        assertRetryLoads();
    }

    @Test
    public void withoutANetworkTheAlertShowsAndTheAdsHide() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Storage.save("main", "{\"data\":{\"title\":\"T\",\"cate_list\":[{\"cate_id\":\"5\",\"cate_name\":\"Cars\",\"cate_image\":\"\"}]}}", context);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(alertShowing());
        assertEquals(View.GONE, home.findViewById(R.id.admob).getVisibility());
        assertEquals(2, home.categoryRecycler.getAdapter().getItemCount());
    }
}
