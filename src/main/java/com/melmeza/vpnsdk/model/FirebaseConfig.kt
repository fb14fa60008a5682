/*
 * Holds the identifiers and URLs used to configure a Firebase app.
 */
package com.melmeza.vpnsdk.model

data class FirebaseConfig(
    val appId: String,
    val apiKey: String,
    val databaseUrl: String,
    val projectId: String,
    val storageBucket: String
)
