/*
 * Passes the info of the Available status captured at construction to Updates.downloadAndInstall;
 * the scope argument goes unused.
 */
package com.solnora.ralmera.ui

import android.content.Context
import com.solnora.ralmera.update.Updates
import kotlinx.coroutines.CoroutineScope

/** The Install button: download + hand to the installer. */
class UpdateBannerInstallUpdate(private val ctx: Context, private val available: Updates.Status.Available) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Updates.downloadAndInstall(ctx, available.info)
    }
}
