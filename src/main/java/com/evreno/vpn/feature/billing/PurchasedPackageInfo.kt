package com.evreno.vpn.feature.billing

/** 已购套餐信息。 */
data class PurchasedPackageInfo(
    val productId: String,
    /** 带周期后缀的售价文案。 */
    val priceWithPeriod: String,
    val purchaseToken: String,
    val orderId: String,
    val purchaseTimeMs: Long,
)
