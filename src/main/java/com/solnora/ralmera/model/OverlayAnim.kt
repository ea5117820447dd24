package com.solnora.ralmera.model

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin

/**
 * Pure timing math for the overlay motion presets (enter, exit, loop). Given an
 * overlay + the current frame time, returns the state of the element on top of its
 * base transform — alpha, scale, translate, rotate.
 *
 * No persistent state: `visibleAt` / `state` are functions of time, so every frame is
 * deterministic. Order of [MOVES] / [LOOPS] = the display order.
 */
object OverlayAnim {

    /**
     * An offset from the element's base transform. The defaults are the identity, so a State left
     * unset changes nothing.
     */
    data class State(
        val alpha: Float = 1f,
        val scale: Float = 1f,
        val dx: Float = 0f, val dy: Float = 0f,   // offsets
        val rot: Float = 0f,                     // degrees
    ) {
        /** Combine two effects (enter × loop). Multiplicative scale/alpha, additive offsets/rotation. */
        operator fun plus(o: State) = State(alpha * o.alpha, scale * o.scale, dx + o.dx, dy + o.dy, rot + o.rot)
    }

    // `inLabel` / `outLabel` are the names shown for the preset as an enter or an exit.
    data class Preset(val key: String, val inLabel: String, val outLabel: String)

    /**
     * The empty key means no animation. state() skips empty keys, and move() maps any unknown key
     * to STILL.
     */
    val MOVES = listOf(
        Preset("", "None", "None"),
        Preset("fade", "Fade", "Fade"),
        Preset("zoom", "Zoom", "Zoom"),
        Preset("pop", "Pop", "Pop"),
        Preset("left", "From left", "To left"),
        Preset("right", "From right", "To right"),
        Preset("top", "From top", "To top"),
        Preset("bottom", "From bottom", "To bottom"),
        Preset("bounce", "Drop in", "Bounce out"),
    )

    val LOOPS = listOf(
        "" to "None",
        "pulse" to "Pulse",
        "bounce" to "Bounce",
        "wiggle" to "Wiggle",
        "float" to "Float",
        "spin" to "Spin",
        "blink" to "Blink",
    )

    /**
     * The identity for plus: adding STILL to any State leaves it unchanged.
     */
    val STILL = State()

    private fun loopPhase(t: Long, period: Long): Float {
        /**
         * Kotlin's % keeps the sign of the dividend, so a negative t would give a negative phase.
         * Times before the start are pinned to phase 0.
         */
        val r = if (t < 0) 0L else t
        /**
         * Returns a value in [0, 1). The period must be positive.
         */
        return (r % period).toFloat() / period
    }

    // Cubic ease-out: fast start → settle.
    private fun easeOut(t: Float): Float = 1f - (1f - t).pow(3)

    // Back ease-out (s = 1.70158) — overshoots before settling.
    private fun backOut(t: Float): Float {
        // c3 = s + 1, which makes the curve start at 0: at t = 0, 1 − 2.70158 + 1.70158 = 0.
        val s = 1.70158f; val c3 = 2.70158f; val x = t - 1f
        // At t = 1, x = 0, so the result is exactly 1. In between it rises above 1, and that is
        // the overshoot.
        return 1f + c3 * x.pow(3) + s * x.pow(2)
    }

    // Bounce ease-out — settle-and-bounce into rest.
    private fun bounceOut(t: Float): Float {
        val n1 = 7.5625f
        return when {
            // The curve is built from parabolas that run from 0 at t = 0 to 1 at t = 1. In the
            // last piece, u = 0.04545, so 7.5625·u² = 0.015625, and 0.015625 + 0.984375 = 1.
            t < 0.36363637f -> n1 * t * t
            t < 0.72727275f -> { val u = t - 0.54545456f; n1 * u * u + 0.75f }
            t < 0.90909094f -> { val u = t - 0.8181818f; n1 * u * u + 0.9375f }
            else -> { val u = t - 0.95454544f; n1 * u * u + 0.984375f }
        }
    }

