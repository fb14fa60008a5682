/*
 * The subscriber in a forgot-password code check: the same record as Subscriber.
 */
package com.melmeza.vpnsdk.consumer.model

typealias OtpVerifySubscriber = Subscriber
