/*
 * Draws the home screen's menu sheet as a single composable: a drag handle, a title bar with a
 * close button, a scrollable body of settings, account and help sections, and a logout button. All
 * the values it shows come in as parameters, and every user choice goes back out through the
 * matching callback, so the caller owns the settings state. The only local state is a vertical
 * drag offset. It moves the whole sheet while the user drags and is reset to zero when the drag
 * ends, and onDismiss is called first if the sheet was pulled down far enough.
 */
package com.evreno.vpn.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.evreno.vpn.AppViewModel
import com.evreno.vpn.R
import com.evreno.vpn.core.data.ConnectionMode
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceIcons
import com.evreno.vpn.core.designsystem.AceLogo
import com.evreno.vpn.core.designsystem.AceType
import com.evreno.vpn.core.designsystem.glow
import com.evreno.vpn.core.util.AppLanguage
import kotlin.math.roundToInt

    /**
     * One shape is shared by clip and border, so the one-pixel outline follows exactly the rounded
     * corners the content is clipped to.
     */
    private val SheetShape = RoundedCornerShape(16.dp)

    /**
     * Each setting arrives as a value plus its change callback, and no setting is stored here. The
     * sheet redraws with new values only when the caller recomposes it with them.
     */
    @Composable
    fun SheetContent(
        connectionMode: ConnectionMode,
        onConnectionModeChange: (ConnectionMode) -> Unit,
        autoConnect: Boolean,
        onAutoConnectChange: (Boolean) -> Unit,
        language: AppLanguage,
        onLanguageChange: (AppLanguage) -> Unit,
        serverQuality: Boolean,
        onServerQualityChange: (Boolean) -> Unit,
        onOpenQualityLog: () -> Unit,
        onDismiss: () -> Unit,
        onCopyCredential: () -> Unit,
        onMailCredential: () -> Unit,
        onHelpAction: () -> Unit,
        onLegalPageClick: (AppViewModel.LegalPage) -> Unit,
        onLogout: () -> Unit,
    ) {
        val renderDensity = LocalDensity.current
        // Drag deltas arrive in pixels, so the 120 dp limit is converted with the current density.
        // For example, at a density of 2.75 the threshold is 330 px.
        val dismissThresholdPx = with(renderDensity) { 120.dp.toPx() }
        // The offset is kept across recompositions, and positive values mean the sheet has moved
        // downward. It starts and rests at 0.
        var dragOffset by remember { mutableFloatStateOf(0f) }

        // Deltas are summed with no clamping in either direction. Dragging upward makes the offset
        // negative, which lifts the sheet, but it can never dismiss because only values above the
        // threshold count.
        val dragState = rememberDraggableState { delta ->
            dragOffset += delta
        }

        // The offset comes first in the chain, so the glow, clip, background and border all move
        // with the finger. The clickable with no indication and an empty handler takes taps on
        // blank areas of the sheet without a ripple. The navigation bar padding comes after the
        // background, so the gradient reaches under the system bar while the content stays above
        // it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .offset { IntOffset(0, dragOffset.roundToInt()) }
                .glow(AceColors.Blue.copy(alpha = 0.35f), 60.dp, 28.dp, (-20).dp)
                .clip(SheetShape)
                .background(brush = Brush.verticalGradient(listOf(Color(0xFF0B1A52), Color(0xFF060F38))))
                .border(
                    1.dp,
                    Brush.verticalGradient(0.0f to AceColors.Cyan.copy(alpha = 0.45f), 0.04f to Color.Transparent),
                    SheetShape
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { },
                )
                .draggable(
                    state = dragState,
                    orientation = Orientation.Vertical,
                    // Past the threshold the sheet is dismissed; either way it snaps back
                    onDragStopped = {
                        if (dragOffset > dismissThresholdPx) onDismiss()
                        dragOffset = 0f
                    }
                )
                .navigationBarsPadding()
                .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // 顶部拖拽把手
            Box(
                modifier = Modifier
                    .width(40.dp)
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color(0x66A9C4F5))
                    .align(Alignment.CenterHorizontally)
            )

            // 标题栏
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Weight 1 makes the logo and title fill the free width, which pushes the close
                // button to the end of the row.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    AceLogo(size = 32.dp, cornerRadius = 9.dp)
                    Text(
                        stringResource(R.string.menu_title),
                        color = AceColors.TextPrimary,
                        style = AceType.grotesk(20),
                    )
                }
                // The label is read once and used for both the click label and the content
                // description. The icon inside sets its own description to null so the button is
                // not announced twice.
                val cdClose = stringResource(R.string.cd_close)
                // The button is 44 dp so it gives a comfortable touch target around an 18 dp icon.
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(Color(0x1A3FA0FF))
                        .clickable(onClickLabel = cdClose, role = Role.Button, onClick = onDismiss)
                        .semantics { contentDescription = cdClose },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = AceIcons.close,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = AceColors.TextLabel,
                    )
                }
            }

            // Weight with fill set to false lets this body shrink and scroll when the sections are
            // taller than the space left. It does not stretch when they are short. This keeps the
            // logout button below it on screen in both cases.
            Column(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // 设置分区
                MenuSection(stringResource(R.string.menu_section_settings)) {
                    // The settings rows are stateless. Each one shows the value passed in and
                    // reports changes through its callback.
                    GlobalModeRow(connectionMode, onConnectionModeChange)
                    AutoConnectMenuRow(autoConnect, onAutoConnectChange)
                    LanguageRow(language, onLanguageChange)
                    ServerQualityRow(serverQuality, onServerQualityChange, onOpenQualityLog)
                }

                // 账户分区
                MenuSection(stringResource(R.string.menu_section_account)) {
                    // The copy and mail rows only forward taps to the caller's credential
                    // callbacks, and no work happens in the sheet.
                    MenuRow(AceIcons.copy, stringResource(R.string.menu_copy_credential), true, true, onClick = onCopyCredential)
                    MenuRow(AceIcons.mail, stringResource(R.string.menu_mail_credential), true, onClick = onMailCredential)
                }

                // 帮助分区
                MenuSection(stringResource(R.string.menu_section_help)) {
                    // The live chat row, then one row per legal page.
                    SheetContentLegalRows(onHelpAction, onLegalPageClick)
                }
            }

            // 登出按钮
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(AceColors.DangerBase.copy(alpha = 0.08f))
                    .border(1.dp, AceColors.DangerBase.copy(alpha = 0.45f), RoundedCornerShape(16.dp))
                    .clickable(role = Role.Button, onClick = onLogout),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally)
            ) {
                // The icon has no description because the text beside it already names the action
                // for accessibility services.
                Icon(AceIcons.logout, null, modifier = Modifier.size(18.dp), tint = AceColors.Danger)
                Text(stringResource(R.string.menu_logout), color = AceColors.Danger, style = AceType.inter(15, FontWeight.SemiBold))
            }
        }
    }
