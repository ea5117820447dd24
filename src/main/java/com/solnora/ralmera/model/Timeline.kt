package com.solnora.ralmera.model

/** Pure functions for timeline operations — easy to unit-test. */
object Timeline {

    /** Playback speed choices. */
    val SPEEDS = listOf(0.25f, 0.5f, 0.75f, 1f, 1.5f, 2f, 3f, 4f)

    fun totalMs(clips: List<Clip>) = clips.sumOf { it.outputMs }

    /** Timeline position where clip [index] starts. */
    fun startOf(clips: List<Clip>, index: Int): Long =
        clips.take(index).sumOf { it.outputMs }

    /**
     * Timeline position -> (clipIndex, source ts within that clip).
     * The end of the last clip maps to its trimEndMs.
     */
    fun locate(clips: List<Clip>, timelineMs: Long): Pair<Int, Long>? {
        if (clips.isEmpty()) return null
        var rest = timelineMs.coerceAtLeast(0)
        for ((i, c) in clips.withIndex()) {
            val d = c.outputMs
            // The last clip absorbs any position past the end, so overshoot maps to its final
            // frame instead of null.
            if (rest < d || i == clips.lastIndex) {
                val offset = rest.coerceAtMost(d)
                // Timeline offset is scaled by speed to get source time: 1000 ms into a 2x clip
                // lands 2000 ms after trimStartMs.
                val ts = c.trimStartMs + (offset * c.speed).toLong()
                // Clamping keeps rounding or overshoot inside the clip's trim window.
                return i to ts.coerceIn(c.trimStartMs, c.trimEndMs)
            }
            rest -= d
        }
        return null
    }

    /**
     * Splits the clip containing [timelineMs] at that point.
     * @param newId id generator for the second half.
     */
    fun split(clips: List<Clip>, timelineMs: Long, newId: () -> String): List<Clip> {
        val (i, ts) = locate(clips, timelineMs) ?: return clips
        val c = clips[i]
        // Each half must keep at least MIN_CLIP_MS of source; otherwise the list is returned
        // unchanged.
        if (ts - c.trimStartMs < MIN_CLIP_MS || c.trimEndMs - ts < MIN_CLIP_MS) return clips
        val first = c.copy(trimEndMs = ts)
        // The second half gets a new id.
        val second = c.copy(id = newId(), trimStartMs = ts)
        return clips.toMutableList().apply {
            this[i] = first
            add(i + 1, second)
        }
    }

    /** Deletes the clip at [index]. */
    fun remove(clips: List<Clip>, index: Int): List<Clip> {
        if (index !in clips.indices) return clips
        return clips.toMutableList().apply { removeAt(index) }
    }

    fun move(clips: List<Clip>, from: Int, to: Int): List<Clip> {
        if (from !in clips.indices || to !in clips.indices || from == to) return clips
        // Removal happens first, so to is the index in the resulting list.
        return clips.toMutableList().apply { add(to, removeAt(from)) }
    }

    /**
     * Duplicates clip [index] right after it.
     * @param newId id generator for the copy.
     */
    fun duplicate(clips: List<Clip>, index: Int, newId: () -> String): List<Clip> {
        if (index !in clips.indices) return clips
        return clips.toMutableList().apply {
            add(index + 1, clips[index].copy(id = newId()))
        }
    }

    /**
     * Merges clip [index] with the next one when both come from the same source
     * and their trims are contiguous. Returns null when it cannot merge.
     */
    fun join(clips: List<Clip>, index: Int): List<Clip>? {
        if (index !in clips.indices || index + 1 !in clips.indices) return null
        val a = clips[index]
        val b = clips[index + 1]
        // Matching speed is required because the merged clip plays at a single rate.
        if (a.uri != b.uri || a.trimEndMs != b.trimStartMs || a.speed != b.speed) return null
        return clips.toMutableList().apply {
            this[index] = a.copy(trimEndMs = b.trimEndMs)
            removeAt(index + 1)
        }
    }

    /** Sets the speed of clip [index], clamped to 0.25–4x. */
    fun setSpeed(clips: List<Clip>, index: Int, speed: Float): List<Clip> {
        if (index !in clips.indices) return clips
        // Bounds match the first and last entries of SPEEDS.
        val s = speed.coerceIn(0.25f, 4f)
        return clips.toMutableList().apply { this[index] = this[index].copy(speed = s) }
    }

    fun trim(clips: List<Clip>, index: Int, start: Long, end: Long): List<Clip> {
        if (index !in clips.indices) return clips
        val c = clips[index]
        val s = start.coerceIn(0, c.sourceDurationMs)
        val e = end.coerceIn(0, c.sourceDurationMs)
        // Example with a 1000 ms source, start 900 and end 950: the span is too short and 900+300
        // overflows, so the trim becomes 700..1000. A source shorter than MIN_CLIP_MS yields
        // 0..source.
        val fixed = if (e - s >= MIN_CLIP_MS) s to e
            else if (s + MIN_CLIP_MS <= c.sourceDurationMs) s to s + MIN_CLIP_MS
            else (c.sourceDurationMs - MIN_CLIP_MS).coerceAtLeast(0) to c.sourceDurationMs
        return clips.toMutableList().apply {
            this[index] = c.copy(trimStartMs = fixed.first, trimEndMs = fixed.second)
        }
    }

    const val MIN_CLIP_MS = 300L
}
