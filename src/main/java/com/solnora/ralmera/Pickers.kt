package com.solnora.ralmera

import android.net.Uri
import androidx.compose.runtime.staticCompositionLocalOf

/** The system pickers and permission requests, answered by [MainActivity]. */
interface Pickers {
    fun videos(onPicked: (List<Uri>) -> Unit)
    fun audioFile(onPicked: (Uri) -> Unit)
    fun photo(onPicked: (Uri) -> Unit)
    fun photos(count: Int, onPicked: (List<Uri>) -> Unit)
    fun permission(perm: String, onResult: (Boolean) -> Unit)
}

/** Null outside an activity that answers pickers (e.g. previews). */
val LocalPickers = staticCompositionLocalOf<Pickers?> { null }
