/*
 * Builds the pro editor's panels in Compose: small label and icon pieces, the white balance and
 * straighten panels, and rows that save and manage looks. The panels hold no edits of their own.
 * Each control copies the incoming ProEdits with one field changed and passes it to onChange, so
 * the caller owns the state and recomposes the panel with the new value. Auto results are kept in
 * remembered local state only to decide whether the Auto chip shows as active. The look rows read
 * and write through Deps.looks, and the manage row holds back renames until Done is pressed.
 */
package com.solnora.ralmera.editor

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoFixHigh
import androidx.compose.material.icons.rounded.BookmarkAdd
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.TouchApp
import androidx.compose.material.icons.rounded.Colorize
import androidx.compose.material.icons.rounded.Compare
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import com.solnora.ralmera.Deps
import com.solnora.ralmera.library.SavedLook
import com.solnora.ralmera.ui.Ink
import com.solnora.ralmera.ui.Raspberry
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.FilterChip
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import com.solnora.ralmera.model.ProEdits
import com.solnora.ralmera.ui.LabeledSlider
import com.solnora.ralmera.ui.MoreToggle
import com.solnora.ralmera.ui.PanelSurface
import kotlin.math.roundToInt

@Composable
fun fixWhiteButton() {
    Text("Fix white")
}

