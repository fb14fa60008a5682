/*
 * Failures the tunnel service reports to SingBoxCore's alert listener; the name reaches
 * ServerQuality as the alert type.
 */
package com.lornenex.singbox.constant

enum class Alert {
    RequestVPNPermission,
    EmptyConfiguration,
    CreateService,
    StartService,
}
