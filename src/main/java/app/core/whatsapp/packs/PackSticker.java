/*
 * Immutable sticker entry of an added pack. The content provider reports the uri's last path
 * segment as the file name and joins the emojis with commas.
 */
package app.core.whatsapp.packs;

import android.net.Uri;

import java.util.List;

/** A sticker of an added pack: its file and its emojis. */
public class PackSticker {
    public final String identifier;
    public final Uri uri;
    public final List<String> emojis;

    public PackSticker(String identifier, Uri uri, List<String> emojis) {
        this.identifier = identifier;
        this.uri = uri;
        this.emojis = emojis;
    }
}
