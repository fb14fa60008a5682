/*
 * Shows a live view of the server-quality events held by ServerQuality: summary counts, the result
 * of the last upload, filter chips and a newest-first list. The event flow is collected with
 * lifecycle awareness, so each emitted list recomposes the counts and the filtered view. The
 * pending-report count is read separately on the IO dispatcher whenever the list grows, shrinks or
 * gets a new last timestamp. The selected filter and the clear-confirmation flag are remembered
 * local state and are lost when the screen leaves composition.
 */
package com.evreno.vpn.feature.quality

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evreno.vpn.R
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceIcons
import com.evreno.vpn.core.designsystem.AceType
import com.melmeza.vpnsdk.quality.QualityEvent
import com.melmeza.vpnsdk.quality.ServerQuality
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Status colours are shared by the summary tiles and the row dots, so a tile and the rows it
 * counts use the same colour.
 */
private val Success = Color(0xFF4ADE80) // green-400
private val Failed = AceColors.Danger
private val Skipped = Color(0xFFFBBF24)
private val Info = AceColors.BlueSoft

/**
 * Live log of the server-quality events collected by [ServerQuality]:
 *
 *  - summary: how many uploads were sent / failed and how many reports are waiting,
 *  - the last upload result,
 *  - a filterable, newest-first event log.
 *
 * The only action is clearing the event log.
 */
