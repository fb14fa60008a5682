/*
 * Carries a server list with account and subscription details; only activateAt has a default, so
 * every other field must be passed.
 */
package com.melmeza.vpnsdk.model

data class VpnAuthResult(
    val serverList:            List<VpnServer>,
    val expireInDays:          Int,
    val validityDate:          String,
    val expiredAt:             String,
    val activateAt:            String = "",
    val userType:              String,
    val userStatus:            String,
    val renewDate:             String,
    val subscriptionPlanName:  String,
)
