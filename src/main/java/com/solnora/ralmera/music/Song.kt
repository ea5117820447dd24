/*
 * Describes one device audio track by its content URI string plus display metadata.
 */
package com.solnora.ralmera.music

data class Song(
    val uri: String,
    val title: String,
    val artist: String,
    val album: String,
    val durationMs: Long,
)
