/*
 * Immutable record of a sticker in a pack's list: its id, the image reference Glide loads, and its
 * pack id.
 */
package app.core.models;

/** A sticker in a pack's list. */
public class Sticker {
    public final String id;
    public final String image;
    public final String subCateId;

    public Sticker(String id, String image, String subCateId) {
        this.id = id;
        this.image = image;
        this.subCateId = subCateId;
    }
}
