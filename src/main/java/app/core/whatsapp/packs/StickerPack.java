/*
 * Mutable model of a pack added to WhatsApp, holding the ten pack columns the content provider
 * reports plus its stickers. The same object is written to JSON with the Uri-aware Gson, and the
 * registry reads it back from the file beside the tray icon.
 */
package app.core.whatsapp.packs;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A pack added to WhatsApp: what its content provider tells of it, and its stickers. */
public class StickerPack {
    public String identifier;
    public String name;
    public String publisher;
    public Uri trayImageUri;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    public String androidPlayStoreLink;
    public String iosAppStoreLink;
    /**
     * Starts as an empty list, so a new pack has no stickers until some are added.
     */
    public List<PackSticker> stickers = new ArrayList<>();
    public int stickerIndex;

    public StickerPack(String identifier, String name, String publisher, Uri trayImageUri, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite,
                       String androidPlayStoreLink, String iosAppStoreLink) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageUri = trayImageUri;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.androidPlayStoreLink = androidPlayStoreLink;
        this.iosAppStoreLink = iosAppStoreLink;
    }

    /** The pack as JSON, as its file beside the stickers holds it; null if it can't be written. */
    public JSONObject toJSONObject() {
        try {
            // Gson writes every field under its Java name, stickers and stickerIndex included, and
            // writes the Uri fields as strings. The text is then parsed again into a JSONObject.
            return new JSONObject(UriTypeAdapter.gson().toJson(this, StickerPack.class));
        } catch (JSONException e) {
            return null;
        }
    }
}
