/*
 * Parses a home list reply into a title and its categories, and turns any missing key or wrong
 * type into null.
 */
package com.stickers.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The home list: {"data":{"title":"...","cate_list":[{"cate_id","cate_name","cate_image"}]}}. */
public class CachedList {
    public String title;
    public List<Category> items = new ArrayList<>();

    /** The home list in the text, or null when the text is not a home list or holds no category. */
    public static CachedList find(String json) {
        try {
            // Each getX call throws JSONException when its key is missing, so one bad category
            // rejects the whole list rather than being skipped.
            JSONObject data = new JSONObject(json).getJSONObject("data");
            JSONArray categories = data.getJSONArray("cate_list");
            CachedList list = new CachedList();
            list.title = data.getString("title");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                list.items.add(new Category(category.getString("cate_id"), category.getString("cate_name"),
                        category.getString("cate_image")));
            }
            // An empty cate_list counts as no list: for example,
            // {"data":{"title":"t","cate_list":[]}} gives null, so the splash does not cache it.
            return list.items.isEmpty() ? null : list;
        } catch (JSONException e) {
            return null;
        }
    }
}
