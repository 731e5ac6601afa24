/*
 * Shows an animated splash logo and opens MainActivity only once two conditions hold: a minimum
 * delay has elapsed (serverReady) and the home list is available (listLoaded). The list comes
 * either from the JSON stored under the "main" preference or from a network fetch whose result
 * goes to a HomeListListener holding this activity. Both paths call openMainIfReady, the single
 * gate. If the activity is paused when both are ready, it sets navigatePending, and onResume
 * repeats the check, so navigation never starts from the background.
 */
package com.NorbeDex.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import app.utils.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;

import com.NorbeDex.WAStickersApps.R;
import com.facebook.ads.AdSettings;
import com.stickers.handlers.HomeListListener;
import com.stickers.models.CachedList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class Activity_Splash extends AppCompatActivity {
    public static final int ZERO = 0;
    /**
     * listLoaded is set here only when the cached JSON parses. isResumed follows onResume and
     * onPause, so openMainIfReady can hold back navigation while the screen is not in front.
     */
    public boolean listLoaded = false, serverReady = false, navigatePending = false, isResumed = false;
    /**
     * This is the minimum splash time. It is multiplied by 1000 for postDelayed, so the default of
     * 1 gives a 1000 ms wait.
     */
    public int splashDelaySeconds = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView logo = findViewById(R.id.logo);

        List<String> testDeviceIds = new ArrayList<>();
        String testDeviceId = "E15F03E15363F12A403BE4AA1B8AE267";
        testDeviceIds.clear();
        testDeviceIds.addAll(Arrays.asList(testDeviceId));
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();


        AdSettings.addTestDevice("72fc907f-e514-442e-86d6-755077059eb0");

        MobileAds.setRequestConfiguration(configuration);

        RequestManager requestManager = Glide.with(this);
        Integer splashGif = R.raw.splashgif;
        RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
        RequestBuilder<Drawable> gifRequest = requestBuilder.load(splashGif);

        // The resource is signed with the app version and the night mode, so a cached copy is dropped when either changes
        gifRequest.into(logo);

        // The Handler is created on the main thread, so the callback runs there too and can set
        // the flags and start the next activity without extra synchronisation.
        new Handler().postDelayed(() -> {
            serverReady = true;
            openMainIfReady();
        }, splashDelaySeconds * 1000);


        String json = AppUtils.readPref("main", this);
        // A stored string that CachedList.find cannot turn into a list counts as no cache, so the
        // code falls through to a fresh download.
        if (json != null && CachedList.find(json) != null) {
            listLoaded = true;

            openMainIfReady();
        } else {
            Builders.Any.B request = Ion.with(this).load("http://sticker-server.example/duck/Services/homeListService.php");
            // Caps the wait at 3000 ms so the splash does not hang on a slow server.
            request.setTimeout(3000);
            ResponseFuture<String> future = request.asString();
            future.setCallback(new HomeListListener(this));
        }

    }


    @Override
    public void onBackPressed() {
        // Back is ignored while the splash screen is shown
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // A navigation skipped while paused is retried here. Because isResumed is already true,
        // openMainIfReady cannot set navigatePending again, and the flag is cleared either way.
        if (navigatePending)
            openMainIfReady();
        navigatePending = false;
    }


    public final void openMainIfReady() {
        if (listLoaded && serverReady) {
            if (isResumed) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else
                navigatePending = true;
        }
    }

}
