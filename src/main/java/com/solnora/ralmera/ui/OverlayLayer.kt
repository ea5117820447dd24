/*
 * Draws a list of overlays over a frame and turns pointer gestures into selection, handle actions
 * and move, scale and rotate edits. OverlayLayer draws through OverlayRenderer and leaves hit
 * tests, handle positions, transforms and snapping to StickerGeometry. It keeps no copy of the
 * overlays: every edit goes out through onChange as a new Overlay, and the caller must pass the
 * updated list back in. The canvas is enlarged by a margin so handles near the frame edge can be
 * drawn, and pointer positions are shifted back into frame coordinates. drawSelection paints the
 * outline and up to four handle buttons of the selected overlay.
 */
package com.solnora.ralmera.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Flip
import androidx.compose.material.icons.filled.OpenInFull
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import com.solnora.ralmera.model.Handle
import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.model.OverlayAnim
import com.solnora.ralmera.model.OverlayKind
import com.solnora.ralmera.model.StickerGeometry
import com.solnora.ralmera.render.OverlayRenderer
import kotlin.math.abs

/**
 * Works in two modes. When interactive, a press on a handle runs that handle, a press on an
 * overlay selects it and a drag or pinch transforms it. Otherwise a tap without movement calls
 * onActivate. Each transform is computed from the overlay as captured at the press plus the deltas
 * accumulated since then, so repeated onChange calls replace the result instead of compounding it.
 */
