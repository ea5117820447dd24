/*
 * Builds the crash report on the IO dispatcher, then opens a chooser to send it as plain text with
 * a fixed subject line.
 */
package com.solnora.ralmera.ui

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Build the crash report off the main thread and hand it to the sharing sheet. */
class SettingsCrashReportSender(private val ctx: Context) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // SettingsCrashReportText turns any failure into a message, so this step always yields
        // some text to send.
        val text = withContext(Dispatchers.IO) { SettingsCrashReportText(ctx).invoke(this) }
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "Ralmera crash report")
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // A failure to open the chooser is swallowed rather than thrown to the settings screen.
        runCatching {
            ctx.startActivity(Intent.createChooser(send, "Send crash report").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
