/*
 * Home screen listing sticker categories. onCreate registers sticker packs and, depending on the
 * active network type, either requests a banner ad or shows an offline alert. It then calls
 * loadHomeData, which renders the JSON stored under "main" through showCachedList; failing that,
 * it downloads the list behind a non-cancelable loading dialog and caches it once it parses. The
 * loading dialog lives in the static AppUtils.loadingDialog, which AppUtils.hideLoading also uses
 * and onDestroy clears. The options menu opens the privacy policy, a rating dialog or a share
 * chooser, and Back raises a close-app dialog whose buttons are handled by separate listener
 * classes.
 */
package com.NorbeDex.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;

import com.NorbeDex.WAStickersApps.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.stickers.adapters.CategoryAdapter;
import com.stickers.callbacks.Callback;
import com.stickers.handlers.CloseListener;
import com.stickers.handlers.ErrorListener;
import com.stickers.handlers.ItemClickListener;
import com.stickers.handlers.LaterListener;
import com.stickers.handlers.ParseErrorListener;
import com.stickers.handlers.RateListener;
import com.stickers.handlers.RetryListener;
import com.stickers.models.CachedList;
import com.stickers.models.HeaderItem;
import app.core.whatsapp.packs.StickerPackRegistry;
import com.stickers.storage.Storage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Insertion index that puts the header item first in the adapter list built by showCachedList.
     */
    public static final int ZERO = 0;
    public RecyclerView categoryRecycler;

    @Override
    public void onBackPressed() {
        AppUtils.clearDialogs(this);
        Dialog closeDialog = new Dialog(this);
        closeDialog.setContentView(R.layout.clos_app_dialog);
        closeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Dialog width is 80% of AppUtils.density, truncated to int; a density of 1000 would give
        // 800.
        closeDialog.findViewById(R.id.bg).getLayoutParams().width = (int) (AppUtils.density * 0.8f);
        closeDialog.show();
        closeDialog.findViewById(R.id.close).setOnClickListener(new CloseListener(this, closeDialog));
        closeDialog.findViewById(R.id.later).setOnClickListener(new LaterListener(this, closeDialog));
        closeDialog.findViewById(R.id.rate).setOnClickListener(new RateListener(this, closeDialog));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<String> testDeviceIds = new ArrayList<>();
        String testDeviceId = "E15F03E15363F12A403BE4AA1B8AE267";
        testDeviceIds.clear();
        testDeviceIds.addAll(Arrays.asList(testDeviceId));

        StickerPackRegistry.init(this);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setElevation(0);
        categoryRecycler = findViewById(R.id.recy_category);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Maps the active network to 0 (none or any other type), 1 (Wi-Fi) or 2 (mobile). A
        // connection of any other type, such as Ethernet, therefore stays 0.
        int type = 0;
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                type = 1;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = 2;
            }
        }
        // The nested checks reduce to isConnected = (type != 0), so only a missing or unlisted
        // network counts as offline.
        boolean isConnected = true;
        {
            if (!(type == 1 || type == 2)) {
                if (type == 0)
                    isConnected = false;
            }
        }
        // When offline, the alert's callback retries loadHomeData and the ad container is hidden.
        // loadHomeData still runs below in every case, so a cached list is shown even without a
        // connection.
        if (isConnected == false) {
            AppUtils.showAlert(this, new Callback() {
                @Override
                public void onResult(Object result) {
                    loadHomeData();
                }
            });
            findViewById(R.id.admob).setVisibility(View.GONE);
        } else {

            AdView adview = findViewById(R.id.adView);
            adview.setVisibility(View.VISIBLE);
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            adview.loadAd(adRequest);
        }

        loadHomeData();
    }


    /**
     * Tries the cache first: if the stored JSON parses, the list is shown and no request is made.
     * Otherwise a blocking loading dialog is shown and the list is fetched with no explicit
     * timeout, unlike the splash screen's 3000 ms.
     */
    public void loadHomeData() {
        String json = AppUtils.readPref("main", this);
        if (json != null) {
            if (showCachedList(json))
                return;
        }


        AppUtils.clearDialogs(this);
        // Kept in the static AppUtils field so that AppUtils.hideLoading in the callback and
        // onDestroy can reach it.
        AppUtils.loadingDialog = new Dialog(this);
        AppUtils.loadingDialog.setContentView(R.layout.loading_data_dialog);
        AppUtils.loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so the user cannot dismiss it. It stays until the request callback calls
        // AppUtils.hideLoading or the activity is destroyed.
        AppUtils.loadingDialog.setCancelable(false);
        AppUtils.loadingDialog.findViewById(R.id.bg).getLayoutParams().width = (int) (AppUtils.density * 0.8f);
        AppUtils.loadingDialog.show();


        Builders.Any.B request = Ion.with(this).load("http://sticker-server.example/duck/Services/homeListService.php");
        ResponseFuture<String> future = request.asString();
        future.setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, final String
                    jsonn) {

                String json = (String) jsonn;
                // The dialog is hidden before branching, so it closes on success and on failure
                // alike.
                AppUtils.hideLoading();
                if (!(e != null)) {

                    // The response is stored only after it parses, so a malformed reply never
                    // replaces a good cache. mainTime records the save time in milliseconds since
                    // the epoch. A reply that does not parse shows an alert with a RetryListener
                    // instead.
                    if (showCachedList(json)) {
                        Storage.save("main", json, MainActivity.this);
                        Storage.save("mainTime", System.currentTimeMillis(), MainActivity.this);
                    } else
                        AppUtils.showAlert(MainActivity.this, new RetryListener(MainActivity.this));
                } else {
                    // A request failure (e is non-null) gets the ErrorListener alert rather than
                    // the RetryListener used for unparseable replies.
                    AppUtils.showAlert(MainActivity.this, new ErrorListener(MainActivity.this));
                    Log.e("tag1", "error while connecting to server " + e.getMessage());
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Returns true whenever CachedList.find parses the JSON, even if building the adapter then
     * throws. In that case a parse-error alert and a toast are shown, and callers still treat the
     * list as handled; loadHomeData still saves it. False means the JSON did not parse and nothing
     * on screen was changed.
     */
    public final boolean showCachedList(String json) {
        CachedList list = CachedList.find(json);
        if (list != null) {
            categoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            try {
                ArrayList<Object> itemsList = new ArrayList<Object>();
                itemsList.addAll(list.items);
                // The list's title becomes a HeaderItem at index 0, ahead of the items; three
                // items yield a four-entry list.
                itemsList.add(ZERO, new HeaderItem(list.title));
                CategoryAdapter adapter = new CategoryAdapter(itemsList, this, new ItemClickListener(this));
                categoryRecycler.setAdapter(adapter);

            } catch (Exception e) {
                AppUtils.showAlert(this, new ParseErrorListener(this));
                Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }

            return true;
        }
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_privacy:
                String url = getString(R.string.privacyPolicyUrl);
                Uri uri = Uri.parse(url);
                if (uri.getScheme() == null || uri.getScheme().isEmpty()) {
                    uri = Uri.parse("http://" + url);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Checking resolveActivity first avoids ActivityNotFoundException when no app can
                // open the link. In that case the item does nothing but is still reported as
                // handled.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                return true;
            case R.id.action_likes:
                showRateDialog();

                return true;
            case R.id.action_share:
                // Any exception while building or launching the chooser is ignored, and the item
                // is still reported as handled.
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, "Whatsapp Sticker");
                    // The message is the localized share text followed by the app's store page
                    // address and a newline.
                    String sharMessage = getString(R.string.share_text) + "https://play.google.com/store/apps/details?id=com.NorbeDex.WAStickersApps\n";
                    share.putExtra(Intent.EXTRA_TEXT, sharMessage);
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent chooser = Intent.createChooser(share, getString(R.string.choose));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(chooser);
                } catch (Exception e) {
                }
                return true;

        }

        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The rate button starts disabled at half opacity and is enabled only while the rating is
     * above 0. On click, 4 stars or more opens the store page, first through the market scheme and
     * then through the web address if no store app handles it, with a toast if neither can. Lower
     * ratings only show a thanks toast. The dialog is dismissed in every case.
     */
    public final void showRateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.rateus_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.findViewById(R.id.bg).getLayoutParams().width = (int) (AppUtils.density * .9);
        final RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        dialog.findViewById(R.id.rate).setEnabled(false);
        dialog.findViewById(R.id.rate).setAlpha(.5f);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                if (v > 0) {
                    dialog.findViewById(R.id.rate).setEnabled(true);
                    dialog.findViewById(R.id.rate).setAlpha(1);
                } else {
                    dialog.findViewById(R.id.rate).setEnabled(false);
                    dialog.findViewById(R.id.rate).setAlpha(.5f);
                }
            }
        });
        dialog.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ratingBar.getRating() >= 4) {
                    Activity activity = MainActivity.this;
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        // No store app installed, fall back to the browser
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e1) {
                            Toast.makeText(activity, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else
                    Toast.makeText(MainActivity.this, R.string.thanksForRating, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismisses a loading dialog that is still showing and then clears the static field, so it
        // no longer refers to a dialog tied to this destroyed activity.
        super.onDestroy();
        if (AppUtils.loadingDialog != null && AppUtils.loadingDialog.isShowing())
            AppUtils.loadingDialog.dismiss();
        AppUtils.loadingDialog = null;

    }
}
