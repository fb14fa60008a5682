/*
 * States of the tunnel service, in the order a start and a stop pass through them.
 */
package com.lornenex.singbox.constant

enum class Status {
    Stopped,
    Starting,
    Started,
    Stopping,
}
