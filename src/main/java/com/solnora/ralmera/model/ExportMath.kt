/*
 * Computes export estimates from a project with no side effects. outputSize takes the first clip
 * with a known size and derives even output dimensions from it. videoBitrate picks a rate from the
 * pixel count and frame rate. estimateBytes combines both with the timeline length and the audio
 * rate. The object also gives a linear ETA and text for durations and sizes.
 */
package com.solnora.ralmera.model

import java.util.Locale
import kotlin.math.roundToInt

/** Pure export estimates. */
object ExportMath {
    val FPS = listOf(24, 30, 60)
    const val AUDIO_BITRATE = 192_000

    fun outputSize(clips: List<Clip>, res: Resolution): Pair<Int, Int> {
        val first = clips.firstOrNull { it.width > 0 && it.height > 0 }
        val (w, h) = first?.let { displaySize(it) } ?: Pair(1920, 1080)
        val short = res.shortSide
        // The short side is set to res.shortSide and the long side is scaled to keep the aspect
        // ratio. A 1920x1080 source with short side 720 gives 1280x720, and a 1080x1920 source
        // gives 720x1280.
        return if (w >= h) Pair(even((w * short).toDouble() / h), short) else Pair(short, even((short * h).toDouble() / w))
    }

    /**
     * Rounds, then bumps an odd result up, so 1281.0 becomes 1282.
     */
    private fun even(d: Double): Int { val i = d.roundToInt(); return if (i % 2 == 0) i else i + 1 }

    /** Display (rotation-applied) size of a clip's source. */
    fun displaySize(c: Clip): Pair<Int, Int> {
        // A rotation of 90 or 270 swaps width and height.
        return if (c.rotation % 180 != 0) Pair(c.height, c.width) else Pair(c.width, c.height)
    }

    fun videoBitrate(w: Int, h: Int, fps: Int): Int {
        val px = w.toLong() * h
        val base = when {
            px <= 1280L * 720 -> 5_000_000
            px <= 1920L * 1080 -> 10_000_000
            px <= 2560L * 1440 -> 18_000_000
            else -> 35_000_000
        }
        // 1920x1080 at 60 fps gives 15,000,000, and at 24 fps gives 8,500,000.
        return (base * (if (fps >= 60) 1.5 else if (fps <= 24) 0.85 else 1.0)).toInt()
    }

    fun hasAudio(p: Project): Boolean = !p.muteOriginal || p.music != null

    /** Rough output size in bytes: bitrate × duration + audio + 1% container overhead. */
    fun estimateBytes(
        p: Project,
        res: Resolution = p.export.resolution,
        fps: Int = p.export.fps,
    ): Long {
        val ms = Timeline.totalMs(p.clips)
        if (ms <= 0) return 0
        val size = outputSize(p.clips, res)
        val bps = videoBitrate(size.first, size.second, fps) +
            if (hasAudio(p)) AUDIO_BITRATE else 0
        // Bits per second times ms over 8000 gives bytes. For example, 10,192,000 bps over 10,000
        // ms gives 12,740,000, and 12,867,400 after the 1%.
        return (bps.toLong() * ms / 8_000.0 * 1.01).toLong()
    }

    /**
     * Linear ETA: elapsed time scaled by the remaining percentage.
     * Null below 3% progress or 1.5 seconds elapsed, then rounded to whole seconds.
     */
    fun etaSeconds(pct: Int, elapsedMs: Long): Long? {
        if (pct < 3 || elapsedMs < 1500) return null
        // At 25% after 10,000 ms, this gives 10000*75/25/1000, which is 30 seconds.
        return ((elapsedMs * (100 - pct)).toDouble() / pct / 1000.0).roundToInt().toLong()
    }

    fun formatDuration(ms: Long): String {
        // Rounds to the nearest second, so 89,500 ms shows as "1:30".
        val s = (ms + 500) / 1000
        return "%d:%02d".format(s / 60, s % 60)
    }

    fun formatSize(bytes: Long): String = when {
        bytes <= 0 -> "—"
        // Anything under 1 KB still shows as 1 KB.
        bytes < 1_000_000 -> "${maxOf(1, (bytes / 1_000.0).roundToInt())} KB"
        bytes < 1_000_000_000 -> "${(bytes / 1_000_000.0).roundToInt()} MB"
        else -> String.format(Locale.US, "%.1f GB", bytes / 1_000_000_000.0)
    }
}
