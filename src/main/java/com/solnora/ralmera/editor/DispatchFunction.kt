/*
 * Packs five captured values and a selector into one single-argument function object. When
 * invoked, it casts the captures back to the types each editor helper expects and passes the call
 * argument last.
 */
package com.solnora.ralmera.editor

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.solnora.ralmera.ai.Selection
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

// Forwards its captured values and the argument to one of several editor callbacks, chosen by [kind].
private class DispatchFunction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    private val kind: Int,
) : (Any?) -> Any? {

    /**
     * Kinds 0, 1 and 2 pick specific helpers, and every other value falls through to
     * disposePlayersEffect.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Only kind 0 leaves fourth and p1 uncast, passing them on as Any?.
        0 -> selectAt(
            first as SelectController,
            second as Bitmap,
            third as Draft,
            fourth,
            fifth as SelectState,
            p1
        )
        // A capture of the wrong type throws ClassCastException here, when the function is
        // invoked, not when it is constructed.
        1 -> eraseWithSelection(
            first as EraserState,
            second as Selection,
            third as Context,
            fourth as List<*>,
            fifth as Ref.ObjectRef<*>,
            p1 as Bitmap
        )
        2 -> applyEraserStrokes(
            first as EraserState,
            second as CoroutineScope,
            third as MutableState<*>,
            fourth as Context,
            fifth as MutableState<*>,
            p1 as List<*>
        )
        else -> disposePlayersEffect(
            first as ExoPlayer?,
            second as ExoPlayer?,
            third as Draft,
            fourth as CoroutineScope,
            fifth as Context,
            p1 as DisposableEffectScope
        )
    }

}
