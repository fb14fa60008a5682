/*
 * Callback receiving a JSON string plus collection and document names.
 */
package com.melmeza.vpnsdk.listener

import android.content.Context

interface InitCallBack {
    fun onFirebaseInit(context: Context, jsonString: String, collectionName: String, documentName: String)
}
