/*
 * Tests the category screen, the pack screen, the pack download, and the WhatsApp hand-off against
 * the local server. category opens a category screen with the extras the home screen sends and
 * waits for its pack list or the retry alert. packIntent taps that screen's first pack, and pack
 * and download open that intent, the second one also running a download to its end. The WhatsApp
 * tests share StickerPackRegistry.packs, which setUp clears, and read the registered packs back
 * through the app's content provider.
 */
package com.NorbeDex.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.NorbeDex.WAStickersApps.R;

import app.core.storage.PrefsStore;
import app.core.whatsapp.packs.StickerPackRegistry;
import common.utils.AppUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** The packs of a category (Activity_CategoryViewer), a pack (Activity_PackViewer), its download and WhatsApp. */
public class PackScreensTest extends AppTest {
    private static final String PROVIDER = "content://com.NorbeDex.WAStickersApps.StickerContentProvider/";

    /** The category screen as the home screen opens it, once it shows its packs or the retry dialog. */
    private static Activity_CategoryViewer category(String id) throws Exception {
        // The name is always "Animals"; only the id changes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_CategoryViewer.class)
                .putExtra("CategoryName", "Animals").putExtra("CategoryId", id);
        Activity_CategoryViewer screen = Robolectric.buildActivity(Activity_CategoryViewer.class, intent).setup().get();
        // Ends on the pack list's adapter or on the alert, whichever comes first.
        waitFor(() -> screen.subCategoryRecycler.getAdapter() != null || alertShowing());
        return screen;
    }

    private static Intent packIntent() throws Exception {
        Activity_CategoryViewer screen = category("1");
        // Row 0 of category 1 is pack folder "11", "Cats", because folders are listed sorted by
        // name.
        return tap(screen, screen.subCategoryRecycler, 0);
    }

    private static Activity_PackViewer pack(Intent intent) throws Exception {
        Activity_PackViewer screen = Robolectric.buildActivity(Activity_PackViewer.class, intent).setup().get();
        waitFor(() -> screen.stickersRecycler.getAdapter() != null);
        return screen;
    }

