/*
 * Loads a project's thumbnail through Thumbs.load, suspending until it returns.
 */
package com.solnora.ralmera.ui

import android.content.Context
import com.solnora.ralmera.model.Project

suspend fun loadThumb(ctx: Context, p: Project) = Thumbs.load(ctx, p)
