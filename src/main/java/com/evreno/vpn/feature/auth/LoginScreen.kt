/*
 * Draws the login screen in Compose and keeps only the access-key text and its show/hide flag as
 * local state; everything else comes in as parameters and goes out through callbacks. A typed or
 * scanned key is stored in a saveable TextFieldValue. Text changes raise onKeyChange, and submit()
 * clears focus before handing the text to onConnect. A non-blank errorMessage both reddens the
 * field and shows the error card. QR scanning runs asynchronously through the Code Scanner task,
 * so its result reads the latest connecting state rather than the one seen when the scan began.
 */
package com.evreno.vpn.feature.auth

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.evreno.vpn.R
import com.evreno.vpn.core.designsystem.AceColors
import com.evreno.vpn.core.designsystem.AceIcons
import com.evreno.vpn.core.designsystem.AceLogo
import com.evreno.vpn.core.designsystem.AceTheme
import com.evreno.vpn.core.designsystem.AceType
import com.evreno.vpn.core.designsystem.RibbonDecoration
import com.evreno.vpn.core.designsystem.RibbonStroke
import com.evreno.vpn.core.designsystem.ellipticalRadialBackground
import com.evreno.vpn.core.designsystem.glow
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning

/**
 * Built once at top level, so every recomposition passes the same list to RibbonDecoration; the
 * two strokes differ in colour and width, 8 versus 2.
 */
private val LoginRibbon = listOf(
    RibbonStroke("M20 160 C 150 210, 360 200, 470 110 C 505 80, 470 50, 430 75", SolidColor(AceColors.Blue), 8f),
    RibbonStroke("M50 185 C 180 225, 380 210, 490 125", SolidColor(AceColors.Cyan.copy(alpha = 0.4f)), 2f),
)

/**
 * Full-bleed login surface: radial blue wash + ribbon streaks, the logo, the
 * access-key field with show-toggle and QR scan, the auto-connect switch, the
 * connect CTA and the version footer.
 *
 * @param versionName version shown in the footer label.
 * @param onConnect invoked with the field's text when the field's Done is hit,
 *   the CTA tapped, or a scan finishes while not already connecting.
 * @param onGetSupport invoked by the "Get support" link in an error card.
 * @param onKeyChange invoked when the key text is edited or replaced by a scan.
 */
