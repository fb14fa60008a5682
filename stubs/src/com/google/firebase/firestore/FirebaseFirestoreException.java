/*
 * Stand-in for firebase-firestore's FirebaseFirestoreException (not served here): the error a
 * snapshot listener of the stand-in gets when its document can't be read.
 */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    public enum Code { UNAVAILABLE, NOT_FOUND }

    private final Code code;

    public FirebaseFirestoreException(@NonNull String detailMessage, @NonNull Code code) {
        super(detailMessage);
        this.code = code;
    }

    @NonNull
    public Code getCode() {
        return code;
    }
}