    /**
     * Phase t in [0,1] → transform. Every enter reaches its resting pose at t = 1.
     */
    fun move(key: String, tRaw: Float): State {
        val t = tRaw.coerceIn(0f, 1f)
        val easeOut = easeOut(t)
        // Example: at t = 0.2, alpha is 0.6.
        val fadeIn = (3f * t).coerceAtMost(1f)        // opacity ramps fast → fully present by t≈0.33
        return when (key) {
            "fade" -> State(alpha = t)
            // "Zoom" grows from small: 0.2→1.
            "zoom" -> State(alpha = fadeIn, scale = 0.2f + 0.8f * easeOut)
            // "Pop" overshoots (back ease); clamped ≥ 0.01 (scale must be >0).
            "pop" -> State(alpha = fadeIn, scale = backOut(t).coerceAtLeast(0.01f))
            "left" -> State(alpha = fadeIn, dx = -0.6f * (1f - easeOut))
            "right" -> State(alpha = fadeIn, dx = 0.6f * (1f - easeOut))
            "top" -> State(alpha = fadeIn, dy = -0.6f * (1f - easeOut))
            "bottom" -> State(alpha = fadeIn, dy = 0.6f * (1f - easeOut))
            "bounce" -> State(alpha = fadeIn, dy = -0.5f * (1f - bounceOut(t))) // settle-and-bounce into rest
            else -> STILL
        }
    }

    /**
     * Looping motion at [t] ms since the element's start.
     */
    fun loop(key: String, t: Long): State = when (key) {
        "pulse" -> State(scale = 1f + 0.08f * sin(2f * PI.toFloat() * loopPhase(t, 1000)))
        "bounce" -> State(dy = -0.035f * abs(sin(PI.toFloat() * loopPhase(t, 800)))) // hops up, lands
        "float" -> State(dy = 0.02f * sin(2f * PI.toFloat() * loopPhase(t, 2000)))   // gentle drift
        "wiggle" -> State(rot = 8f * sin(2f * PI.toFloat() * loopPhase(t, 700)))     // ±8°
        "spin" -> State(rot = 360f * loopPhase(t, 2500))
        "blink" -> {
            // Alpha swings between 0.35 and 1.0 over a 1200 ms period.
            val p = 2f * PI.toFloat() * loopPhase(t, 1200)
            State(alpha = 0.65f * (0.5f + 0.5f * cos(p)) + 0.35f)
        }
        else -> STILL
    }

    fun loopLabel(k: String): String = LOOPS.firstOrNull { it.first == k }?.second ?: "None"
    /** The enter / exit names of a move preset. */
    fun inLabel(k: String): String = MOVES.firstOrNull { it.key == k }?.inLabel ?: "None"
    fun outLabel(k: String): String = MOVES.firstOrNull { it.key == k }?.outLabel ?: "None"

    /** An element is on screen only inside its [startMs, end) window, where end is [endOf]
     *  (at least 1 ms after the start). */
    fun visibleAt(o: Overlay, t: Long, durationMs: Long): Boolean {
        val end = endOf(o, durationMs)
        // If end ≤ start, the window still lasts 1 ms. For start 5000 and end 3000, the element is
        // visible only at t = 5000.
        return t >= o.startMs && t < max(o.startMs + 1L, end)
    }

    /** endMs <= 0 means "to the end" ([durationMs]); explicit ends are clamped to
     *  [durationMs], so nothing outlives the clip. */
    fun endOf(o: Overlay, durationMs: Long): Long =
        if (o.endMs > 0) minOf(o.endMs, durationMs) else durationMs

    /** Combined enter-anim × loop × exit-anim transform at time [t], or null if not visible.
     *  The in/out animations are clamped to half the element's on-screen window so they
     *  always complete on it. */
    fun state(o: Overlay, t: Long, durationMs: Long): State? {
        if (!visibleAt(o, t, durationMs)) return null
        if (!o.animated) return STILL
        val start = o.startMs
        // This uses the same end as visibleAt, so the animation window matches the visible window.
        val end = max(start + 1L, endOf(o, durationMs))
        val half = (end - start) / 2
        // Example: start 0, end 1000, animInMs 800 gives half 500, so inMs is 500. The floor of 1
        // prevents a divide by zero when the window or the preset duration is 0.
        val inMs = minOf(o.animInMs, half).coerceAtLeast(1L)
        val outMs = minOf(o.animOutMs, half).coerceAtLeast(1L)
        var result = STILL
        // The phase runs from 0 to 1 between start and start + inMs. From then on the element
        // holds its rest pose.
        if (o.animIn.isNotEmpty() && t < start + inMs)
            result += move(o.animIn, (t - start).toFloat() / inMs.toFloat())
        if (o.animOut.isNotEmpty() && t > end - outMs)
            // The phase is (end − t)/outMs, which falls toward 0 as t nears end. The exit is the
            // enter curve played backwards, and because t < end the phase stays above 0.
            result += move(o.animOut, (end - t).toFloat() / outMs.toFloat())
        // Loop time is counted from the element's start, so every loop begins at phase 0.
        if (o.animLoop.isNotEmpty()) result += loop(o.animLoop, t - start)
        return result
    }
}
