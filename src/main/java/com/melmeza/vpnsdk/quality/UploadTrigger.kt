package com.melmeza.vpnsdk.quality

/**
 * Триггеры загрузки метрик.
 */
enum class UploadTrigger { NOW, SUMMARY }