@Composable
fun LoginScreen(
    versionName: String,
    initialAccessKey: String,
    autoConnect: Boolean,
    isConnecting: Boolean,
    errorMessage: String?,
    supportLinkVisible: Boolean,
    onGetSupport: () -> Unit,
    onAutoConnectChange: (Boolean) -> Unit,
    onKeyChange: () -> Unit,
    onConnect: (String) -> Unit,
) {
    // Held for the scan call, which needs a Context to start the scanner and to show its failure
    // toast.
    val context = LocalContext.current
    // Used to drop focus, which hides the keyboard, before connecting or opening support.
    val focusManager = LocalFocusManager.current
    // TextFieldValue.Saver keeps both text and selection across rotation and process recreation.
    // The initial selection is collapsed at the end, so a prefilled "abc" starts with the cursor
    // at TextRange(3). initialAccessKey is read only when no saved value exists; later changes to
    // that parameter do not replace what is already remembered.
    var accessKey by rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue(initialAccessKey, selection = TextRange(initialAccessKey.length))) }
    // Starts hidden on a fresh entry and survives configuration changes like the key itself.
    var keyVisible by rememberSaveable { mutableStateOf(false) }
    // The scan result arrives after the tap, so the callback reads this State at delivery time and
    // sees the current isConnecting, not the value from when the lambda was built.
    val currentConnecting by rememberUpdatedState(isConnecting)
    // Has no connecting guard of its own: the button disables taps while connecting, and the scan
    // path and the keyboard Done action check currentConnecting. The typed text is passed as is,
    // without trimming.
    fun submit() {
        focusManager.clearFocus()
        onConnect(accessKey.text)
    }
    // Children draw in order, so the radial wash is the bottom layer, the ribbon sits above it,
    // and the form is drawn over both.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AceColors.Night)
            .ellipticalRadialBackground(
                1.1f, 0.55f, 0.5f, 0.0f,
                0.0f to Color(0xFF0B2A8C),
                0.45f to Color(0xFF061347),
                0.8f to AceColors.Night,
            ),
    ) {
        // Aligned top-end and then pushed 150dp to the right, so part of the ribbon hangs past the
        // screen edge. requiredSize keeps it at 520 by 220 dp even when the parent is narrower.
        RibbonDecoration(
            520f,
            220f,
            LoginRibbon,
            Modifier
                .align(Alignment.TopEnd)
                .offset(x = 150.dp, y = 40.dp)
                .requiredSize(width = 520.dp, height = 220.dp)
                .alpha(0.45f),
        )
        // maxHeight here is measured after the system bar and IME insets are removed, so it
        // shrinks while the keyboard is open.
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize().systemBarsPadding().imePadding(),
        ) {
            // Inside verticalScroll, heightIn(min = maxHeight) makes the column at least one
            // viewport tall. That gives the weighted spacer below room to push the footer to the
            // bottom, and taller content simply scrolls. Because the padding comes after heightIn,
            // it sits inside that minimum height.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .heightIn(min = maxHeight)
                    .padding(start = 24.dp, top = 72.dp, end = 24.dp, bottom = 40.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    AceLogo(
                        size = 112.dp,
                        cornerRadius = 28.dp,
                        borderColor = AceColors.Blue.copy(alpha = 0.6f),
                        contentDescription = stringResource(R.string.cd_logo),
                    )
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(text = stringResource(R.string.login_title), color = AceColors.TextPrimary, style = AceType.grotesk(28, letterSpacing = -0.3f))
                        Text(
                            text = stringResource(R.string.login_subtitle),
                            color = AceColors.TextSecondary,
                            textAlign = TextAlign.Center,
                            style = AceType.inter(15),
                        )
                    }
                }
                Column(
                    modifier = Modifier.padding(top = 44.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                ) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Text(text = stringResource(R.string.login_access_key), color = AceColors.TextLabel, style = AceType.inter(13, FontWeight.SemiBold))
                        // onValueChange also fires for cursor moves and selection changes. The
                        // text comparison means only a real edit raises onKeyChange; tapping to
                        // move the cursor in "abc" stores the new selection silently. isError uses
                        // the same non-blank test as the error card, so the red border and the
                        // card always appear together, and a blank message shows neither.
                        AccessKeyField(
                            value = accessKey,
                            visible = keyVisible,
                            isError = !errorMessage.isNullOrBlank(),
                            onValueChange = {
                                if (it.text != accessKey.text) onKeyChange()
                                accessKey = it
                            },
                            onToggle = { keyVisible = !keyVisible },
                            onScan = {
                                context.scanQrCode { scanned ->
                                    accessKey = TextFieldValue(scanned, selection = TextRange(scanned.length))
                                    // Unlike a typed edit, a scan always raises onKeyChange, even
                                    // when the scanned text equals what is already in the field.
                                    onKeyChange()
                                    // If a connect is already running, the scanned key only fills
                                    // the field and nothing is submitted.
                                    if (!currentConnecting) submit()
                                }
                            },
                            onDone = { if (!currentConnecting) submit() },
                        )
                        // isNullOrBlank's contract smart-casts errorMessage to String inside this
                        // branch. The support click clears focus first, so the keyboard is closed
                        // before the caller acts.
                        if (!errorMessage.isNullOrBlank()) LoginErrorCard(
                            message = errorMessage,
                            supportLinkVisible = supportLinkVisible,
                            onGetSupport = {
                                focusManager.clearFocus()
                                onGetSupport()
                            },
                            modifier = Modifier.padding(top = 4.dp),
                        )
                    }
                    // The switch is controlled: it shows the caller's autoConnect, and a toggle
                    // only reports the new value, so it does not move until the caller passes the
                    // updated value back.
                    AutoConnectRow(autoConnect, onAutoConnectChange)
                    // The CTA goes through the same submit() as the Done key, so focus is cleared
                    // on both paths.
                    ConnectButton(isConnecting = isConnecting, onClick = { submit() }, modifier = Modifier.padding(top = 8.dp))
                }
                // Takes whatever height is left inside the column's minimum height, which pushes
                // the footer down. When content overflows, the 32dp minimum still keeps a gap
                // above the footer.
                Spacer(Modifier.weight(1f).heightIn(min = 32.dp))
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Icon(AceIcons.shield, contentDescription = null, modifier = Modifier.size(14.dp), tint = AceColors.TextSecondary)
                        Text(text = stringResource(R.string.login_encrypted), color = AceColors.TextSecondary, style = AceType.inter(13))
                    }
                    // The version string is formatted into the version_label resource rather than
                    // shown bare.
                    Text(text = stringResource(R.string.version_label, versionName), color = AceColors.TextMuted, style = AceType.inter(12))
                }
            }
        }
    }
}

