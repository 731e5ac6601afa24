/*
 * Immutable title of the home list's header row, which the adapter tells apart from categories by
 * its type.
 */
package com.stickers.models;

/** The home list's header row. */
public class HeaderItem {
    public final String title;

    public HeaderItem(String title) {
        this.title = title;
    }
}
