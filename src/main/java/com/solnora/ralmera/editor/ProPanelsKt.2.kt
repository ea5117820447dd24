package com.solnora.ralmera.editor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.solnora.ralmera.ai.ColorEngine
import com.solnora.ralmera.model.CurvePt
import com.solnora.ralmera.model.HslBand
import com.solnora.ralmera.model.ProEdits
import com.solnora.ralmera.ui.LabeledSlider
import com.solnora.ralmera.ui.Raspberry
import kotlin.math.abs

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ColorPanel(pro: ProEdits, onChange: (ProEdits) -> Unit) {
    val selected = remember { mutableStateOf(-1) }   // -1 = skin
    var expanded by remember { mutableStateOf(false) }
    // Skin reads and edits band 1, so the sliders show band 1's values.
    val band = pro.band(if (selected.value < 0) 1 else selected.value)

    // Skin edits go to band 1 in full and to band 0 at half strength
    fun set(b: HslBand) {
        onChange(
            if (selected.value < 0) pro.withBand(1, b)
                .withBand(0, HslBand(b.hue * 0.5f, b.sat * 0.5f, b.lum * 0.5f))
            else pro.withBand(selected.value, b)
        )
    }

    BladeBox {
        Row(
            Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())
                .padding(horizontal = 10.dp, vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DotChoice(
                "Skin", Color(0xFFF2B48C), selected.value < 0,
                !pro.band(1).isIdentity() && selected.value < 0,
            ) { selected.value = -1 }
            ProEdits.BANDS.forEachIndexed { i, name ->
                DotChoice(name, Color(ProEdits.DOTS[i]), selected.value == i, !pro.band(i).isIdentity()) {
                    selected.value = i
                }
            }
        }

        val name = if (selected.value < 0) "Skin" else ProEdits.BANDS[selected.value]
        LabeledSlider("$name strength", band.sat, -1f..1f, pct(band.sat), { set(band.copy(sat = it)) })

        FlowRow(
            Modifier.fillMaxWidth().padding(end = 8.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            MoreToggle(expanded) { expanded = !expanded }
            Spacer(Modifier.weight(1f))
            // For Skin this goes through set, so band 0 also receives the halved default.
            TextButton(onClick = { set(HslBand()) }) {
                Text("Reset $name")
            }
            // Every band becomes a default HslBand, and the list has eight entries afterwards.
            TextButton(onClick = { onChange(pro.copy(bands = List(8) { HslBand() })) }) {
                Text("Reset all")
            }
        }

        if (expanded) {
            LabeledSlider("Shade", band.hue, -1f..1f, pct(band.hue), { set(band.copy(hue = it)) })
            LabeledSlider("Brightness", band.lum, -1f..1f, pct(band.lum), { set(band.copy(lum = it)) })
        }
    }
}

@Composable
fun CompareButton(onHold: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    // Press-and-hold control: reports true while pressed and false on release
    val hold by rememberUpdatedState(onHold)
    Surface(
        modifier = modifier.testTag("compare").pointerInput(Unit) {
            awaitEachGesture {
                awaitFirstDown()
                hold(true)
                waitForUpOrCancellation()
                // False is reported both on release and on cancellation.
                hold(false)
            }
        },
        shape = CircleShape,
        color = Color(0xE6FFFFFF),
        shadowElevation = 3.dp,
    ) {
        Text("Compare", Modifier.padding(horizontal = 14.dp, vertical = 8.dp))
    }
}

@Composable
fun CurveEditor(pts: List<CurvePt>, channel: String, onChange: (List<CurvePt>) -> Unit) {
    // pointerInput is keyed on Unit, so it never restarts. The latest points and callback are read
    // through these states instead.
    val cur by rememberUpdatedState(pts)
    val change by rememberUpdatedState(onChange)
    val tint = when (channel) {
        "red" -> Color(0xFFE53935)
        "green" -> Color(0xFF43A047)
        "blue" -> Color(0xFF1E88E5)
        else -> Raspberry
    }

    // The table is rebuilt only when pts changes, so the drawn line matches what ColorEngine
    // applies to the image.
    val lut = remember(pts) { ColorEngine.curveTable(pts) }   // the curve as ColorEngine applies it
    Box(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp).height(150.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surfaceContainerHighest, RectangleShape)
            .testTag("curve")
    ) {
        val grid = MaterialTheme.colorScheme.outlineVariant
        Canvas(Modifier.fillMaxSize().padding(10.dp).pointerInput(Unit) {
            awaitEachGesture {
                val down = awaitFirstDown()
                // The nearest point is chosen from the list as it was at touch-down. An empty list
                // ignores the gesture.
                val start = cur
                if (start.isEmpty()) return@awaitEachGesture
                // drag the point closest to where the finger went down
                val fx = down.position.x / size.width
                val idx = start.indices.minBy { abs(start[it].x - fx) }
                var pointer = down
                while (pointer.pressed) {
                    val event = awaitPointerEvent()
                    // The drag ends if the original pointer no longer appears in the event.
                    pointer = event.changes.firstOrNull { it.id == down.id } ?: break
                    // The list is read again on every move because the parent may replace it
                    // mid-drag. If it shrank below idx, the drag stops.
                    val list = cur.toMutableList()
                    if (idx > list.lastIndex) break
                    // Canvas y grows downward, so it is flipped. A touch at the top gives 1 and
                    // one at the bottom gives 0.
                    val ny = (1f - pointer.position.y / size.height).coerceIn(0f, 1f)
                    // endpoints keep their x; inner points stay between their neighbours
                    val nx = if (idx == 0 || idx == list.lastIndex) list[idx].x else {
                        // Inner points keep a 0.02 gap from each neighbour. If the neighbours are
                        // closer than 0.04, for example 0.40 and 0.43, lo is 0.42 and hi is 0.41.
                        // maxOf then raises hi to 0.42 so coerceIn gets a valid range and the
                        // point is pinned at 0.42.
                        val lo = list[idx - 1].x + 0.02f
                        val hi = maxOf(lo, list[idx + 1].x - 0.02f)
                        (pointer.position.x / size.width).coerceIn(lo, hi)
                    }
                    list[idx] = CurvePt(nx, ny)
                    change(list)
                    // Consuming the change keeps enclosing scrollables from taking the drag.
                    pointer.consume()
                }
            }
        }) {
            val w = size.width
            val h = size.height
            // Three lines each way divide the area into quarters.
            for (i in 1..3) {
                val gx = w * i / 4f
                val gy = h * i / 4f
                drawLine(grid, Offset(gx, 0f), Offset(gx, h), 1f)
                drawLine(grid, Offset(0f, gy), Offset(w, gy), 1f)
            }
            if (lut.isNotEmpty()) {
                val path = Path()
                // At least 1 avoids dividing by zero when the table has a single entry. With 256
                // entries, index 255 lands at x = w.
                val last = (lut.size - 1).coerceAtLeast(1)
                lut.forEachIndexed { i, v ->
                    val px = w * i / last
                    val py = h - v * h
                    if (i == 0) path.moveTo(px, py) else path.lineTo(px, py)
                }
                drawPath(path, tint, style = Stroke(width = 2.dp.toPx()))
            }
            pts.forEach { drawCircle(tint, 5.dp.toPx(), Offset(it.x * w, h - it.y * h)) }
        }
    }
}
