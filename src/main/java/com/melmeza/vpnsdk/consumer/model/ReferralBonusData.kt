/*
 * Result of applying a referral code: the bonus record it creates (used_bonus_code holds the code).
 */
package com.melmeza.vpnsdk.consumer.model

typealias ReferralBonusData = BonusEntry
