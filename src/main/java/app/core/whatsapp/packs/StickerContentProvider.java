/*
 * Content provider that exposes the registry's packs to WhatsApp. onCreate registers the URI
 * patterns and restores the registry. query builds a MatrixCursor of pack or sticker rows, and
 * openAssetFile opens a read-only descriptor on a tray or sticker file. Every read goes straight
 * to the static registry list, so packs added to it later show without further setup, while
 * insert, delete and update are refused.
 */
package app.core.whatsapp.packs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/** WhatsApp reads the added packs, their stickers and their files through it. */
public class StickerContentProvider extends ContentProvider {
    private static final String AUTHORITY = "com.NorbeDex.WAStickersApps.StickerContentProvider";
    /**
     * Match codes returned by the matcher; each path pattern registered in onCreate maps to one of
     * them.
     */
    private static final int METADATA = 1, METADATA_PACK = 2, STICKERS = 3, STICKER_FILE = 4;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        matcher.addURI(AUTHORITY, "metadata", METADATA);
        matcher.addURI(AUTHORITY, "metadata/*", METADATA_PACK);
        matcher.addURI(AUTHORITY, "stickers/*", STICKERS);
        matcher.addURI(AUTHORITY, "stickers_asset/*/*", STICKER_FILE);
        // The registry is restored here, before any query can arrive, so packs saved in an earlier
        // run are listed.
        StickerPackRegistry.init(getContext());
        return true;
    }

    /** metadata: every pack; metadata/ID: that pack; stickers/ID: that pack's stickers. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = matcher.match(uri);
        // The stickers_asset pattern belongs to openAssetFile, so query rejects it just like an
        // unknown path.
        if (match != METADATA && match != METADATA_PACK && match != STICKERS)
            throw new IllegalArgumentException("Unknown URI: " + uri);
        // Sticker queries get the two sticker columns, while both metadata forms share the ten
        // pack columns. The order of those ten must match the row array built below.
        MatrixCursor cursor = new MatrixCursor(match == STICKERS ? new String[]{"sticker_file_name", "sticker_emoji"}
                : new String[]{"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
                "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
                "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"});
        for (StickerPack pack : StickerPackRegistry.packs) {
            // For metadata/ID and stickers/ID, only a pack whose identifier equals the last path
            // segment passes; for plain metadata every pack does. If two packs share an
            // identifier, both add rows.
            if (match != METADATA && !pack.identifier.equals(uri.getLastPathSegment()))
                continue;
            if (match == STICKERS) {
                for (PackSticker sticker : pack.stickers) {
                    // The file name is the uri's last segment, the same name openAssetFile
                    // matches. The emojis become one comma-joined string; for example, a list of a
                    // and b gives "a,b".
                    cursor.addRow(new Object[]{sticker.uri.getLastPathSegment(), TextUtils.join(",", sticker.emojis)});
                }
            } else {
                // The icon column gets only the tray file's name, which openAssetFile resolves
                // under stickers_asset/ID/NAME.
                cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageUri.getLastPathSegment(),
                        pack.androidPlayStoreLink, pack.iosAppStoreLink, pack.publisherEmail, pack.publisherWebsite,
                        pack.privacyPolicyWebsite, pack.licenseAgreementWebsite});
            }
        }
        return cursor;
    }

    /** stickers_asset/ID/FILE: that pack's tray or sticker file. */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // The segments are stickers_asset, the pack id and the file name. Indexes 1 and 2 are read
        // only after the pattern has matched, because the ternary short-circuits.
        List<String> segments = uri.getPathSegments();
        StickerPack pack = matcher.match(uri) == STICKER_FILE ? StickerPackRegistry.findById(segments.get(1)) : null;
        if (pack != null) {
            // Starts from the tray file. Any sticker whose file name equals the requested one
            // replaces it, so the last such sticker wins.
            Uri file = pack.trayImageUri;
            for (PackSticker sticker : pack.stickers) {
                if (segments.get(2).equals(sticker.uri.getLastPathSegment()))
                    file = sticker.uri;
            }
            // This final name check rejects a name that matched neither the tray nor any sticker:
            // file is still the tray, and its name differs from the request.
            if (segments.get(2).equals(file.getLastPathSegment()))
                return new AssetFileDescriptor(ParcelFileDescriptor.open(new File(file.getPath()),
                        ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        }
        // Unknown paths, unknown pack ids and unknown file names all end here.
        throw new FileNotFoundException("No such sticker file: " + uri);
    }

    /** WhatsApp reads the packs by query and openAssetFile alone. */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