/**
 * The themed access-key field: a [BasicTextField] inside an outlined surface
 * with a leading scanner icon, the value or placeholder, and a trailing
 * show/hide toggle. The border is [AceColors.OutlineField] by default, cyan on
 * focus and danger on error; focus or error also draws a 3dp soft ring
 * outside the field.
 */
@Composable
private fun AccessKeyField(
    value: TextFieldValue,
    visible: Boolean,
    isError: Boolean,
    onValueChange: (TextFieldValue) -> Unit,
    onToggle: () -> Unit,
    onScan: () -> Unit,
    onDone: () -> Unit,
) {
    // Shared with BasicTextField so this composable can watch its focus; remember keeps the same
    // source across recompositions.
    val interaction = remember { MutableInteractionSource() }
    val isFocused by interaction.collectIsFocusedAsState()
    val shape = RoundedCornerShape(16.dp)
    // Error takes priority over focus, so a focused field with an error stays danger-coloured.
    // Changes of state animate the border colour rather than snapping.
    val border by animateColorAsState(
        targetValue = when {
            isError -> AceColors.Danger
            isFocused -> AceColors.Cyan
            else -> AceColors.OutlineField
        },
        label = "field-border",
    )
    // drawBehind comes before clip, so the ring drawn outside the bounds is not clipped away. A
    // stroke is centred on its path, so the rect is grown by ring/2 on each side and the stroke
    // covers from the field edge out to one ring width. At density 2: ring is 6px, offset -3, size
    // +6, and the radius is 3 + 32 = 35px to follow the 16dp corner.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .drawBehind {
                if (isError || isFocused) {
                    val ring = 3.dp.toPx()
                    drawRoundRect(
                        color = (if (isError) AceColors.Danger else AceColors.Cyan).copy(alpha = 0.18f),
                        topLeft = Offset(-ring / 2, -ring / 2),
                        size = Size(size.width + ring, size.height + ring),
                        cornerRadius = CornerRadius(ring / 2 + 16.dp.toPx()),
                        style = Stroke(ring),
                    )
                }
            }
            .clip(shape)
            .background(AceColors.Field)
            .border(1.dp, border, shape)
            .padding(horizontal = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The leading icon starts a scan; the Icon has a null description because IconBox supplies
        // the spoken label.
        IconBox(onClick = onScan, description = stringResource(R.string.cd_scan_qr)) {
            Icon(AceIcons.qr, contentDescription = null, modifier = Modifier.size(22.dp), tint = AceColors.TextSecondary)
        }
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            // The placeholder is drawn first, so the text field lies on top of it; both use the
            // same style, so the hint and typed text line up.
            if (value.text.isEmpty()) {
                Text(
                    text = stringResource(R.string.login_pin_placeholder),
                    color = AceColors.TextMuted,
                    style = AceType.inter(16, FontWeight.Medium, 0.5f),
                )
            }
            // While hidden, PasswordVisualTransformation masks what is shown but leaves the stored
            // text unchanged. The Password keyboard type with ImeAction.Done makes the Done key
            // call onDone, which is submit() in LoginScreen.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = AceType.inter(16, FontWeight.Medium, 0.5f).copy(color = AceColors.TextPrimary),
                cursorBrush = SolidColor(AceColors.Cyan),
                singleLine = true,
                visualTransformation = if (visible) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { onDone() }),
                interactionSource = interaction,
            )
        }
        // The spoken label follows the state, so it describes what a tap will do: hide while
        // visible, show while hidden.
        IconBox(onClick = onToggle, description = stringResource(if (visible) R.string.cd_hide_key else R.string.cd_show_key)) {
            Icon(
                imageVector = if (visible) AceIcons.eyeOff else AceIcons.eye,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = AceColors.TextSecondary,
            )
        }
    }
}

