/*
 * Process-wide list of added packs, shared through a public static field by the content provider
 * and the screens. Lookups scan it in order and return the first match or null. init refills it
 * from preferences and from per-pack JSON files.
 */
package app.core.whatsapp.packs;

import android.content.Context;
import android.util.Log;

import app.core.storage.PrefsStore;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/** The packs added to WhatsApp. */
public class StickerPackRegistry {
    public static List<StickerPack> packs = new ArrayList<>();

    public static StickerPack findByName(String name) {
        for (StickerPack pack : packs) {
            // The match is exact and case-sensitive; when two packs share a name, the earliest
            // added one wins.
            if (pack.name.equals(name))
                return pack;
        }
        return null;
    }

    public static StickerPack findById(String identifier) {
        for (StickerPack pack : packs) {
            if (pack.identifier.equals(identifier))
                return pack;
        }
        return null;
    }

    /**
     * Restores the packs saved under "packs" that are not registered yet, each with its stickers from the
     * JSON file that stands beside its tray icon.
     */
    public static void init(Context context) {
        String saved = PrefsStore.getString("packs", context);
        if (saved == null)
            return;
        Gson gson = UriTypeAdapter.gson();
        try {
            JSONArray savedPacks = new JSONArray(saved);
            for (int i = 0; i < savedPacks.length(); i++) {
                StickerPack pack = gson.fromJson(savedPacks.getJSONObject(i).toString(), StickerPack.class);
                // Only the identifier and tray path of the saved entry are used. The full pack,
                // stickers included, is read from ID.json in the tray icon's folder; for example,
                // tray /x/p1/tray.png with id p1 gives /x/p1/p1.json.
                File file = new File(new File(pack.trayImageUri.getPath()).getParentFile(), pack.identifier + ".json");
                // Ids already registered are skipped, so calling init again adds no duplicates. An
                // entry whose file is missing is dropped without a log.
                if (findById(pack.identifier) != null || !file.isFile())
                    continue;
                try (Reader reader = new FileReader(file)) {
                    packs.add(gson.fromJson(reader, StickerPack.class));
                }
            }
        } catch (JSONException | IOException e) {
            Log.e("dataArch", "cannot restore the sticker packs " + e.getMessage());
        }
    }
}