@Composable
fun ServerHealthLogScreen(onBack: () -> Unit) {
    // Every new list from the flow recomposes this function, so the counts and lastUpload below
    // are recomputed on each emission.
    val events by ServerQuality.events.collectAsStateWithLifecycle()
    var selectedFilter by remember { mutableStateOf(LogFilter.All) }
    // The value -1 means the count is unknown. It stays -1 until the first read finishes, and the
    // tile shows a dash while it is negative.
    var waiting by remember { mutableIntStateOf(-1) }
    var confirmClear by remember { mutableStateOf(false) }

    // Re-read the pending report count whenever the log changes; -1 when it cannot be read.
    LaunchedEffect(events.size, events.lastOrNull()?.atMs) {
        // runCatching turns any exception from the count read into -1, so a failed read shows the
        // dash instead of crashing the effect. The read runs off the main thread, and its result
        // is written back on the composition's dispatcher.
        waiting = withContext(Dispatchers.IO) { runCatching { ServerQuality.pendingReportCount() }.getOrDefault(-1) }
    }

    // The list is reversed so its last element shows first, then filtered with the chip's
    // predicate. It is recomputed only when the list or the filter changes. For example, events
    // [A, B, C] with All selected give [C, B, A].
    val visible = remember(events, selectedFilter) { events.asReversed().filter(selectedFilter.test) }
    // Sent and failed always count the whole list, ignoring the selected filter. A SKIPPED or INFO
    // upload counts in neither.
    val sent = events.count { it.kind == QualityEvent.Kind.UPLOAD && it.status == QualityEvent.Status.SUCCESS }
    val failed = events.count { it.kind == QualityEvent.Kind.UPLOAD && it.status == QualityEvent.Status.FAILED }
    // The last upload ignores SKIPPED and INFO uploads. In [upload SUCCESS, upload SKIPPED], the
    // SUCCESS entry is reported.
    val lastUpload =
        events.lastOrNull {
            it.kind == QualityEvent.Kind.UPLOAD &&
                (it.status == QualityEvent.Status.SUCCESS || it.status == QualityEvent.Status.FAILED)
        }

    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(AceColors.Night)
                .systemBarsPadding(),
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val closeLabel = stringResource(R.string.cd_close)
            // The 44dp box is the touch target. It carries both the click label and the content
            // description.
            Box(
                modifier =
                    Modifier
                        .size(44.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .clickable(onClickLabel = closeLabel, role = Role.Button, onClick = onBack)
                        .semantics { contentDescription = closeLabel },
                contentAlignment = Alignment.Center,
            ) {
                // The description is null because the enclosing box already announces the close
                // label, so a screen reader does not read it twice.
                Icon(
                    imageVector = AceIcons.chevronLeft,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = AceColors.TextLabel,
                )
            }
            Text(
                text = stringResource(R.string.health_log_title),
                modifier = Modifier.weight(1f).padding(start = 4.dp),
                style = AceType.grotesk(size = 20),
                color = AceColors.TextPrimary,
            )
            // The clear action is hidden when there is nothing to clear. It only opens the
            // confirmation dialog and never clears directly.
            if (events.isNotEmpty()) {
                TextButton(onClick = { confirmClear = true }) {
                    Text(stringResource(R.string.health_log_clear))
                }
            }
        }

        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            SummaryTile(stringResource(R.string.health_log_sent), sent.toString(), Success, Modifier.weight(1f))
            SummaryTile(stringResource(R.string.health_log_failed), failed.toString(), Failed, Modifier.weight(1f))
            // A negative count renders as a dash, which covers both the initial state and a failed
            // read.
            SummaryTile(
                stringResource(R.string.health_log_waiting),
                if (waiting < 0) "\u2013" else waiting.toString(),
                Info,
                Modifier.weight(1f),
            )
        }

        Text(
            text =
                lastUpload?.let {
                    // The success or failure message takes the formatted time as its format
                    // argument. When no upload has succeeded or failed, the no-upload text is used
                    // instead.
                    stringResource(
                        if (it.status == QualityEvent.Status.SUCCESS) R.string.health_log_last_ok else R.string.health_log_last_failed,
                        formatTime(it.atMs),
                    )
                } ?: stringResource(R.string.health_log_no_upload),
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
            style = AceType.inter(size = 13),
            color = AceColors.TextSecondary,
        )

        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // One chip is drawn per LogFilter entry, in declaration order. Tapping a chip replaces
            // the selected filter, which re-runs the remembered filtering above.
            for (option in LogFilter.entries) {
                val selected = option == selectedFilter
                // A 999dp corner radius is larger than half the chip's height, so the corners
                // clamp and the chip becomes a pill.
                val chipShape = RoundedCornerShape(999.dp)
                // Role.Tab tells accessibility services that these chips act as mutually exclusive
                // tabs.
                Box(
                    modifier =
                        Modifier
                            .clip(chipShape)
                            .background(if (selected) AceColors.Blue else Color.Transparent)
                            .border(1.dp, if (selected) AceColors.Blue else AceColors.OutlineField, chipShape)
                            .clickable(role = Role.Tab) { selectedFilter = option }
                            .padding(horizontal = 14.dp, vertical = 7.dp),
                ) {
                    Text(
                        text = stringResource(option.label),
                        style = AceType.inter(size = 13, weight = FontWeight.SemiBold),
                        color = if (selected) Color.White else AceColors.TextLabel,
                    )
                }
            }
        }

        // The empty state can come from two causes: no events at all, or a filter that excludes
        // every event.
        if (visible.isEmpty()) {
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(32.dp),
                contentAlignment = Alignment.Center,
            ) {
                // This message tells the user whether the log itself is empty or only the current
                // filter hides everything.
                Text(
                    text = stringResource(if (events.isEmpty()) R.string.health_log_empty else R.string.health_log_empty_filter),
                    style = AceType.inter(size = 14),
                    color = AceColors.TextSecondary,
                )
            }
        } else {
            // Rows come from the filtered, reversed list, so the newest matching event is at the
            // top.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Stable key from the content plus the position counted from the oldest row, so
                // Compose can track log rows across prepends and identical events stay distinct.
                itemsIndexed(
                    visible,
                    key = { index, it -> "${visible.size - index}-${it.atMs}-${it.kind}-${it.title}-${it.detail.hashCode()}" },
                ) { _, event ->
                    EventRow(event)
                }
            }
        }
    }

    // The dialog sits outside the Column so it overlays the whole screen. It stays open until
    // confirm, cancel or dismiss sets the flag back to false.
    if (confirmClear) {
        // Confirming calls clearEvents and closes the dialog. The screen then shows whatever the
        // event flow emits next, and the pending-count effect re-runs if the size or last
        // timestamp changed.
        AlertDialog(
            onDismissRequest = { confirmClear = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        ServerQuality.clearEvents()
                        confirmClear = false
                    },
                ) {
                    Text(stringResource(R.string.health_log_clear))
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmClear = false }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.health_log_clear_title)) },
            text = { Text(stringResource(R.string.health_log_clear_body)) },
        )
    }
}

