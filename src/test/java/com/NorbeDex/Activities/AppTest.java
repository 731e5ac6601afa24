/*
 * Base for the Robolectric tests of the app's screens. Before each test it clears the shared alert
 * dialog and the sticker pack registry, then makes sure a StickerServer serves the default data
 * folder, keeping one that already does. Tests build an activity and then use waitFor, directly or
 * through row and tap, to run the main looper until the screen has loaded or an alert is up.
 */
package com.NorbeDex.Activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.core.whatsapp.packs.StickerPackRegistry;
import common.utils.AppUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stickerserver.StickerServer;

/** Runs the stand-in sticker server (stubs/) for the tests, and the main looper until a condition holds. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Relative path, so the tests must run from the folder that holds stubs/.
     */
    static final File DATA = new File("stubs/data");
    /**
     * Static so one server lasts across tests; it is replaced only when a test asks for another
     * folder or has stopped it.
     */
    private static StickerServer server;
    private static File serving;

    @Before
    public void setUp() throws IOException {
        // Without this reset, a dialog or a pack left over from an earlier test could satisfy
        // alertShowing or the registry assertions.
        AppUtils.alertDialog = null;
        StickerPackRegistry.packs.clear();
        startServer(DATA);
    }

    /** The server on that data folder, started unless it runs on it already. */
    static void startServer(File data) throws IOException {
        // After stopServer, server is null, so the next call always restarts the server even
        // though serving still names the old folder.
        if (server != null && serving.equals(data))
            return;
        stopServer();
        server = new StickerServer(data, 80);
        serving = data;
    }

    @AfterClass
    public static void stopServer() {
        if (server != null)
            server.stop();
        server = null;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline of 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Advances Robolectric's main looper by 10 ms so posted and delayed UI work runs, then
            // sleeps so the server's threads can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checks the condition once more, so one that turned true on the last pass still succeeds.
        assertTrue("timed out", condition.getAsBoolean());
    }

    static boolean alertShowing() {
        return AppUtils.alertDialog != null && AppUtils.alertDialog.isShowing();
    }

    /**
     * Requires a showing androidx AlertDialog; a null dialog or another dialog type throws
     * instead.
     */
    static void retry() {
        ((AlertDialog) AppUtils.alertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static View row(RecyclerView list, int position) throws InterruptedException {
        // A view holder exists only after the list has laid out that row, so this polls until it
        // does.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent tap(Activity activity, RecyclerView list, int position) throws InterruptedException {
        row(list, position).performClick();
        // Null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }
}
