package com.melmeza.vpnsdk.quality

/**
 * Агрегированная статистика сессии.
 *
 * @param durationS            общая длительность сессии, сек.
 * @param totalUpBytes         суммарно вверх, байт.
 * @param totalDownBytes       суммарно вниз, байт.
 * @param dropsCount           количество обрывов.
 * @param activeS              время в состоянии ACTIVE, сек.
 * @param busyS                время в состоянии BUSY, сек.
 * @param maxSustainedDownBps  пиковая устойчивая скорость вниз, бит/с.
 */
data class SessionStats(
    val durationS: Long,
    val totalUpBytes: Long,
    val totalDownBytes: Long,
    val dropsCount: Int,
    val activeS: Long,
    val busyS: Long,
    val maxSustainedDownBps: Long,
)
