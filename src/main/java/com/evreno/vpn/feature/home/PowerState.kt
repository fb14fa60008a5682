package com.evreno.vpn.feature.home

// States of the power control.
enum class PowerState { Disconnected, Connecting, Connected }
