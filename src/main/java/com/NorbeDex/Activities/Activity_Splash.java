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

import b.b.c.j;

import c.c.a.h;
import c.c.a.i;
import c.c.a.q.f_2;
import c.c.a.r.d_2;
import c.d.b.b.a.m;
import c.d.b.b.a.p;
import c.d.b.b.h.a.st;

import com.NorbeDex.WAStickersApps.R;
import com.facebook.ads.AdSettings;
import com.stickers.handlers.HomeListListener;
import com.stickers.models.CachedList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class Activity_Splash extends j {
    public static final int ZERO = 0;
    public boolean listLoaded = false, serverReady = false, navigatePending = false, isResumed = false;
    public int splashDelaySeconds = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView logo = findViewById(R.id.logo);

        List<String> testDeviceIds = new ArrayList<>();
        String testDeviceId = "E1200AA77B5AAE8AE237C7FFC6150D34";
        testDeviceIds.clear();
        testDeviceIds.addAll(Arrays.asList(testDeviceId));
        p configuration = new p(-1, -1, null, testDeviceIds);


        AdSettings.addTestDevice("72fc907f-e514-442e-86d6-755077059eb0");

        st adsSettings = st.a();
        m.b(true, "Null passed to setRequestConfiguration.");
        synchronized (adsSettings.b) {
            p previousConfiguration = adsSettings.f;
            adsSettings.f = configuration;
            if (adsSettings.c_4 != null) {
                Objects.requireNonNull(previousConfiguration);
            }
        }

        i requestManager = c.c.a.b_2.f(this);
        Integer splashGif = R.raw.splashgif;
        h requestBuilder = new h(requestManager.c_4, requestManager, Drawable.class, requestManager.d);
        h gifRequest = requestBuilder.x(splashGif);

        // The resource is signed with the app version and the night mode, so a cached copy is dropped when either changes
        Context context = requestBuilder.C;
        String packageName = context.getPackageName();
        c.c.a.m.m versionKey = c.c.a.r.b_2.a.get(packageName);
        if (versionKey == null) {
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            }
            String version = info != null ? String.valueOf(info.versionCode) : UUID.randomUUID().toString();
            versionKey = new d_2(version);
            c.c.a.m.m existingKey = c.c.a.r.b_2.a.putIfAbsent(packageName, versionKey);
            if (existingKey != null) {
                versionKey = existingKey;
            }
        }
        int nightMode = context.getResources().getConfiguration().uiMode & 0x30;
        c.c.a.r.a_2 signature = new c.c.a.r.a_2(nightMode, versionKey);
        gifRequest.a((f_2) new f_2().l(signature)).w(logo);

        new Handler().postDelayed(() -> {
            serverReady = true;
            openMainIfReady();
        }, splashDelaySeconds * 1000);


        String json = AppUtils.readPref("main", this);
        if (json != null && CachedList.find(json) != null) {
            listLoaded = true;

            openMainIfReady();
        } else {
            c.e.b.p request = (c.e.b.p) c.e.b.e_2.b(this);
            request.f("http://sticker-server.example/duck/Services/homeListService.php");
            request.g = 3000;
            c.e.b.x.a_2<String> b = request.b();
            ((c.e.a.i0.p) b).l(new HomeListListener(this));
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
