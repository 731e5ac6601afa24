/*
 * Handles the splash screen's home list request. A reply that parses as a non-empty home list is
 * cached along with its time, and then the splash is told this step is done.
 */
package com.stickers.handlers;

import com.NorbeDex.Activities.Activity_Splash;
import com.koushikdutta.async.future.FutureCallback;
import com.stickers.models.CachedList;
import com.stickers.storage.Storage;

/** The splash's home list: cached when it is one; the splash goes on whatever the reply. */
public class HomeListListener implements FutureCallback<String> {
    private final Activity_Splash splash;

    public HomeListListener(Activity_Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onCompleted(Exception e, String result) {
        if (e == null && CachedList.find(result) != null) {
            Storage.save("main", result, splash);
            Storage.save("mainTime", System.currentTimeMillis(), splash);
        }
        // This is set whether or not the reply was usable, so a failed request does not hold the
        // splash back.
        splash.listLoaded = true;
        splash.openMainIfReady();
    }
}
