package com.solnora.ralmera.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import app.intent.IntentUtils

/**
 * Receives the status of a package install session. When the user has to confirm, the
 * confirmation screen is launched; any other non-success status is published as a failure on
 * [Updates.status].
 */
class InstallStatusReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        // Without this check the default would publish a failure for a broadcast that carries no
        // status.
        if (!intent.hasExtra(PackageInstaller.EXTRA_STATUS)) return
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
        when (status) {
            // Success publishes nothing from here.
            PackageInstaller.STATUS_SUCCESS -> Unit
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                // Needs the user to act — launch the confirmation intent the installer hands back.
                @Suppress("DEPRECATION")
                val confirm = if (Build.VERSION.SDK_INT >= 33) {
                    IntentUtils.unwrapIntentExtra(intent)
                } else {
                    intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                }
                confirm?.let {
                    // A receiver's context is not an activity, so NEW_TASK is required; a failed
                    // launch is logged instead of crashing.
                    runCatching { ctx.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                        .onFailure { e -> e.printStackTrace() }
                }
            }
            else -> {
                // Fallback text when the installer gives no message.
                val msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE) ?: "Install didn't finish"
                Updates.status.value = Updates.Status.Failed(msg)
            }
        }
    }
}
