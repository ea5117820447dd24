package com.solnora.ralmera.editor

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.solnora.ralmera.model.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Saves the draft and writes a fresh thumbnail in the background when disposed.
 */
class SaveOnDispose(private val draft: Draft, private val scope: CoroutineScope, private val ctx: Context) : DisposableEffectResult {
    override fun dispose() {
        // saveNow runs on the calling thread before the job starts; only thumbnail rendering moves
        // to Dispatchers.IO.
        draft.saveNow()
        scope.launch(Dispatchers.IO) {
            saveCollageThumbnail(ctx, draft)
        }
    }
}

/** Saves the latest draft and writes the rendered preview when the editor leaves. */
class PhotoSaveOnDispose(
    private val draft: Draft,
    private val rendered: MutableState<Bitmap?>,
    private val scope: CoroutineScope,
    private val project: Project,
) : DisposableEffectResult {
    override fun dispose() {
        // The draft is saved synchronously, before the preview write is launched.
        draft.saveNow()
        // Skipped when nothing was rendered; the write runs only if the given scope is still
        // active after disposal.
        rendered.value?.let { bitmap -> scope.launch(Dispatchers.IO) { saveRenderedPreview(project, bitmap) } }
    }
}
