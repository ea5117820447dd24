package com.solnora.ralmera.ui

import android.content.Context
import com.solnora.ralmera.update.Updates
import kotlinx.coroutines.CoroutineScope

/** Downloads the available update and hands it to the installer. */
class SettingsScreenInstallUpdate(private val ctx: Context, private val available: Updates.Status.Available) :
    suspend (CoroutineScope) -> Unit {
    /**
     * Runs the download and install in the caller's coroutine; no new job is started here.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        Updates.downloadAndInstall(ctx, available.info)
    }
}
