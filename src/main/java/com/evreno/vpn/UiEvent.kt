/*
 * Sealed set of UI events: a text message or an auto-connect request.
 */
package com.evreno.vpn

/**
 * UI 事件: 消息文本与自动连接.
 */
sealed interface UiEvent {
    data class Message(val text: String) : UiEvent
    data object AutoConnect : UiEvent
}
