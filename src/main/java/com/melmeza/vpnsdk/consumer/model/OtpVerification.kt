/*
 * The verification state in a forgot-password code check: the same record as VerificationInfo.
 */
package com.melmeza.vpnsdk.consumer.model

typealias OtpVerification = VerificationInfo
