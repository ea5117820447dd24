package com.solnora.ralmera.editor

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.solnora.ralmera.model.ProEdits
import com.solnora.ralmera.ui.LabeledSlider
import com.solnora.ralmera.ui.PanelSurface
import com.solnora.ralmera.ui.Raspberry
import kotlin.math.roundToInt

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
    var moreAdjustments by remember { mutableStateOf(false) }
    // Last auto result; the Auto chip shows as active while it is still the applied value
    var lastAuto by remember { mutableStateOf<Pair<Float, Float>?>(null) }
    PanelSurface {
        ChipsRow {
            // The Auto chip shows as selected only while the current temp and tint exactly equal
            // the last auto result, so any slider move or Reset deselects it.
            AutoChip(lastAuto != null && lastAuto == Pair(pro.temp, pro.tint), {
                // A null result leaves the edits and the chip state unchanged.
                val result = onAuto()
                if (result != null) {
                    lastAuto = result
                    // Sampling is switched off before the auto values are applied.
                    onDropper(false)
                    onChange(pro.copy(temp = result.first, tint = result.second))
                }
            })
            FilterChip(
                selected = sampling,
                onClick = { onDropper(!sampling) },
                label = { Text("Dropper") },
                modifier = Modifier.testTag("dropper"),
                leadingIcon = { Icon(Icons.Filled.Edit, contentDescription = null) },
            )
            TextButton(onClick = {
                onDropper(false)
                onChange(pro.copy(temp = 0f, tint = 0f))
            }) {
                Text("Reset")
            }
        }
        if (sampling) {
            Text(
                "Tap something in the photo that should be white or gray",
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 2.dp),
                color = Raspberry,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // Both sliders span -1..1, and 0 is the value Reset sets.
        LabeledSlider("Warmth", pro.temp, -1f..1f, pct(pro.temp), { onChange(pro.copy(temp = it)) })
        MoreToggle(moreAdjustments, { moreAdjustments = !moreAdjustments })
        // The tint slider appears only while the remembered "more" toggle is on.
        if (moreAdjustments) {
            LabeledSlider("Tint (green \u2194 pink)", pro.tint, -1f..1f, pct(pro.tint), { onChange(pro.copy(tint = it)) })
        }
    }
}

/** Reports `true` while a pointer is held down on this element and `false` once it is released. */
fun Modifier.holdToCompare(onHold: (Boolean) -> Unit): Modifier = pointerInput(Unit) {
    // One hold per gesture; onHold(false) is sent on release and also on cancellation, so a held
    // state is never left set.
    awaitEachGesture {
        awaitFirstDown()
        onHold(true)
        waitForUpOrCancellation()
        onHold(false)
    }
}

/**
 * Formats -1..1 as a signed percent. For example, 0.25 gives "+25", -0.5 gives "-50" and 0 gives
 * "0" with no sign.
 */
private fun pct(v: Float): String = (if (v > 0) "+" else "") + (v * 100).roundToInt()

val TIPS = mapOf(
    // 🎚 White Balance
    "Warmth" to "Warm (left) vs cool (right). Only affects warm/cool color casts.",
    "Tint (green ↔ pink)" to "Removes a green or magenta hue that warmth alone can't fix.",
    // ✂ Straighten
    "Auto straighten" to "Detects the dominant horizontal/vertical lines in the frame and levels them.",
    "Rotate" to "Rotates freely. Negative = counter-clockwise, positive = clockwise.",
    "Keystone" to "Fixes the 'looking up/down' perspective lean of tall buildings.",
    "Zoom (crop)" to "Scales up to crop out the black wedges rotation/keystone reveal.",
)
