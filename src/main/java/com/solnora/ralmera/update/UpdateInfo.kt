/*
 * Plain value holder for one update's version, APK link, checksum and notes.
 */
package com.solnora.ralmera.update

data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val sha256: String,
    val notes: List<String>,
)
