/*
 * Gathers crash diagnostics into one text report. install puts a default uncaught-exception
 * handler in front of the previous one, so each crash is saved as a timestamped crash- file before
 * the earlier handler runs. note appends lines to events.txt. report merges device details, an AI
 * status line, Android's recorded abnormal exits (API 30+) and every file in filesDir/crash. Most
 * file and system calls sit inside runCatching, so gathering diagnostics does not throw into the
 * caller.
 */
package com.solnora.ralmera

import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build

import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Crash diagnosis from two sources:
 * - our own events.txt + caught/fatal crashes written by our handler,
 * - the OS's ApplicationExitInfo records (API 30+) of abnormal exits.
 */
object CrashLog {
    /**
     * Called before every read or write, so the folder exists again even after app data is
     * cleared; mkdirs just returns false when it already exists.
     */
    private fun dir(ctx: Context) = File(ctx.filesDir, "crash").apply { mkdirs() }

    fun install(ctx: Context) {
        val app = ctx.applicationContext
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // Saving first and chaining second matters because the previous handler may end the
        // process, so the file must be on disk before it runs; runCatching keeps a failed write
        // from skipping the chain.
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            runCatching { write(app, "Crash on thread ${thread.name}", error) }
            previous?.uncaughtException(thread, error)
        }
        // Failures here are swallowed, so crash logging stays installed even if this start check
        // throws.
        runCatching { com.solnora.ralmera.ai.AiGuard.checkOnStart(app) }
    }

    fun note(ctx: Context, line: String) {
        runCatching {
            // Each line gets a local-time stamp; events.txt lacks the crash- prefix, so the
            // pruning in write never deletes it.
            File(dir(ctx), "events.txt").appendText("${stamp(System.currentTimeMillis())}  $line\n")
        }
    }

    /** Snapshot of what's on this phone: device, AI status, own crash files
     *  and Android's system records of abnormal exits. */
    fun report(ctx: Context): String {
        val sb = StringBuilder()
        sb.appendLine("Ralmera 0.3.0 (9) crash report")
        sb.appendLine("Phone: ${Build.MANUFACTURER} ${Build.MODEL} (${Build.DEVICE}), Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT}), chip ${if (Build.VERSION.SDK_INT >= 31) "${Build.SOC_MANUFACTURER} ${Build.SOC_MODEL}" else "?"}")
        sb.appendLine("AI: ${com.solnora.ralmera.ai.AiGuard.describe(ctx)}")
        sb.appendLine()

        val exits = exitRecords(ctx)
        if (exits.isEmpty()) sb.appendLine("No app exits recorded by Android.")
        exits.forEach { e ->
            sb.appendLine("== ${stamp(e.timestamp)}  ${reasonName(e.reason)}  ${e.description ?: ""}  " +
                "(pss ${e.pss / 1024} MB, rss ${e.rss / 1024} MB)")
            // A trace that can't be read is skipped, so one bad record doesn't stop the rest of
            // the report.
            runCatching {
                e.traceInputStream?.use { stream ->
                    val bytes = stream.readBytes()
                    // ANR traces are text; other traces are binary, so only
                    // their printable runs are shown.
                    sb.appendLine(
                        (if (e.reason == android.app.ApplicationExitInfo.REASON_ANR) bytes.toString(Charsets.UTF_8)
                        else bytes.strings().joinToString("\n")).take(6000))
                }
            }
        }
        sb.appendLine()
        // Lists files newest first by modification time, each capped at 12000 characters; this
        // covers events.txt as well as crash files.
        dir(ctx).listFiles()?.sortedByDescending { it.lastModified() }?.forEach { f ->
            sb.appendLine("== ${f.name}")
            sb.appendLine(runCatching { f.readText().take(12000) }.getOrDefault("(unreadable)"))
        }
        return sb.toString()
    }

    /** Printable runs (6+ chars) of a binary blob, at most [limit] of them. */
    private fun ByteArray.strings(limit: Int = 60): List<String> {
        // Bytes are read as unsigned 0..255, and ASCII 32..126 extends the current run. Any other
        // byte ends the run, which is kept only at 6+ characters, e.g. "abc\0defghij\0" yields
        // just "defghij". The limit is checked only after a run ends.
        val out = mutableListOf<String>(); val run = StringBuilder()
        for (b in this) {
            val c = b.toInt() and 0xff
            if (c in 32..126) run.append(c.toChar())
            else { if (run.length >= 6) out.add(run.toString()); run.setLength(0); if (out.size >= limit) return out }
        }
        return out
    }

    /**
     * A lone events.txt is enough to make this true.
     */
    fun hasAnything(ctx: Context): Boolean = dir(ctx).listFiles()?.isNotEmpty() == true ||
        exitRecords(ctx).isNotEmpty()

    private fun exitRecords(ctx: Context): List<android.app.ApplicationExitInfo> {
        // getHistoricalProcessExitReasons exists only from API 30, so older phones report no
        // system exits.
        if (Build.VERSION.SDK_INT < 30) return emptyList()
        return runCatching {
            val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
            // Pid 0 asks for all of this package's processes, up to the 12 newest records; the
            // reason filter runs afterwards, so fewer than 12 may remain.
            am.getHistoricalProcessExitReasons(ctx.packageName, 0, 12)
                .filter { it.reason in listOf(ApplicationExitInfo.REASON_CRASH, ApplicationExitInfo.REASON_CRASH_NATIVE, ApplicationExitInfo.REASON_ANR,
                    ApplicationExitInfo.REASON_LOW_MEMORY, ApplicationExitInfo.REASON_SIGNALED, ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE) }
        }.getOrDefault(emptyList())
    }

    /**
     * Any reason outside these six is shown as its raw numeric code.
     */
    private fun reasonName(r: Int) = when (r) {
        ApplicationExitInfo.REASON_CRASH -> "crash (Java/Kotlin)"
        ApplicationExitInfo.REASON_CRASH_NATIVE -> "native crash"
        ApplicationExitInfo.REASON_ANR -> "not responding (ANR)"
        ApplicationExitInfo.REASON_LOW_MEMORY -> "out of memory (system)"
        ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "too much CPU/memory"
        ApplicationExitInfo.REASON_SIGNALED -> "killed by signal"
        else -> "reason $r"
    }

    /**
     * A null error writes only the stamp and title. Names carry the current milliseconds, so
     * sorting names descending puts the newest first, and drop(5) deletes the rest: with seven
     * crash files, the two oldest go.
     */
    fun write(ctx: Context, title: String, error: Throwable?) {
        val sw = StringWriter()
        error?.printStackTrace(PrintWriter(sw))
        File(dir(ctx), "crash-${System.currentTimeMillis()}.txt")
            .writeText("${stamp(System.currentTimeMillis())}  $title\n$sw")
        // keep only the five newest crash files
        dir(ctx).listFiles { f -> f.isCrashFile() }?.sortedByDescending { it.name }?.drop(5)?.forEach { it.delete() }
    }

    private fun File.isCrashFile() = name.startsWith("crash-")
    /**
     * Builds a new formatter on each call, in the device's default time zone; Locale.US keeps the
     * digits ASCII.
     */
    private fun stamp(ms: Long) = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(java.util.Date(ms))
}