// Scans a QR code with Google Code Scanner and hands on the first line of its
// trimmed value, if that isn't empty; a failed scan shows a toast.
private fun Context.scanQrCode(onResult: (String) -> Unit) {
    // Restricting the scanner to QR codes means other barcode formats are not reported.
    val options = GmsBarcodeScannerOptions.Builder()
        .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
        .build()
    // startScan returns a Play services Task; listeners added without an executor run on the main
    // thread, so onResult may change Compose state directly.
    GmsBarcodeScanning.getClient(this, options)
        .startScan()
        .addOnSuccessListener { barcode ->
            val scanned = (barcode.rawValue ?: "").trim().substringBefore('\n').trim()
            // An empty result is dropped silently, with no toast and no callback.
            if (scanned.isNotEmpty()) onResult(scanned)
        }
        .addOnFailureListener {
            // Only the failure listener reports to the user, using the receiver Context for both
            // the toast and the string.
            Toast.makeText(this, getString(R.string.scan_failed), Toast.LENGTH_SHORT).show()
        }
}

/** The auto-connect row: icon, label, themed switch; accessibility treats the whole row as one switch. */
@Composable
private fun AutoConnectRow(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    // toggleable comes after clip, so the ripple follows the rounded shape, and before padding, so
    // the padded area is also a touch target. Role.Switch together with the checked state lets a
    // screen reader announce the whole row as one switch; a tap reports !checked.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clip(shape)
            .background(AceColors.FieldSoft)
            .border(1.dp, AceColors.OutlineSoft, shape)
            .toggleable(checked, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Icon(AceIcons.bolt, contentDescription = null, modifier = Modifier.size(20.dp), tint = AceColors.Cyan)
        Text(text = stringResource(R.string.login_auto_connect), modifier = Modifier.weight(1f), color = AceColors.TextPrimary, style = AceType.inter(15, FontWeight.Medium))
        // The switch here only draws; all input goes through the row's toggleable.
        AceSwitch(checked = checked)
    }
}

// The themed switch: a 46x28 pill, blue track with a glow when on and the
// off color otherwise; the white knob slides between 3dp and 21dp.
@Composable
private fun AceSwitch(checked: Boolean) {
    val trackColor by animateColorAsState(
        targetValue = if (checked) AceColors.Blue else AceColors.SwitchOff,
        label = "switch-track",
    )
    // With a 46dp track and a 22dp knob, 3dp on the left and 46 - 22 - 3 = 21dp on the right leave
    // equal 3dp margins at both ends.
    val knobOffset by animateDpAsState(targetValue = if (checked) 21.dp else 3.dp, label = "switch-knob")
    // The glow is applied before clip, so it spreads outside the pill and is added only while
    // checked.
    Box(
        modifier = Modifier
            .width(46.dp)
            .height(28.dp)
            .then(if (checked) Modifier.glow(AceColors.Blue.copy(alpha = 0.6f), 14.dp, 14.dp) else Modifier)
            .clip(RoundedCornerShape(14.dp))
            .background(trackColor),
    ) {
        // A y offset of 3dp centres the 22dp knob in the 28dp track, since (28 - 22) / 2 = 3.
        Box(modifier = Modifier.offset(x = knobOffset, y = 3.dp).size(22.dp).clip(CircleShape).background(Color.White))
    }
}

