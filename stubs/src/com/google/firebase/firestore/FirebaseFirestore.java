/*
 * Stand-in for com.google.firebase:firebase-firestore's FirebaseFirestore (not served here), with the
 * members FirebaseManager calls. Documents come from the folder named by the system property
 * `firestore.store`: file <folder>/<collection>/<document>.json holds one JSON object of the
 * document's fields. A snapshot listener gets the document once, on the main thread, after it is
 * registered; without the property or the file it gets a FirebaseFirestoreException instead.
 */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    static final String STORE_PROPERTY = "firestore.store";

    private static final Map<String, FirebaseFirestore> instances = new HashMap<>();

    private FirebaseFirestore() {
    }

    @NonNull
    public static synchronized FirebaseFirestore getInstance(@NonNull FirebaseApp app) {
        FirebaseFirestore instance = instances.get(app.getName());
        if (instance == null) {
            instance = new FirebaseFirestore();
            instances.put(app.getName(), instance);
        }
        return instance;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
