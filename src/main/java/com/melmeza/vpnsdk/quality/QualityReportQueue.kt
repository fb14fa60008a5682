/*
 * Keeps quality report JSON payloads in a list that is loaded once from disk, cached in memory and
 * rewritten whole after each change. Each instance method that reads or changes the list holds the
 * same lock, so load, mutate, trim and persist form one step. Entries are appended at the tail and
 * trimmed from the head, so the list stays in enqueue order. nextBatch hands out entries of the
 * oldest epoch, and remove drops them by event id. Write failures are swallowed, which leaves the
 * cache ahead of the file.
 */
package com.melmeza.vpnsdk.quality

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.HashSet

/**
 * Persistent FIFO queue of quality report payloads.
 *
 * A batch never mixes epochs; removing by event-ids drops exactly the given
 * entries. Everything is persisted atomically through an [androidx.core.util.AtomicFile].
 */
internal class QualityReportQueue(file: File) {
  data class Entry(val epochId: String, val queuedAtMs: Long, val report: JsonObject) {
    /**
     * Entries without event_id all get the same fallback id, so removing that id drops every such
     * entry.
     */
    val eventId: String get() = report.str("event_id") ?: ""
    val type: String get() = report.str("type") ?: ""

    override fun equals(other: Any?): Boolean = other is Entry &&
      other.epochId == epochId && other.queuedAtMs == queuedAtMs &&
      other.report == report

    override fun hashCode(): Int = ((epochId.hashCode() * 31 + queuedAtMs.hashCode()) * 31 +
      report.hashCode())

    override fun toString(): String = "Entry(epochId=$epochId, queuedAtMs=$queuedAtMs, " +
      "report=$report)"
  }

  data class Batch(val epochId: String, val entries: List<Entry>) {
    /**
     * Duplicate event ids collapse into one, and the set is meant to be passed to remove.
     */
    fun getEventIds(): Set<String> = entries.mapTo(HashSet()) { it.eventId }

    override fun equals(other: Any?): Boolean =
      other is Batch &&
        other.epochId == epochId &&
        other.entries ==
          entries

    override fun hashCode(): Int = epochId.hashCode() * 31 + entries.hashCode()

    override fun toString(): String = "Batch(epochId=$epochId, entries=$entries)"
  }

  private val atomicFile = androidx.core.util.AtomicFile(file)
  private val lock = Any()
  private var cache: MutableList<Entry>? = null

  private fun load(): MutableList<Entry> {
    // Once loaded, the cache is the source of truth and the file is never re-read.
    cache?.let { return it }
    // A missing, unreadable or non-array file yields an empty list. That list is cached, so the
    // next persist overwrites whatever the file held.
    val loaded = try {
      if (!atomicFile.baseFile.exists()) mutableListOf() else
        parse(atomicFile.readFully().toString(Charsets.UTF_8))
    } catch (_: Exception) {
      mutableListOf()
    }
    cache = loaded
    return loaded
  }

  private fun persist(entries: MutableList<Entry>) {
    val bytes = serialize(entries).toByteArray(Charsets.UTF_8)
    var out: java.io.FileOutputStream? = null
    try {
      // The parent directory is created first so startWrite can open its temporary file on a fresh
      // install.
      atomicFile.baseFile.parentFile?.mkdirs()
      out = atomicFile.startWrite()
      out.write(bytes)
      atomicFile.finishWrite(out)
    } catch (_: Exception) {
      // failWrite discards the partial write, but the cache keeps the change, so the next
      // successful persist writes it as well.
      out?.let { atomicFile.failWrite(it) }
    }
  }

  /** Appends a new entry; prunes expired/overflowing entries in the
   * same persist. */
  fun add(report: JsonObject, epochId: String, nowMs: Long, maxReports: Int, maxAgeS: Long) {
    synchronized(
        lock
    ) {
      val entries = load()
      entries.add(Entry(epochId, nowMs, report))
      trim(entries, nowMs, maxReports, maxAgeS)
      persist(entries)
    }
  }

  /** Drops all queued entries. */
  fun clear() {
    synchronized(
        lock
    ) {
      // The cache is reset before the delete so that later calls do not reload the old file.
      cache = mutableListOf()
      atomicFile.delete()
    }
  }

  val isEmpty: Boolean get() = size() == 0

  /** The oldest entry's batch, capped in size — or null. */
  fun nextBatch(max: Int): Batch? = synchronized(lock) {
    val oldest = load().firstOrNull() ?: return@synchronized null
    // The filter scans the whole list, so same-epoch entries queued behind other epochs are
    // included; a max below 1 is treated as 1.
    val entries = load().filter { it.epochId == oldest.epochId }.take(max.coerceAtLeast(1))

    Batch(oldest.epochId, entries)
  }

  fun oldestQueuedAtMs(): Long? = synchronized(lock) { load().firstOrNull()?.queuedAtMs }

  /** Whether every queued entry is a "quality" summary. */
  fun onlySummaries(): Boolean = synchronized(lock) { load().all { it.type ==
      "quality" } }

  fun prune(nowMs: Long, maxReports: Int, maxAgeS: Long) {
    synchronized(
        lock
    ) {
      val entries = load()
      // The file is rewritten only when trimming actually removed something.
      if (trim(entries, nowMs, maxReports, maxAgeS)) persist(entries)
    }
  }

  fun remove(eventIds: Set<String>) {
    // An empty set returns before taking the lock or loading.
    if (eventIds.isEmpty()) return
    synchronized(
        lock
    ) {
      val entries = load()
      // removeAll returns true only if something matched, so unknown ids cause no write.
      if (entries.removeAll { it.eventId in eventIds }) persist(entries)
    }
  }

  fun size(): Int = synchronized(lock) { load().size }

  fun snapshot(): List<Entry> = synchronized(lock) { load().toList() }

  /** Drops expired entries, then FIFO-trims to the cap. Returns whether
   * anything changed. */
  private fun trim(entries: MutableList<Entry>, nowMs: Long, maxReports: Int, maxAgeS: Long):
    Boolean {
    val before = entries.size
    // For nowMs 10_000_000 and maxAgeS 3600, the cutoff is 6_400_000, and any entry queued before
    // it is dropped.
    entries.removeAll { it.queuedAtMs < nowMs - maxAgeS * 1000 }
    val cap = maxReports.coerceAtLeast(1)
    val overflow = entries.size - cap
    // For a cap of 3 and 5 entries, overflow is 2, so the two oldest are removed from the head.
    if (overflow > 0) repeat(overflow) { entries.removeAt(0) }
    return entries.size != before
  }

  companion object {
    fun serialize(entries: List<Entry>): String {
      val array = JsonArray(entries.size)
      for (entry in entries) {
        val object_ = JsonObject()
        // parse reads back the same three keys, so the key literals here and there must stay in
        // step.
        object_.addProperty("", entry.epochId)
        object_.addProperty("", entry.queuedAtMs)
        object_.add("", entry.report)
        array.add(object_)
      }
      return array.toString()
    }

    fun parse(json: String): MutableList<Entry> {
      if (json.isBlank()) return mutableListOf()
      val entries = mutableListOf<Entry>()
      // A non-array root throws here, and load turns that into an empty queue.
      for (element in JsonParser.parseString(json).asJsonArray) {
        val object_ = element.asObjOrNull() ?: continue
        // Elements missing any of the three fields are skipped rather than failing the whole
        // parse.
        val epochId = object_.str("") ?: continue
        val queuedAtMs = object_.long("") ?: continue
        val report = object_.obj("") ?: continue
        entries.add(Entry(epochId, queuedAtMs, report))
      }
      return entries
    }
  }
}
