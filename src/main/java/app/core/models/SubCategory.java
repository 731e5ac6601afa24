/*
 * Immutable record of one pack in a category list. The click handler copies its id, name, image
 * and tray image into the pack screen's intent.
 */
package app.core.models;

/** A pack in a category's list. */
public class SubCategory {
    public final String id;
    public final String image;
    public final String name;
    public final int stickerCount;
    public final String trayImage;

    public SubCategory(String id, String image, String name, int stickerCount, String trayImage) {
        this.id = id;
        this.image = image;
        this.name = name;
        this.stickerCount = stickerCount;
        this.trayImage = trayImage;
    }
}
