/*
 * Callback receiving login credentials along with app, reseller, version and player identifiers.
 */
package com.melmeza.vpnsdk.listener

interface LoginCallBack {
    fun onAuthRequest(
        userName: String, password: String, packageName: String,
        appId: String,
        resellerId: String,
        resellerLabel: String,
        appVersion: String,
        oneSignalPlayerId: String
    )
}