    /** The pack screen after a tap on Download, once the download is over. */
    private static Activity_PackViewer download(Intent intent) throws Exception {
        Activity_PackViewer screen = pack(intent);
        screen.downloadButton.performClick();
        // The progress dialog closes when the download ends. The extra second of looper time lets
        // delayed UI updates, such as the button text, run.
        waitFor(() -> !screen.progressDialog.isShowing());
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    private static String[] files(Activity_PackViewer screen) {
        // getPackDir must name an existing directory; list() gives null for a missing one.
        String[] files = new File(screen.getPackDir()).list();
        Arrays.sort(files);
        return files;
    }

    @Test
    public void categoryShowsItsOwnPacks() throws Exception {
        Activity_CategoryViewer screen = category("1");
        assertEquals("Animals", screen.getSupportActionBar().getTitle());
        // Two packs, one for each pack folder under category 1; "Dogs" sorts after "Cats" and so
        // is row 1.
        assertEquals(2, screen.subCategoryRecycler.getAdapter().getItemCount());
        assertEquals("Dogs", ((TextView) row(screen.subCategoryRecycler, 1).findViewById(R.id.name)).getText());
        // The category reply is saved under "category" plus the id.
        assertNotNull(AppUtils.getSavedString("category1", screen));
    }

    @Test
    public void packTapOpensThePack() throws Exception {
        Intent intent = packIntent();
        assertEquals(Activity_PackViewer.class.getName(), intent.getComponent().getClassName());
        assertEquals("11", intent.getStringExtra("sub_cate_id"));
        assertEquals("Cats", intent.getStringExtra("sub_cate_name"));
        // The pack's image and its tray image are the same URL, ending in category/pack/tray.png.
        assertTrue(intent.getStringExtra("sub_cate_image").endsWith("/1/11/tray.png"));
        assertEquals(intent.getStringExtra("sub_cate_image"), intent.getStringExtra("sub_cate_tray_image"));
    }

    @Test
    public void packShowsItsStickersAndATapShowsOne() throws Exception {
        Activity_PackViewer screen = pack(packIntent());
        assertEquals("Cats", screen.getSupportActionBar().getTitle());
        // Three stickers, from the three .webp files in the pack folder.
        assertEquals("3 Stickers", screen.stickerCountView.getText().toString());
        assertEquals("Download", screen.downloadButton.getText().toString());
        row(screen.stickersRecycler, 2).performClick();
        Dialog sticker = ShadowDialog.getLatestDialog();
        assertTrue(sticker.isShowing());
        // The dialog from the tap must be one other than the loading dialog.
        assertNotSame(AppUtils.loadingDialog, sticker);
    }

    @Test
    public void unknownCategoryShowsTheRetryDialogAndRetryFetchesAgain() throws Exception {
        // A cached reply for category 9 whose only pack is an empty object; the server has no
        // folder 9, so it returns no packs.
        PrefsStore.putString("category9", "{\"data\":{\"sub_cate_list\":[{}]}}", RuntimeEnvironment.getApplication());
        category("9");
        Dialog first = AppUtils.alertDialog;
        assertTrue(first.isShowing());
        retry();
        // Compared by identity: a second alert after Retry shows that the fetch ran again and
        // failed again.
        waitFor(() -> alertShowing() && AppUtils.alertDialog != first);
    }

    @Test
    public void unreachableServerShowsTheRetryDialogAndRetryLoads() throws Exception {
        stopServer();
        Activity_CategoryViewer screen = category("1");
        assertTrue(alertShowing());
        startServer(DATA);
        retry();
        waitFor(() -> screen.subCategoryRecycler.getAdapter() != null);
    }

    @Test
    public void downloadUnpacksThePackAndOffersToAddIt() throws Exception {
        Activity_PackViewer screen = download(packIntent());
        // The zip is flat, so the pack directory holds the three stickers and the tray, sorted
        // here by name.
        assertArrayEquals(new String[]{"1.webp", "2.webp", "3.webp", "tray.png"}, files(screen));
        assertEquals("Add to WhatsApp", screen.downloadButton.getText().toString());
        // With the tray gone, Add must register nothing.
        new File(screen.getPackDir(), "tray.png").delete();
        screen.downloadButton.performClick();
        assertTrue(StickerPackRegistry.packs.isEmpty());
    }

    @Test
    public void packTheServerLacksStaysToDownload() throws Exception {
        // A cached sticker list for pack 99. The server has no pack folder 99, so it has no zip to
        // download.
        PrefsStore.putString("sub_cate_id99", "{\"data\":{\"sticker_list\":[{\"sticker_id\":\"1\",\"sticker_image\":\"\","
                + "\"sub_cate_id\":\"99\"},{}]}}", RuntimeEnvironment.getApplication());
        Activity_PackViewer screen = download(new Intent(RuntimeEnvironment.getApplication(), Activity_PackViewer.class)
                .putExtra("sub_cate_id", "99").putExtra("sub_cate_name", "Ghosts"));
        // The failed download leaves the pack directory empty, and the button stays on Download.
        assertEquals(0, files(screen).length);
        assertEquals("Download", screen.downloadButton.getText().toString());
    }

    /** Add asks WhatsApp to enable the pack; Add again enables it and registers none more, unless its count differs. */
    @Test
    public void addEnablesThePackOnce() throws Exception {
        Activity_PackViewer screen = download(packIntent());
        // Two Adds in a row; each must send the same ENABLE_STICKER_PACK intent for the one
        // registered pack.
        for (int i = 0; i < 2; i++) {
            screen.downloadButton.performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
            assertEquals(StickerPackRegistry.packs.get(0).identifier, intent.getStringExtra("sticker_pack_id"));
            assertEquals("Cats", intent.getStringExtra("sticker_pack_name"));
            assertEquals("com.NorbeDex.WAStickersApps.StickerContentProvider", intent.getStringExtra("sticker_pack_authority"));
        }
        // Shrinks the registered pack to 2 stickers, so the next Add finds its count differs and
        // registers it again with all 3.
        StickerPackRegistry.packs.get(0).stickers.remove(0);
        screen.downloadButton.performClick();
        assertEquals(3, StickerPackRegistry.packs.get(0).stickers.size());
        assertEquals(1, StickerPackRegistry.packs.size());
        // Still one pack in both the registry and the saved "packs" JSON, so re-registering
        // replaces the entry rather than adding one.
        assertEquals(1, new JSONArray(PrefsStore.getString("packs", screen)).length());
    }

    @Test
    public void providerServesThePacksRestoredAfterARestart() throws Exception {
        Activity_PackViewer screen = download(packIntent());
        screen.downloadButton.performClick();
        String id = StickerPackRegistry.packs.get(0).identifier;
        // Clears the registry in memory, then rebuilds it from what was saved. A second init must
        // not add the pack twice.
        StickerPackRegistry.packs.clear();
        StickerPackRegistry.init(screen);
        StickerPackRegistry.init(screen);
        assertEquals(1, StickerPackRegistry.packs.size());

        ContentResolver resolver = screen.getContentResolver();
        Cursor packs = resolver.query(Uri.parse(PROVIDER + "metadata"), null, null, null, null);
        assertTrue(packs.moveToFirst());
        // Column 1 of the metadata row is the pack name, and column 3 is the tray file name.
        assertEquals("Cats", packs.getString(1));
        assertEquals("tray.png", packs.getString(3));
        assertEquals(1, resolver.query(Uri.parse(PROVIDER + "metadata/" + id), null, null, null, null).getCount());
        Cursor stickers = resolver.query(Uri.parse(PROVIDER + "stickers/" + id), null, null, null, null);
        assertEquals(3, stickers.getCount());
        stickers.moveToFirst();
        // Column 0 of a sticker row is its file name, which is used below to build the asset URI.
        String file = stickers.getString(0);
        try (InputStream in = resolver.openAssetFileDescriptor(Uri.parse(PROVIDER + "stickers_asset/" + id + "/" + file), "r").createInputStream()) {
            // The provider must serve the same bytes as the downloaded file.
            assertArrayEquals(Files.readAllBytes(new File(screen.getPackDir(), file).toPath()), in.readAllBytes());
        }
    }
}