@Composable
fun OverlayLayer(
    list: List<Overlay>,
    selectedId: String?,
    onSelect: (String?) -> Unit,
    onChange: (Overlay) -> Unit,
    onDelete: (String) -> Unit,
    modifier: Modifier = Modifier,
    interactive: Boolean = true,
    /** Called with the tapped overlay while [interactive] is false. */
    onActivate: (Overlay) -> Unit = {},
    /** Called when the edit handle of the selected overlay is tapped. */
    onEdit: ((Overlay) -> Unit)? = null,
    /** Whether the selected overlay shows the edit handle. */
    canEdit: (Overlay) -> Boolean = { onEdit != null },
    /** Playback position; when set, only overlays visible at that time are drawn and hit. */
    timeMs: Long? = null,
    totalMs: Long = 0L,
    /** Called on a tap (no drag, no second finger) on an overlay. */
    onTap: ((Overlay) -> Unit)? = null,
    /** Overlay to pop in; a changed, positive [popSeq] restarts the animation. */
    popId: String? = null,
    popSeq: Int = 0,
) {
    val density = LocalDensity.current
    // m is the margin added to every side of the canvas; the other sizes are converted to pixels
    // once here and passed to StickerGeometry and drawSelection.
    val m = with(density) { 36.dp.toPx() }
    val pad = with(density) { 14.dp.toPx() }
    val minHalf = with(density) { 28.dp.toPx() }
    val hTouch = with(density) { 26.dp.toPx() }
    val btnR = with(density) { 13.dp.toPx() }
    val push = with(density) { 17.dp.toPx() }
    // Remembered once, so the same lambda is reused across recompositions; it only forwards to
    // OverlayRenderer.visibleRect.
    val visOf: (Overlay) -> StickerGeometry.Vis = remember { { o -> OverlayRenderer.visibleRect(o) } }
    val snapPx = with(density) { 8.dp.toPx() }
    // Movement within this distance of the press point still counts as a tap.
    val slop = LocalViewConfiguration.current.touchSlop

    // The gesture loop outlives recompositions, so it reads the latest values through these.
    val curList by rememberUpdatedState(list)
    val curSel by rememberUpdatedState(selectedId)
    val curTime by rememberUpdatedState(timeMs)
    val curTotal by rememberUpdatedState(totalMs)
    val curInteractive by rememberUpdatedState(interactive)
    val curCanEdit by rememberUpdatedState(canEdit)
    val curOnTap by rememberUpdatedState(onTap)

    // Resting value 1f means no pop is running; drawing treats any other value as popping.
    val pop = remember { Animatable(1f) }

    // Keyed on popSeq alone, so changing popId without bumping popSeq does not restart the pop.
    // The 0.42 damping ratio is below 1, so the spring overshoots past 1 before settling, and the
    // overlay keeps being drawn as popping until then.
    LaunchedEffect(popSeq) {
        if (popId == null || popSeq <= 0) return@LaunchedEffect
        pop.snapTo(0.55f)
        pop.animateTo(1f, spring(dampingRatio = 0.42f, stiffness = 520f))
    }

    // Last snap result, read by drawing for the center guide lines and the straight highlight; it
    // is cleared whenever a gesture ends.
    var guides by remember { mutableStateOf<StickerGeometry.Snapped?>(null) }

    val delIcon = rememberVectorPainter(Icons.Filled.Close)
    val editIcon = rememberVectorPainter(Icons.Filled.Edit)
    val flipIcon = rememberVectorPainter(Icons.Filled.Flip)
    val scaleIcon = rememberVectorPainter(Icons.Filled.OpenInFull)

    BoxWithConstraints(modifier.fillMaxSize().testTag("overlayFrame")) {
        // Frame size in pixels from the max constraints; gesture math and drawing both work in
        // this frame space.
        val fw = constraints.maxWidth.toFloat()
        val fh = constraints.maxHeight.toFloat()

        // Without a playback time every overlay counts. With one, the selected overlay is kept
        // even outside its time range, so it can still be hit and dragged.
        fun visible(): List<Overlay> {
            val t = curTime ?: return curList
            return curList.filter { OverlayAnim.visibleAt(it, t, curTotal) || it.id == curSel }
        }

        Canvas(
            Modifier
                // Grow the canvas by m on every side so handles at the frame edge stay drawable.
                .layout { measurable, constraints ->
                    val mi = m.toInt()
                    // For example, with m at 90 px a 1000 x 600 frame gets a 1180 x 780 canvas
                    // placed at (-90, -90), while the parent still sees 1000 x 600.
                    val w = constraints.maxWidth + mi * 2
                    val h = constraints.maxHeight + mi * 2
                    val placeable = measurable.measure(Constraints.fixed(w, h))
                    layout(constraints.maxWidth, constraints.maxHeight) {
                        placeable.place(-mi, -mi)
                    }
                }
                .pointerInput(fw, fh) {
                    awaitEachGesture {
                        // The Initial pass, with requireUnconsumed false, lets this layer see the
                        // press even when something else has already consumed it.
                        val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                        // Pointer positions are in canvas coords; shift back into frame coords.
                        val p0 = Offset(down.position.x - m, down.position.y - m)
                        // The list is snapshotted at the press, so the overlay being transformed
                        // stays the version from the start of the gesture.
                        val items = curList
                        val sel = items.firstOrNull { it.id == curSel }
                        if (curInteractive) {
                            // Only the selected overlay's handles are tested. An EDIT hit is
                            // dropped when editing is not allowed, so the press falls through to
                            // the normal pick.
                            val handle = if (sel != null) {
                                StickerGeometry.handleAt(sel, p0.x, p0.y, fw, fh, push, hTouch, visOf(sel))
                                    ?.takeUnless { it == Handle.EDIT && !curCanEdit(sel) }
                            } else {
                                null
                            }
                            if (sel != null && handle != null) {
                                down.consume()
                                var moved = false
                                while (true) {
                                    val ev = awaitPointerEvent()
                                    // Follows the finger that started the gesture, falling back to
                                    // the first change if that pointer is absent.
                                    val ch = ev.changes.firstOrNull { it.id == down.id } ?: ev.changes.first()
                                    if (!ch.pressed) {
                                        guides = null
                                        // A handle runs its action only on a release without
                                        // movement; a tap on SCALE does nothing.
                                        if (!moved) {
                                            when (handle) {
                                                Handle.DELETE -> onDelete(sel.id)
                                                Handle.EDIT -> onEdit?.invoke(sel)
                                                Handle.FLIP -> onChange(sel.copy(flipX = !sel.flipX))
                                                Handle.SCALE -> Unit
                                            }
                                        }
                                        return@awaitEachGesture
                                    }
                                    val p = Offset(ch.position.x - m, ch.position.y - m)
                                    // Once set, moved stays true for the rest of the gesture, even
                                    // if the finger returns to the start.
                                    if ((ch.position - down.position).getDistance() > slop) moved = true
                                    // Scale and rotate are computed from the original overlay,
                                    // using the press point and the current point.
                                    if (handle == Handle.SCALE && moved) {
                                        val snapped = StickerGeometry.snap(
                                            StickerGeometry.scaleRotate(
                                                sel,
                                                StickerGeometry.Pt(p0.x, p0.y),
                                                StickerGeometry.Pt(p.x, p.y),
                                                fw,
                                                fh,
                                            ),
                                            fw,
                                            fh,
                                            0f,
                                        )
                                        // The center flags are cleared so no center lines appear
                                        // while scaling; the straight flag is kept for the outline
                                        // highlight.
                                        guides = snapped.copy(centerX = false, centerY = false)
                                        onChange(snapped.o)
                                        ch.consume()
                                    } else if (moved) {
                                        val snapped = StickerGeometry.snap(
                                            StickerGeometry.transform(sel, p.x - p0.x, p.y - p0.y, 1f, 0f, fw, fh),
                                            fw,
                                            fh,
                                            snapPx,
                                            0f,
                                        )
                                        guides = snapped
                                        onChange(snapped.o)
                                        ch.consume()
                                    }
                                }
                            }

                            // Hit test over the overlays visible at the current time, with the
                            // current selection passed in.
                            val hit = StickerGeometry.pick(visible(), curSel, p0.x, p0.y, fw, fh, pad, minHalf, visOf)
                            if (hit != null) {
                                down.consume()
                                // Selection changes right at the press, before any movement is
                                // seen.
                                if (hit != curSel) onSelect(hit)
                            }
                            // The hit overlay, or the current selection when the press landed on
                            // empty space.
                            var targetId = hit ?: curSel
                            var target = items.firstOrNull { it.id == targetId }
                            // dist sums pan length, dx/dy/zoom/rot accumulate since the press, and
                            // multi and active latch once a second finger appears or a transform
                            // starts.
                            var dist = 0f
                            var dx = 0f
                            var dy = 0f
                            var zoom = 1f
                            var rot = 0f
                            var multi = false
                            var active = false
                            while (true) {
                                val ev = awaitPointerEvent()
                                val pressed = ev.changes.count { it.pressed }
                                if (pressed == 0) {
                                    guides = null
                                    // A press on empty space with no second finger, no transform
                                    // and total pan within slop clears the selection. A press on
                                    // an overlay with no transform and no second finger reports a
                                    // tap.
                                    if (!active && !multi && hit == null && dist <= slop) onSelect(null)
                                    if (!active && !multi && hit != null) {
                                        curList.firstOrNull { it.id == hit }?.let { curOnTap?.invoke(it) }
                                    }
                                    return@awaitEachGesture
                                }
                                // A second finger on empty space still transforms the selected overlay.
                                if (pressed >= 2 && !multi) {
                                    // If the first press missed, the second finger falls back to
                                    // whatever is selected now.
                                    if (target == null) {
                                        targetId = curSel
                                        target = curList.firstOrNull { it.id == targetId }
                                    }
                                    multi = true
                                }
                                val t = target
                                if (t != null) {
                                    // One finger on empty space only measures distance. Nothing
                                    // moves, and once the distance passes slop the release no
                                    // longer clears the selection.
                                    if (hit == null && !multi) {
                                        dist += ev.calculatePan().getDistance()
                                    } else {
                                        val pan = ev.calculatePan()
                                        val step = ev.calculateZoom()
                                        val turn = ev.calculateRotation()
                                        dx += pan.x
                                        dy += pan.y
                                        zoom *= step
                                        rot += turn
                                        if (!active) {
                                            dist += pan.getDistance()
                                            // && binds tighter than ||, so a single-finger pan
                                            // must pass slop, while a two-finger gesture also
                                            // starts on zoom beyond 2% or rotation beyond 2
                                            // degrees. For example, a pinch to 1.03 with no pan
                                            // gives |1.03 - 1| = 0.03 > 0.02, which starts the
                                            // transform.
                                            if (dist > slop || multi && (abs(zoom - 1f) > 0.02f || abs(rot) > 2f)) {
                                                active = true
                                            }
                                        }
                                        if (active) {
                                            // Applied to the target as captured when the gesture
                                            // began, using the accumulated totals.
                                            val snapped = StickerGeometry.snap(
                                                StickerGeometry.transform(t, dx, dy, zoom, rot, fw, fh),
                                                fw,
                                                fh,
                                                snapPx,
                                                if (multi) 4f else 0f,
                                            )
                                            guides = snapped
                                            onChange(snapped.o)
                                            // Only changes that actually moved are consumed;
                                            // stationary fingers are left alone.
                                            ev.changes.forEach {
                                                if (it.positionChange() != Offset.Zero) it.consume()
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Non-interactive mode picks with no selection. A miss ends the gesture
                        // without consuming the press, so other handlers still get it.
                        val hit = StickerGeometry.pick(visible(), null, p0.x, p0.y, fw, fh, pad, minHalf, visOf)
                            ?: return@awaitEachGesture
                        down.consume()
                        var moved = false
                        do {
                            val ev = awaitPointerEvent()
                            ev.changes.forEach {
                                // Every pointer is compared with the first press position, so a
                                // second finger placed more than slop away also counts as
                                // movement.
                                if ((it.position - down.position).getDistance() > slop) moved = true
                            }
                        } while (ev.changes.any { it.pressed })
                        // onActivate receives the overlay from the snapshot taken at the press.
                        if (!moved) items.firstOrNull { it.id == hit }?.let { onActivate(it) }
                    }
                }
        ) {
            // Drawing reads the parameters directly rather than the cur* holders, because the draw
            // block is rebuilt on recomposition.
            val t = timeMs
            val sel = list.firstOrNull { it.id == selectedId }
            // The translate undoes the canvas margin, and the clip keeps overlays inside the
            // frame. Selection chrome is drawn after the clip so handles can reach into the
            // margin.
            translate(m, m) {
                clipRect(0f, 0f, fw, fh) {
                    val canvas = drawContext.canvas.nativeCanvas
                    val popV = pop.value
                    // The popping overlay is drawn last, on top of the rest.
                    val popping = popId?.takeIf { popV != 1f }?.let { id -> list.firstOrNull { it.id == id } }
                    val rest = if (popping != null) list.filter { it.id != popping.id } else list
                    if (t == null) {
                        OverlayRenderer.drawAll(canvas, rest, fw, fh)
                    } else {
                        OverlayRenderer.drawAt(canvas, rest, fw, fh, t, totalMs)
                    }
                    if (popping != null) {
                        // The popping overlay is drawn with only the animated scale and no
                        // playback time.
                        OverlayRenderer.draw(canvas, popping, fw, fh, OverlayAnim.State(scale = popV))
                    }
                    // The selected overlay stays faintly visible outside its time range.
                    if (t != null && sel != null && OverlayAnim.state(sel, t, totalMs) == null) {
                        OverlayRenderer.draw(canvas, sel, fw, fh, OverlayAnim.State(0.35f))
                    }
                    guides?.let { g ->
                        val col = Color(0xFF00B8D4)
                        val dash = PathEffect.dashPathEffect(floatArrayOf(12f, 8f), 0f)
                        if (g.centerX) {
                            drawLine(
                                col,
                                Offset(fw / 2f, 0f),
                                Offset(fw / 2f, fh),
                                strokeWidth = 2.dp.toPx(),
                                pathEffect = dash,
                            )
                        }
                        if (g.centerY) {
                            drawLine(
                                col,
                                Offset(0f, fh / 2f),
                                Offset(fw, fh / 2f),
                                strokeWidth = 2.dp.toPx(),
                                pathEffect = dash,
                            )
                        }
                    }
                }
                // Handles appear only in interactive mode, so non-interactive views show overlays
                // without chrome.
                if (sel != null && interactive) {
                    val vis = visOf(sel)
                    val editable = canEdit(sel)
                    drawSelection(
                        sel, fw, fh, push, vis, btnR, editable, guides?.straight == true,
                        delIcon, editIcon, flipIcon, scaleIcon,
                    )
                }
            }
        }
    }
}

/** File-backed stickers and text overlays can be edited. */
fun canEditOverlay(o: Overlay): Boolean =
    o.source.startsWith("file:") || o.kind == OverlayKind.TEXT

/** Editor tool that matches the overlay's kind. */
fun toolFor(o: Overlay): String = when (o.kind) {
    // Text and watermark overlays get their own tools; every other kind maps to the sticker tool.
    OverlayKind.TEXT -> "text"
    OverlayKind.WATERMARK -> "watermark"
    else -> "stickers"
}

private fun DrawScope.drawSelection(
    o: Overlay,
    fw: Float,
    fh: Float,
    push: Float,
    vis: StickerGeometry.Vis,
    btnR: Float,
    canEdit: Boolean,
    straight: Boolean,
    delIcon: Painter,
    editIcon: Painter,
    flipIcon: Painter,
    scaleIcon: Painter,
) {
    // Requires handles to return all four keys, because getValue throws on a missing key. The EDIT
    // position is fetched even when its button is not drawn.
    val c = StickerGeometry.drawnCorners(o, fw, fh, vis)
    val path = Path().apply {
        moveTo(c[0].x, c[0].y)
        lineTo(c[1].x, c[1].y)
        lineTo(c[2].x, c[2].y)
        lineTo(c[3].x, c[3].y)
        close()
    }
    // A wider translucent dark stroke under the thin light one keeps the outline visible on both
    // light and dark content.
    drawPath(path, Color(0x59000000), style = Stroke(2.5.dp.toPx()))
    // Highlighted while the overlay snaps straight.
    drawPath(path, if (straight) Color(0xFF00B8D4) else Color.White, style = Stroke(1.5.dp.toPx()))

    val h = StickerGeometry.handles(o, fw, fh, push, vis)
    val del = h.getValue(Handle.DELETE)
    val edit = h.getValue(Handle.EDIT)
    val flip = h.getValue(Handle.FLIP)
    val scale = h.getValue(Handle.SCALE)

    // Round handle button with a drop shadow and a tinted icon.
    fun button(at: StickerGeometry.Pt, bg: Color, fg: Color, icon: Painter) {
        val center = Offset(at.x, at.y)
        // Shadow circle 1 dp larger than the button and shifted 0.75 dp down.
        drawCircle(Color(0x33000000), radius = btnR + 1.dp.toPx(), center = center + Offset(0f, 0.75.dp.toPx()))
        drawCircle(bg, radius = btnR, center = center)
        // The icon square is 1.15 times the radius and centered on the button. For example, a 13
        // dp radius gives an icon about 15 dp wide, offset by half of that.
        val s = btnR * 1.15f
        translate(center.x - s / 2f, center.y - s / 2f) {
            with(icon) { draw(Size(s, s), colorFilter = ColorFilter.tint(fg)) }
        }
    }

    button(del, Raspberry, Color.White, delIcon)
    // The edit button is skipped when editing is not allowed, matching the gesture code that
    // ignores EDIT hits in that case.
    if (canEdit) button(edit, Color.White, Ink, editIcon)
    button(flip, Color.White, Ink, flipIcon)
    button(scale, Color.White, Raspberry, scaleIcon)
}
