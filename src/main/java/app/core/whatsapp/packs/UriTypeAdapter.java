/*
 * Gson type adapter that stores a Uri as its string form and parses it back.
 */
package app.core.whatsapp.packs;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Gson writes a Uri as its string. */
public class UriTypeAdapter extends TypeAdapter<Uri> {

    /** The Gson that reads and writes packs. */
    static Gson gson() {
        // A new Gson is built on every call. Packs must be both written and read through it, or
        // their Uri fields will not round-trip.
        return new GsonBuilder().registerTypeAdapter(Uri.class, new UriTypeAdapter()).create();
    }

    @Override
    public void write(JsonWriter out, Uri uri) throws IOException {
        out.value(uri == null ? null : uri.toString());
    }

    @Override
    public Uri read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token must be consumed so that the reader stays aligned with the next
            // field.
            in.nextNull();
            return null;
        }
        return Uri.parse(in.nextString());
    }
}
