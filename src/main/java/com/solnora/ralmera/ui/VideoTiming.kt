package com.solnora.ralmera.ui

import com.solnora.ralmera.model.Overlay

/** Total length and current position of a video in ms, plus a preview callback. */
class VideoTiming(
    val totalMs: Long, val posMs: Long, val onPreview: (Overlay, String) -> Unit,
)
