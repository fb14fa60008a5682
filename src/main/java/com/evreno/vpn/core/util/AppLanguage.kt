/*
 * Names the interface languages with their BCP-47 tags and resolves a tag to one of them.
 */
package com.evreno.vpn.core.util

/** 应用界面语言。 */
@Suppress("EnumEntryName")
enum class AppLanguage(val tag: String) {
    /** 英文 */
    English("en"),

    /** 简中 */
    Chinese("zh-CN"),
    ;       // 由 BCP-47 tag 推断。

    companion object {
        fun fromTag(tag: String?): AppLanguage? {
            if (tag.isNullOrBlank()) return null
            // Any tag starting with lowercase zh, even zh-TW, gives Chinese; every other non-blank
            // tag, such as fr, gives English.
            return if (tag.startsWith("zh")) Chinese else English
        }
    }
}
