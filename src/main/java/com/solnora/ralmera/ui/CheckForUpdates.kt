/*
 * Runs the update check by delegating to Updates.check, suspending meanwhile.
 */
package com.solnora.ralmera.ui

import com.solnora.ralmera.update.Updates

suspend fun checkForUpdates() = Updates.check()