/** One log row: a coloured status dot, the kind/status caption, title and detail. */
@Composable
private fun EventRow(event: QualityEvent) {
    // The when covers every Status value, so adding a status without a colour fails to compile.
    val accent =
        when (event.status) {
            QualityEvent.Status.SUCCESS -> Success
            QualityEvent.Status.FAILED -> Failed
            QualityEvent.Status.SKIPPED -> Skipped
            QualityEvent.Status.INFO -> Info
        }
    val rowShape = RoundedCornerShape(14.dp)
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(rowShape)
                .background(AceColors.MenuGroup)
                .border(1.dp, AceColors.OutlineSoft, rowShape)
                .padding(12.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The 5dp top padding lines the 10dp dot up with the first caption line, because the row
        // aligns its children to the top.
        Box(
            modifier =
                Modifier
                    .padding(top = 5.dp)
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(accent),
        )
        // Weight 1 lets the text column take all width left after the dot, so long titles wrap
        // instead of pushing the row wider.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The caption takes the remaining width so the timestamp stays pinned to the right
                // edge.
                Text(
                    modifier = Modifier.weight(1f),
                    text = "${event.kind.label()} · ${event.status.label()}",
                    style = AceType.inter(size = 11, weight = FontWeight.SemiBold, letterSpacing = 0.6f),
                    color = accent,
                )
                Text(
                    text = formatTime(event.atMs),
                    style = AceType.inter(size = 11),
                    color = AceColors.TextMuted,
                )
            }
            Text(
                text = event.title,
                style = AceType.inter(size = 14, weight = FontWeight.Medium),
                color = AceColors.TextPrimary,
            )
            // A blank detail string produces no detail line, so there is no empty gap under the
            // title.
            if (event.detail.isNotBlank()) {
                Text(
                    text = event.detail,
                    style = AceType.inter(size = 12),
                    color = AceColors.TextSecondary,
                )
            }
        }
    }
}

/** A compact metric tile for the summary row (count + label, semantic [color]). */
@Composable
private fun SummaryTile(
    label: String,
    value: String,
    color: Color,
    modifier: Modifier = Modifier,
) {
    // One shape instance is shared by clip and border so the fill and the outline follow the same
    // corners.
    val shape = RoundedCornerShape(14.dp)
    // The tile's fill and border are the status colour at low and medium alpha, and the label uses
    // it at full strength.
    Column(
        modifier =
            modifier
                .clip(shape)
                .background(color.copy(alpha = 0.08f))
                .border(1.dp, color.copy(alpha = 0.35f), shape)
                .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(value, style = AceType.grotesk(size = 22), color = AceColors.TextPrimary)
        Text(
            text = label,
            style = AceType.inter(size = 12),
            color = color,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** "14:05:33" for today, "19 May 14:05" otherwise. */
private fun formatTime(atMs: Long): String {
    // Both calendars use the default time zone, so "today" means the device's local day.
    val cal = Calendar.getInstance()
    val then = Calendar.getInstance().apply { timeInMillis = atMs }
    // The year and day-of-year are compared together. Matching day numbers in different years
    // therefore count as different days, and so do 23:59 yesterday and 00:01 today.
    val sameDay = cal[Calendar.YEAR] == then[Calendar.YEAR] && cal[Calendar.DAY_OF_YEAR] == then[Calendar.DAY_OF_YEAR]
    // A same-day time such as 14:05:33 gets seconds. An older one gets the day and month but drops
    // the seconds, for example 19 May 14:05.
    val pattern = if (sameDay) "HH:mm:ss" else "d MMM HH:mm"
    // A new formatter is built on every call with the default locale, so month names follow the
    // device language.
    return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(atMs))
}

/**
 * This is a Composable because it reads string resources. Kotlin's uppercase() uses the root
 * locale, which gives the caption the same casing in every language.
 */
@Composable
private fun QualityEvent.Kind.label(): String =
    when (this) {
        QualityEvent.Kind.SWITCH -> stringResource(R.string.health_log_kind_switch)
        QualityEvent.Kind.CONFIG -> stringResource(R.string.health_log_kind_config)
        QualityEvent.Kind.REPORT -> stringResource(R.string.health_log_kind_report)
        QualityEvent.Kind.UPLOAD -> stringResource(R.string.health_log_kind_upload)
    }.uppercase()

/**
 * This mirrors the kind label, with one resource per Status value, uppercased for the caption
 * line.
 */
@Composable
private fun QualityEvent.Status.label(): String =
    when (this) {
        QualityEvent.Status.SUCCESS -> stringResource(R.string.health_log_status_success)
        QualityEvent.Status.FAILED -> stringResource(R.string.health_log_status_failed)
        QualityEvent.Status.SKIPPED -> stringResource(R.string.health_log_status_skipped)
        QualityEvent.Status.INFO -> stringResource(R.string.health_log_status_info)
    }.uppercase()
