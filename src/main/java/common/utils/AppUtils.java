/*
 * Shared static helpers for screen size, network checks, saved strings and the app's loading and
 * retry dialogs. The two dialog fields hold at most one dialog of each kind at a time: showing
 * either one first dismisses whatever is open, and the retry alert dismisses itself before it
 * calls its callback.
 */
package common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import app.core.storage.PrefsStore;

import com.NorbeDex.WAStickersApps.R;
import com.stickers.callbacks.Callback;

public class AppUtils {
    public static Dialog loadingDialog;
    public static Dialog alertDialog;
    /** The screen width in pixels, under the two names the screens read it by. */
    public static float density;
    public static int screenWidth;

    public static void updateScreenSize(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Both fields end up holding the same pixel width; for example, a 1080 px wide screen
        // gives 1080 in each.
        density = screenWidth;
    }

    /** Ads show while a Wi-Fi or mobile network is active, the home screen's rule. */
    public static boolean shouldShowAds(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when no network is active, or when the active one is of another type, such as
        // ethernet.
        return activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /** The saved string, or null. */
    public static String getSavedString(String key, Context context) {
        return PrefsStore.getString(key, context);
    }

    public static String readPref(String key, Context context) {
        return getSavedString(key, context);
    }

    public static void showLoading(Activity activity) {
        clearDialogs(activity);
        loadingDialog = new Dialog(activity);
        loadingDialog.setContentView(R.layout.loading_data_dialog);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog cannot be cancelled, so it stays open until hideLoading runs or another
        // dialog replaces it.
        loadingDialog.setCancelable(false);
        // The bg view is sized to 80% of density, which holds the screen width; for example, 1080
        // px gives 864 px. This runs after setContentView, so that the view exists.
        loadingDialog.findViewById(R.id.bg).getLayoutParams().width = (int) (density * 0.8f);
        loadingDialog.show();
    }

    public static void hideLoading() {
        // Does nothing when no loading dialog exists or when it is already closed.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /** Dismisses the open loading dialog and alert. */
    public static void clearDialogs(Activity activity) {
        hideLoading();
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    /** Says that loading failed; its Retry button dismisses it and calls the callback. */
    public static void showAlert(Activity activity, final Callback callback) {
        clearDialogs(activity);
        // The alert cannot be cancelled, so Retry is its only way out.
        alertDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.loadingFailed)
                .setCancelable(false)
                .setPositiveButton(R.string.retry, (dialog, which) -> {
                    dialog.dismiss();
                    // The alert is dismissed before the callback runs, so a retry that shows the
                    // loading dialog starts with the alert already closed.
                    callback.onResult(null);
                })
                .show();
    }

    public static void showRetryDialog(Activity activity, Callback callback) {
        showAlert(activity, callback);
    }
}