@Composable
fun autoFixIcon() {
    Icon(
        imageVector = Icons.Rounded.AutoFixHigh,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
}

@Composable
private fun RowScope.resetButton() {
    Text("Reset")
}

@Composable
fun RowScope.resetAllButton() {
    Text("Reset all")
}

@Composable
fun RowScope.resetPanelButton() {
    Text("Reset")
}

/**
 * Draws the bookmark icon, a 6dp gap and the label in the caller's row. SaveLookRow uses it as the
 * content of its Save button.
 */
@Composable
fun RowScope.saveLookButton() {
    Icon(
        imageVector = Icons.Rounded.BookmarkAdd,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    androidx.compose.foundation.layout.Spacer(Modifier.width(6.dp))
    Text("Save look")
}

@Composable
fun nameLabel() {
    Text("Name")
}

@Composable
fun RowScope.editLooksButton() {
    Text("Edit my looks")
}

@Composable
fun touchAppIcon() {
    Icon(
        imageVector = Icons.Rounded.TouchApp,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
}

@Composable
fun RowScope.cancelButton() {
    Text("Cancel")
}

@Composable
fun colorizeIcon() {
    Icon(
        imageVector = Icons.Rounded.Colorize,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
}

@Composable
fun RowScope.doneButton() {
    Text("Done")
}

@Composable
fun RowScope.resetTextButton() {
    Text("Reset")
}

@Composable
fun closeTipIcon() {
    Icon(
        imageVector = Icons.Rounded.Close,
        contentDescription = "Close tip"
    )
}

@Composable
private fun RowScope.saveButton() {
    Text("Save")
}

/**
 * Only draws the hint row, a tinted compare icon beside its label. No press handling is attached
 * here.
 */
@Composable
fun compareRow() {
    Row(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Rounded.Compare,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Raspberry
        )
        androidx.compose.foundation.layout.Spacer(Modifier.width(6.dp))
        Text(
            "Hold to compare",
            color = Ink,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

/**
 * White Balance panel: auto / dropper / reset chips, the warmth slider and,
 * behind the "more" toggle, the tint slider.
 */
@Composable
fun WarmthPanel(
    pro: ProEdits,
    sampling: Boolean,
    onDropper: (Boolean) -> Unit,
    onAuto: () -> Pair<Float, Float>?,
    onChange: (ProEdits) -> Unit,
) {
    // Held by remember, so it lasts only while the panel stays composed. A newly composed panel
    // starts with tint hidden again.
    var moreAdjustments by remember { mutableStateOf(false) }
    // Last auto result; the Auto chip shows as active while it is still the applied value
    var lastAuto by remember { mutableStateOf<Pair<Float, Float>?>(null) }
    PanelSurface {
        ChipsRow {
            // The chip is active only while both current values equal the last auto pair. For
            // example, auto gives (0.12, -0.05) and the chip lights up; moving warmth to 0.2 makes
            // Pair(0.2, -0.05) differ, and the chip turns off.
            AutoChip(lastAuto != null && lastAuto == Pair(pro.temp, pro.tint), {
                // A null result means no estimate was found. In that case nothing is changed, and
                // the dropper keeps its current state.
                val result = onAuto()
                if (result != null) {
                    lastAuto = result
                    // Turns sampling off first, so the dropper is not still armed over the auto
                    // result.
                    onDropper(false)
                    onChange(pro.copy(temp = result.first, tint = result.second))
                }
            })
            // The caller owns sampling and passes it back in. The chip only asks for the opposite
            // of the value it was given.
            FilterChip(
                selected = sampling,
                onClick = { onDropper(!sampling) },
                label = { Text("Dropper") },
                modifier = Modifier.testTag("dropper"),
                leadingIcon = { Icon(Icons.Filled.Edit, contentDescription = null) },
            )
            // Zeroes both warmth and tint and ends sampling. lastAuto is kept, so the chip goes
            // inactive unless the auto pair was itself (0, 0).
            TextButton(onClick = {
                onDropper(false)
                onChange(pro.copy(temp = 0f, tint = 0f))
            }) {
                Text("Reset")
            }
        }
        // The hint is shown only while the dropper is waiting for a tap.
        if (sampling) {
            Text(
                "Tap something in the photo that should be white or gray",
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 2.dp),
                color = Raspberry,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // The value runs from -1 to 1 and its label is a signed percent, so 0.35 shows as "+35".
        LabeledSlider("Warmth", pro.temp, -1f..1f, pct(pro.temp), { onChange(pro.copy(temp = it)) })
        MoreToggle(moreAdjustments, { moreAdjustments = !moreAdjustments })
        if (moreAdjustments) {
            // Hiding this slider does not reset tint. Any tint already set stays applied while
            // collapsed.
            LabeledSlider("Tint (green \u2194 pink)", pro.tint, -1f..1f, pct(pro.tint), { onChange(pro.copy(tint = it)) })
        }
    }
}

/**
 * Only values above zero get a plus sign; negatives carry their own minus from the integer.
 * Examples: 0.256 gives "+26", -0.4 gives "-40", 0 gives "0", and 0.004 gives "+0" because the
 * sign is chosen before rounding.
 */
internal fun pct(v: Float): String = (if (v > 0) "+" else "") + (v * 100).roundToInt()

private val TIPS = mapOf(
    // 🎚 White Balance
    "Warmth" to "Warm (left) vs cool (right). Only affects warm/cool color casts.",
    "Tint (green ↔ pink)" to "Removes a green or magenta hue that warmth alone can't fix.",
    // ✂ Straighten
    "Auto straighten" to "Detects the dominant horizontal/vertical lines in the frame and levels them.",
    "Rotate" to "Rotates freely. Negative = counter-clockwise, positive = clockwise.",
    "Keystone" to "Fixes the 'looking up/down' perspective lean of tall buildings.",
    "Zoom (crop)" to "Scales up to crop out the black wedges rotation/keystone reveal.",
)

/**
 * Straighten panel: Auto levels the photo by the angle [onAuto] measures (null when none was
 * found), the Rotate slider turns it freely and Keystone fixes the vertical lean.
 */
@Composable
fun StraightenPanel(pro: ProEdits, onAuto: () -> Float?, onChange: (ProEdits) -> Unit) {
    // Holds the last angle that Auto applied, and only drives the chip highlight.
    var lastAuto by remember { mutableStateOf<Float?>(null) }
    PanelSurface {
        ChipsRow {
            // Uses the same rule as white balance: the chip is active only while the current angle
            // still equals the auto angle exactly.
            AutoChip(lastAuto != null && lastAuto == pro.angle, {
                // When no angle is measured, the call returns null and nothing changes.
                onAuto()?.let { lastAuto = it; onChange(pro.copy(angle = it)) }
            })
            // Also clears hTilt, which has no slider in this panel, so Reset is the only control
            // here that zeroes it.
            TextButton(onClick = { onChange(pro.copy(angle = 0f, vTilt = 0f, hTilt = 0f)) }) { resetTextButton() }
        }
        // Rotation is limited to ±45 degrees and shown with one decimal, so -12 reads "-12.0°".
        LabeledSlider("Rotate", pro.angle, -45f..45f, "%.1f°".format(pro.angle), { onChange(pro.copy(angle = it)) })
        // Vertical keystone runs from -1 to 1 and is labeled as a signed percent, like warmth.
        LabeledSlider("Keystone", pro.vTilt, -1f..1f, pct(pro.vTilt), { onChange(pro.copy(vTilt = it)) })
    }
}

/** Name field for a new saved look, filled with the next free name, with Cancel and Save. */
@Composable
fun SaveLookRow(onSave: (String) -> Unit, onCancel: () -> Unit) {
    // nextName() is read once when the row is composed. Later saves elsewhere do not refresh the
    // suggestion while the row stays open.
    var name by remember { mutableStateOf(Deps.looks.nextName()) }
    OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth().padding(horizontal = 20.dp).testTag("lookName"), label = { nameLabel() }, singleLine = true)
    Row(Modifier.padding(horizontal = 12.dp)) {
        TextButton(onClick = onCancel) { cancelButton() }
        // Surrounding spaces are trimmed, so "  Beach " saves as "Beach". A blank entry gets a
        // fresh nextName() at the moment Save is pressed.
        TextButton(onClick = { onSave(name.trim().ifEmpty { Deps.looks.nextName() }) }) { saveLookButton() }
    }
}

/** The saved looks, each with its name to edit and a delete; Done applies the new names. */
@Composable
fun ManageLooksRow(saved: List<SavedLook>, thumbs: Map<String, ImageBitmap?>, onClose: () -> Unit, onChanged: () -> Unit) {
    // Holds only the names the user has edited, keyed by look id. Looks that were never touched
    // keep showing their stored name.
    val names = remember { mutableStateMapOf<String, String>() }
    saved.forEach { look ->
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(44.dp).clip(RoundedCornerShape(10.dp))) {
                // With no thumbnail, or a null one, the clipped 44dp box stays empty, so the rows
                // still line up.
                thumbs[look.id]?.let { Image(it, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
            }
            OutlinedTextField(
                names[look.id] ?: look.name, { names[look.id] = it },
                Modifier.weight(1f).padding(horizontal = 8.dp).testTag("rename-${look.name}"), singleLine = true,
            )
            // Unlike a rename, a delete goes to the library at once, and onChanged runs straight
            // away.
            IconButton(onClick = { Deps.looks.delete(look.id); onChanged() }) { Icon(Icons.Rounded.Delete, "Delete ${look.name}") }
        }
    }
    // Applies every held rename, and calls onChanged only if at least one name was edited. onClose
    // runs either way.
    TextButton(onClick = {
        // LookLibrary.rename keeps the old name for a blank one.
        names.forEach { (id, name) -> Deps.looks.rename(id, name) }
        if (names.isNotEmpty()) onChanged()
        onClose()
    }, modifier = Modifier.padding(start = 8.dp)) { doneButton() }
}
