/*
 * Two save overloads that forward to PrefsStore, so the home-list text and its save time land in
 * the same stickers preferences file.
 */
package com.stickers.storage;

import android.content.Context;

import app.core.storage.PrefsStore;

/** The app's preference store under the name the home screen uses: it hands on to PrefsStore. */
public class Storage {

    public static void save(String key, String value, Context context) {
        PrefsStore.putString(key, value, context);
    }

    public static void save(String key, long value, Context context) {
        PrefsStore.putLong(key, value, context);
    }
}
