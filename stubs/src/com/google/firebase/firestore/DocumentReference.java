/*
 * Stand-in for firebase-firestore's DocumentReference (not served here): reads
 * <firestore.store>/<collection>/<document>.json and hands it once to a snapshot listener on the
 * main thread (see FirebaseFirestore).
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DocumentReference {
    private final String collection;
    private final String id;

    DocumentReference(String collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull EventListener<DocumentSnapshot> listener) {
        final boolean[] removed = {false};
        new Handler(Looper.getMainLooper()).post(() -> {
            if (removed[0]) return;
            DocumentSnapshot snapshot;
            try {
                snapshot = read();
            } catch (Exception e) {
                listener.onEvent(null, new FirebaseFirestoreException(
                        "Failed to get document " + collection + "/" + id + ": " + e.getMessage(),
                        FirebaseFirestoreException.Code.UNAVAILABLE));
                return;
            }
            listener.onEvent(snapshot, null);
        });
        return () -> removed[0] = true;
    }

    private DocumentSnapshot read() throws Exception {
        String store = System.getProperty(FirebaseFirestore.STORE_PROPERTY);
        if (store == null) throw new IllegalStateException("no store (" + FirebaseFirestore.STORE_PROPERTY + " unset)");
        File file = new File(new File(store, collection), id + ".json");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new DocumentSnapshot(id, toMap(new JSONObject(text)));
    }

    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws Exception {
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(toValue(array.get(i)));
            return list;
        }
        if (value == JSONObject.NULL) return null;
        // Firestore gives whole numbers as Long and the others as Double.
        if (value instanceof Integer) return ((Integer) value).longValue();
        if (value instanceof Float) return ((Float) value).doubleValue();
        return value;
    }
}
