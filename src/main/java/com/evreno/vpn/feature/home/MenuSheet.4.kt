/*
 * Builds the full-screen menu overlay as three stacked layers in one Box: a tap-to-dismiss
 * backdrop, a scrollable settings panel that slides down from above, and a confirmation pill near
 * the top. All choices go straight back to the caller through callbacks, so the caller owns every
 * setting. The only state kept here is the pill's string resource id, which is set when the
 * credential is copied. Two effects clear it, one after a timeout and one when the menu closes.
 */
package com.evreno.vpn.feature.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evreno.vpn.AppViewModel
import com.evreno.vpn.R
import com.evreno.vpn.core.data.ConnectionMode
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceIcons
import com.evreno.vpn.core.designsystem.AceType
import com.evreno.vpn.core.designsystem.glow
import com.evreno.vpn.core.util.AppLanguage
import kotlinx.coroutines.delay

/**
 * Time in milliseconds the confirmation pill stays up before the effect below clears it.
 */
private const val ResultPillCloseFallbackMs = 1800L

/**
 * Full-screen menu overlay: a dimmed backdrop that dismisses on tap, the settings panel,
 * and a short-lived confirmation pill.
 */
@Composable
fun MenuSheet(
    visible: Boolean,
    connectionMode: ConnectionMode,
    onModeChange: (ConnectionMode) -> Unit,
    autoConnect: Boolean,
    onAutoConnectChange: (Boolean) -> Unit,
    language: AppLanguage,
    onLanguageChange: (AppLanguage) -> Unit,
    /** true = auto quality, false = manual. */
    qualityAuto: Boolean,
    onQualityChange: (Boolean) -> Unit,
    onOpenQualityLog: () -> Unit,
    onDismiss: () -> Unit,
    onCopyCredential: () -> Unit,
    onMailCredential: () -> Unit,
    onLiveChat: () -> Unit,
    onOpenPage: (AppViewModel.LegalPage) -> Unit,
    onLogout: () -> Unit,
) {
    // String resource shown in the confirmation pill; null hides the pill.
    var pill by remember { mutableStateOf<Int?>(null) }
    // Hides the pill after 1.8s; keyed on `pill` so every new value restarts the timer.
    LaunchedEffect(pill) {
        // When the key is null the effect does nothing, so clearing the pill ends the cycle.
        // Setting the same id again does not change the key, so copying twice within 1800 ms does
        // not extend the first timer.
        if (pill != null) {
            // If the menu closes during this wait, the key changes to null and Compose cancels
            // this coroutine, so the assignment below never runs late.
            delay(ResultPillCloseFallbackMs)
            pill = null
        }
    }
    // Closing the menu clears the pill.
    LaunchedEffect(visible) {
        // This clears the pill as soon as the menu starts to hide, so reopening the menu never
        // shows an old confirmation.
        if (!visible) pill = null
    }

    // Children are drawn in order, so the panel sits above the backdrop and the pill sits above
    // both.
    Box(Modifier.fillMaxSize()) {
        // Backdrop tap dismiss.
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(tween(200)),
            exit = fadeOut(tween(200)),
        ) {
            // `indication = null` keeps the backdrop tap free of a ripple.
            val closeMenuDescription = stringResource(R.string.cd_close_menu)
            // A clickable with no indication needs its own interaction source. Remembering it
            // keeps the same instance across recompositions.
            val backdropInteractionSource = remember { MutableInteractionSource() }
            // The backdrop covers the whole screen, so any tap outside the panel calls onDismiss.
            // Its semantics label gives screen readers a close action.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color(0xB8020618))
                    .clickable(
                        interactionSource = backdropInteractionSource,
                        indication = null,
                        onClick = onDismiss,
                    )
                    .semantics { contentDescription = closeMenuDescription },
            )
        }

        // The menu panel.
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding().padding(top = 24.dp),
            enter = slideInVertically(tween(280), remember { { fullHeight: Int -> -fullHeight * 3 } }) + fadeIn(tween(280)),
            exit = slideOutVertically(tween(220), remember { { fullHeight: Int -> -fullHeight * 3 } }) + fadeOut(tween(220)),
        ) {
            // The two horizontal paddings add up to a 22dp margin on each side before the 360dp
            // cap. On a 400dp-wide screen the panel is 356dp wide, and on a 600dp screen it stops
            // at 360dp. Scrolling is applied before the inner padding, so the padding scrolls with
            // the content.
            Column(
                Modifier
                    .padding(horizontal = 18.dp)
                    .padding(horizontal = 4.dp)
                    .widthIn(max = 360.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(30))
                    .background(Color(0xF8160D2E))
                    .border(1.dp, AceColors.ink10, RoundedCornerShape(30))
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp, vertical = 18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // ── Mode ──
                SectionLabel(stringResource(R.string.section_mode))
                // The options are every ConnectionMode in declaration order. The labels and
                // descriptions come from the displayName and desc extensions.
                SegmentRow(
                    options = ConnectionMode.values().toList(),
                    selected = connectionMode,
                    onSelect = onModeChange,
                    labelOf = { it.displayName() },
                    descOf = { it.desc() },
                )

                // ── Auto-connect toggle ──
                ToggleRow(
                    icon = AceIcons.bolt,
                    label = stringResource(R.string.row_auto_connect),
                    desc = stringResource(R.string.row_auto_connect_desc),
                    checked = autoConnect,
                    onChange = onAutoConnectChange,
                )

                // ── Language ──
                SectionLabel(stringResource(R.string.section_language), icon = AceIcons.globe)
                // The selected language and any change to it pass straight through to the caller.
                LanguageSegment(selected = language, onSelect = onLanguageChange)

                // ── Ping — auto/manual + manual log opener ──
                SectionLabel(stringResource(R.string.section_ping), icon = AceIcons.history)
                // The pill row holds the auto/manual switch for quality.
                PillRow(
                    label = stringResource(R.string.row_auto_ping),
                    desc = stringResource(R.string.row_auto_ping_desc),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // Each option pairs a label with the Boolean it stands for. A qualityAuto of
                    // true selects the first option and false selects the second.
                    SegToggle(
                        options = listOf(
                            stringResource(R.string.seg_auto) to true,
                            stringResource(R.string.seg_manual) to false,
                        ),
                        selected = qualityAuto,
                        onSelect = onQualityChange,
                    )
                }
                // This row exists only in manual mode. Switching to manual adds it under the
                // toggle, and switching back removes it.
                if (!qualityAuto) {
                    PillRow(
                        label = stringResource(R.string.row_manual_ping),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onOpenQualityLog() },
                    ) {
                        // The chevron has no content description, so the row's label is the only
                        // text for accessibility.
                        Icon(AceIcons.chev, null, Modifier.size(16.dp), tint = AceColors.ink40)
                    }
                }

                // ── Live support ──
                SectionLabel(stringResource(R.string.section_support), icon = AceIcons.support)
                // Only the copy action shows the pill: it calls onCopyCredential first and then
                // sets the pill id, which starts the timeout. The mail action passes through
                // without any local feedback.
                SupportCard(
                    onLiveChat = onLiveChat,
                    onCopyEmail = {
                        onCopyCredential()
                        // Show the confirmation pill.
                        pill = R.string.credential_copied
                    },
                    onMailEmail = onMailCredential,
                )

                // ── Legal links ──
                LegalLinksRow(onOpenPage = onOpenPage)

                HairDivider()

                // ── Logout ──
                AceBtn(
                    kind = AceBtnKind.Danger,
                    onClick = onLogout,
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(0.dp),
                ) {
                    // The button has zero content padding, so the text's own style sets its size.
                    // The danger color is used at 85% alpha.
                    Text(
                        stringResource(R.string.row_logout),
                        style = AceType.inter(13),
                        color = AceColors.danger.copy(alpha = 0.85f),
                    )
                }
            }
        }

        // ── Confirmation pill ──
        val shownPill = pill
        // The pill needs both the menu to be visible and an id to be set. It is placed 176dp below
        // the status bar, independent of the panel's position.
        AnimatedVisibility(
            visible = visible && shownPill != null,
            modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding().padding(top = 176.dp),
            enter = fadeIn() + scaleIn(initialScale = 0.9f),
            exit = fadeOut(),
        ) {
            // The glow is applied before clipping, so it can spread outside the rounded shape.
            Row(
                Modifier
                    .glow(AceColors.cyan.copy(alpha = 0.5f), 30.dp, 999.dp, 8.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(AceColors.cyan)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The check icon has no content description, and the text next to it carries the
                // message.
                Icon(AceIcons.check, null, Modifier.size(16.dp), tint = AceColors.onCyan)
                // Keeps the last text while the pill animates out after `pill` is cleared.
                var pillText by remember { mutableStateOf(R.string.credential_copied) }
                // This line updates the remembered text only while an id is present. After the
                // pill is cleared, the exit animation keeps showing the last message. The
                // remembered value is reset once the pill content leaves the composition.
                if (shownPill != null) pillText = shownPill
                // The text resolves whichever resource id was last kept in pillText.
                Text(stringResource(pillText), style = AceType.inter(14, FontWeight.SemiBold), color = AceColors.onCyan)
            }
        }
    }
}