/** The connect button: 56dp blue CTA with the themed glow; shows a spinner and ignores taps while connecting. */
@Composable
private fun ConnectButton(isConnecting: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val shape = RoundedCornerShape(16.dp)
    // The glow comes before clip so it shows outside the shape. The second background lays a
    // white-to-transparent gradient over only the top 2% of the height, about 1.1dp of the 56dp
    // button, as a thin highlight. Disabling clickable while connecting blocks repeated taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .glow(AceColors.Blue.copy(alpha = 0.45f), 30.dp, 16.dp, 10.dp)
            .clip(shape)
            .background(AceColors.Blue)
            .background(Brush.verticalGradient(0.0f to Color.White.copy(alpha = 0.2f), 0.02f to Color.Transparent))
            .clickable(enabled = !isConnecting, role = Role.Button, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
    ) {
        // The spinner replaces the label and arrow, while the fixed 56dp height keeps the button
        // the same size.
        if (isConnecting) {
            CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            Text(text = stringResource(R.string.login_connect), color = Color.White, style = AceType.inter(16, FontWeight.SemiBold))
            Icon(AceIcons.arrowRight, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.White)
        }
    }
}

/** A themed icon button: 44dp rounded-square touch target with an accessibility description. */
@Composable
private fun IconBox(onClick: () -> Unit, description: String, content: @Composable () -> Unit) {
    // Clip comes before clickable, so the ripple is rounded; the semantics description is what
    // screen readers speak, which is why callers pass icons with null descriptions.
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClickLabel = description, role = Role.Button, onClick = onClick)
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) { content() }
}

/**
 * The themed login error: leading 28dp danger-tinted icon circle and the
 * message, announced politely; when [supportLinkVisible] is set, a support
 * hint and a bordered "Get support" CTA are shown as well.
 */
@Composable
private fun LoginErrorCard(message: String, supportLinkVisible: Boolean, onGetSupport: () -> Unit, modifier: Modifier = Modifier) {
    val shape = RoundedCornerShape(16.dp)
    // A polite live region makes screen readers announce the card's content when it appears or
    // changes, without interrupting current speech.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(AceColors.Danger.copy(alpha = 0.08f))
            .border(1.dp, AceColors.Danger.copy(alpha = 0.45f), shape)
            .semantics { liveRegion = LiveRegionMode.Polite }
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(AceColors.Danger.copy(alpha = 0.18f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(AceIcons.alertCircle, contentDescription = null, modifier = Modifier.size(16.dp), tint = AceColors.Danger)
            }
            // The 3dp top padding lines the first text line up with the 28dp icon circle beside
            // it.
            Column(modifier = Modifier.weight(1f).padding(top = 3.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(text = message, color = AceColors.Danger, style = AceType.inter(14, FontWeight.SemiBold))
                // The hint appears only together with the support button below, both gated by
                // supportLinkVisible.
                if (supportLinkVisible) Text(text = stringResource(R.string.login_support_hint), color = AceColors.TextPrimary, style = AceType.inter(13))
            }
        }
        if (supportLinkVisible) {
            val linkShape = RoundedCornerShape(12.dp)
            // The support button is 48dp high and the whole row is the click target, including the
            // icon and padding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(linkShape)
                    .background(AceColors.Field)
                    .border(1.dp, AceColors.Cyan.copy(alpha = 0.5f), linkShape)
                    .clickable(role = Role.Button, onClick = onGetSupport),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(AceIcons.chatBubble, contentDescription = null, modifier = Modifier.size(16.dp), tint = AceColors.Cyan)
                Text(
                    text = stringResource(R.string.login_get_support),
                    modifier = Modifier.padding(start = 8.dp),
                    color = AceColors.TextPrimary,
                    style = AceType.inter(15, FontWeight.SemiBold),
                )
            }
        }
    }
}

/**
 * With an empty key and no error, the preview shows the placeholder, a masked field, the off
 * switch and no error card.
 */
@Preview(widthDp = 390, heightDp = 844)
@Composable
private fun LoginPreview() = AceTheme {
    LoginScreen(
        versionName = "1.0",
        initialAccessKey = "",
        autoConnect = false,
        isConnecting = false,
        errorMessage = null,
        supportLinkVisible = false,
        onGetSupport = {},
        onAutoConnectChange = {},
        onKeyChange = {},
        onConnect = {},
    )
}
