/*
 * Declares the callback FirebaseManager calls on a background coroutine after storing each
 * snapshot's geo manifest.
 */
package com.melmeza.vpnsdk.util

/**
 * Listens for the Firebase geo-files manifest (the value of the "geofiles" field).
 *
 * Fired after a Firebase snapshot is parsed and the manifest value has been stored.
 *
 * [manifest] is the stored manifest value, which may be null.
 */
interface GeoManifestListener {
    fun onGeoManifest(manifest: String?)
}
