/*
 * Checks for, downloads and installs app updates, and reports progress through one shared state
 * flow. check() fetches a JSON description and sets status to Available, UpToDate or Failed. The
 * UI passes an Available result's UpdateInfo to downloadAndInstall(), which fetches the APK,
 * compares its SHA-256 and commits a PackageInstaller session. The session reports back through a
 * PendingIntent aimed at InstallStatusReceiver. Both calls run on Dispatchers.IO and use the same
 * fetch() helper.
 */
package com.solnora.ralmera.update

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import androidx.core.content.pm.PackageInfoCompat
import com.solnora.ralmera.Deps
import com.solnora.ralmera.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * Checks the update description at [Prefs.updateUrl], and downloads, verifies and installs the
 * APK it names through a PackageInstaller session, whose result goes to [InstallStatusReceiver].
 */
object Updates {
    /**
     * Every outcome of check() and downloadAndInstall() is one of these states; only Available and
     * Failed carry data.
     */
    sealed class Status {
        data object Idle : Status()
        data object Checking : Status()
        data object UpToDate : Status()
        data class Available(val info: UpdateInfo) : Status()
        data object Downloading : Status()
        data object Installing : Status()
        data class Failed(val message: String) : Status()
    }

    /**
     * Shared by all callers because Updates is an object, so tests reset it to Idle before each
     * run.
     */
    val status = MutableStateFlow<Status>(Status.Idle)

    /** Fetches the update description and compares its versionCode with the installed one. */
    suspend fun check() = withContext(Dispatchers.IO) {
        val ctx = Deps.app
        status.value = Status.Checking
        // Any exception in this block becomes the same Failed message: a bad URL, a non-200 reply,
        // malformed JSON, a missing key or a package lookup error.
        status.value = runCatching {
            val url = URL(Prefs.updateUrl(ctx))
            val o = JSONObject(String(fetch(url)))
            val info = UpdateInfo(
                versionCode = o.getInt("versionCode"),
                versionName = o.getString("versionName"),
                // A relative apkUrl is taken relative to the description's address.
                apkUrl = URL(url, o.getString("apkUrl")).toString(),
                sha256 = o.getString("sha256"),
                notes = o.optJSONArray("notes")?.let { a -> List(a.length()) { a.getString(it) } } ?: emptyList(),
            )
            val current = PackageInfoCompat.getLongVersionCode(ctx.packageManager.getPackageInfo(ctx.packageName, 0))
            // The Int from the description is compared with the installed Long. With 9 installed,
            // 10 gives Available, while 9 or lower gives UpToDate.
            if (info.versionCode > current) Status.Available(info) else Status.UpToDate
        }.getOrElse { Status.Failed("Couldn't check for updates") }
    }

    /** Downloads [info]'s APK, refuses it unless its SHA-256 matches, then commits an install session. */
    suspend fun downloadAndInstall(ctx: Context, info: UpdateInfo) = withContext(Dispatchers.IO) {
        status.value = Status.Downloading
        val apk = runCatching { fetch(URL(info.apkUrl)) }.getOrNull()
        if (apk == null) { status.value = Status.Failed("Download failed"); return@withContext }
        // Lowercase hex, two digits per byte, so a SHA-256 digest gives 64 characters in the same
        // form as the description's value.
        val sha = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
        // A mismatch returns before any install session is created, so a damaged download leaves
        // no session behind.
        if (!sha.equals(info.sha256, ignoreCase = true)) { status.value = Status.Failed("The download is damaged; not installed"); return@withContext }
        status.value = runCatching {
            val installer = ctx.packageManager.packageInstaller
            // The session id is also the PendingIntent request code below, so each session gets
            // its own PendingIntent.
            val id = installer.createSession(PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL))
            installer.openSession(id).use { s ->
                s.openWrite("update.apk", 0, apk.size.toLong()).use { out -> out.write(apk); s.fsync(out) }
                // FLAG_MUTABLE lets the installer add its status extras to the intent that
                // InstallStatusReceiver receives.
                val done = PendingIntent.getBroadcast(ctx, id, Intent(ctx, InstallStatusReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
                s.commit(done.intentSender)
            }
            // Installing means only that the commit was handed to the installer; the final result
            // arrives later through the receiver.
            Status.Installing
        }.getOrElse { Status.Failed("Install didn't start") }
    }

    /**
     * Reads the whole body into memory. Any status other than 200 throws, with a 15 s connect and
     * 30 s read timeout, and the connection is disconnected even on failure.
     */
    private fun fetch(url: URL): ByteArray {
        val conn = (url.openConnection() as HttpURLConnection).apply { connectTimeout = 15_000; readTimeout = 30_000 }
        try {
            if (conn.responseCode != HttpURLConnection.HTTP_OK) error("HTTP ${conn.responseCode}")
            return conn.inputStream.use { it.readBytes() }
        } finally {
            conn.disconnect()
        }
    }
}
