/*
 * The closed set of screens the app can show; only Web carries data, a page title and address.
 */
package com.evreno.vpn.core.data

sealed interface AppScreen {
    data object Splash : AppScreen

    data object Home : AppScreen

    data object QualityLog : AppScreen

    data object Login : AppScreen

    data class Web(
        val title: String,
        val url: String,
    ) : AppScreen
}
