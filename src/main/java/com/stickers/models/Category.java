/*
 * Immutable home category record: its id and name are passed to the category screen, and its image
 * is shown in its row.
 */
package com.stickers.models;

/** A category of the home list. */
public class Category {
    public final String id;
    public final String name;
    public final String image;

    public Category(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }
}
