/*
 * Counts process deaths that happen during AI work, by using a marker file. run() writes the
 * marker before each job and deletes it afterwards. checkOnStart() must be called at launch so
 * that a leftover marker becomes a persisted crash count, which safeMode, aiOff and describe all
 * read from the shared preferences.
 */
package com.solnora.ralmera.ai

import android.content.Context
import android.content.SharedPreferences
import com.solnora.ralmera.CrashLog
import java.io.File

/**
 * Crash tracking for AI jobs. A marker file is written before each AI call and
 * cleared after it: if the process dies during AI work, the marker is still there
 * on the next launch and is counted as a crash. One such crash turns on safe mode,
 * two switch the app to the built-in algorithms.
 */
object AiGuard {

    private fun prefs(c: Context): SharedPreferences = c.getSharedPreferences("ai_guard", Context.MODE_PRIVATE)
    private fun marker(c: Context) = File(c.filesDir, "crash/ai-running.txt")

    /** True once at least one crash happened while the AI was running. */
    fun safeMode(c: Context) = crashes(c) >= 1

    /** Marker left behind = the app died while running an AI job. */
    fun checkOnStart(c: Context) {
        val f = marker(c)
        if (!f.exists()) return
        // If the marker cannot be read, "?" stands in for the job label, so the crash is still
        // counted.
        val job = runCatching { f.readText() }.getOrDefault("?")
        // The marker is removed before counting, so the same leftover marker is counted on one
        // launch only.
        f.delete()
        // For example, a stored count of 1 becomes 2, which makes aiOff true.
        val n = prefs(c).getInt("crashes", 0) + 1
        prefs(c).edit().putInt("crashes", n).apply()
        CrashLog.note(c, "The app closed while the AI was running ($job). AI crash count: $n")
    }

    fun crashes(c: Context): Int = prefs(c).getInt("crashes", 0)

    /** True when the built-in algorithms are used instead of AI. */
    fun aiOff(c: Context) = crashes(c) >= 2

    fun describe(c: Context): String {
        val n = crashes(c)
        // aiOff is checked first because any count of 2 or more also satisfies safeMode; a count
        // of 3 gives "crashes during AI: 3 (AI off, built-in fallback)".
        val mode = when {
            aiOff(c) -> " (AI off, built-in fallback)"
            safeMode(c) -> " (safe mode)"
            else -> ""
        }
        return "crashes during AI: $n$mode"
    }

    /**
     * Zeroing the count turns off both safe mode and the fallback; the marker file is left alone.
     */
    fun reset(c: Context) { prefs(c).edit().putInt("crashes", 0).apply() }

    /** Run [block] as a crash-tracked AI job. The marker is written first and
     *  removed afterwards, so a native death leaves evidence behind. */
    fun <T> run(c: Context, what: String, block: () -> T): T = synchronized(lock) {
        val f = marker(c)
        // Failures while writing the marker are swallowed, so block still runs, just without
        // tracking; the label and time written here are what checkOnStart reads back.
        runCatching { f.parentFile?.mkdirs(); f.writeText("$what @ ${System.currentTimeMillis()}") }
        try {
            block()
        } finally {
            // Deleting in finally covers a block that throws too, so only a process death leaves
            // the marker behind.
            f.delete()
        }
    }

    /**
     * Serialises jobs, because they all share a single marker file that each job deletes when it
     * ends.
     */
    private val lock = Any()
}
