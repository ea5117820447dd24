package com.solnora.ralmera.ui

import android.content.Context
import com.solnora.ralmera.CrashLog
import kotlinx.coroutines.CoroutineScope

/** Build the crash report text to share (best-effort; a failure here shouldn't
 *   crash the screen). */
class SettingsCrashReportText(private val ctx: Context) : suspend (CoroutineScope) -> String {
    /**
     * Any exception from CrashLog.report becomes the returned text, so the caller always gets a
     * string to share.
     */
    override suspend fun invoke(scope: CoroutineScope): String =
        runCatching { CrashLog.report(ctx) }.getOrElse { "Couldn't build the report: $it" }
}
