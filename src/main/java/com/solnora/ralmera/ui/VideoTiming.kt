package com.solnora.ralmera.ui

import P3.e_2

/** Total length and current position of a video in ms, plus a preview callback. */
class VideoTiming(
    val totalMs: Long, val posMs: Long, val onPreview: e_2,
)
