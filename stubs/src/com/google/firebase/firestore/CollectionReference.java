/*
 * Stand-in for firebase-firestore's CollectionReference (not served here): names a collection of
 * the FirebaseFirestore stand-in's file store.
 */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        return new DocumentReference(path, documentPath);
    }
}
