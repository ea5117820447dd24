/*
 * Runs one video export of a saved draft as a foreground service and publishes its progress
 * through a shared state flow. Callers use the companion's start and cancel, which send intents to
 * onStartCommand. There the draft is loaded, a Transformer writes an MP4 into the cache directory,
 * and a main-thread runnable polls progress every half second into the state and the notification.
 * Completion goes through finish, which copies the file into the media store, while errors go
 * through fail. The state lives in the companion, so it outlives the service until reset sets
 * Idle.
 */
package com.solnora.ralmera.export

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.MediaStore
import androidx.media3.transformer.Composition
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import com.solnora.ralmera.Deps
import com.solnora.ralmera.media.Media
import com.solnora.ralmera.model.ExportMath
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Foreground video export: the draft's composition through Transformer into Movies › Ralmera. */
class ExportService : Service() {
    companion object {
        /**
         * Screens can observe this without binding; Done or Failed stays here after the service
         * stops.
         */
        private val _state = MutableStateFlow<ExportState>(ExportState.Idle)
        val state: StateFlow<ExportState> = _state

        fun start(ctx: Context, projectId: String) {
            val i = Intent(ctx, ExportService::class.java).putExtra("id", projectId)
            ctx.startForegroundService(i)
        }

        fun cancel(ctx: Context) {
            ctx.startService(Intent(ctx, ExportService::class.java).setAction("cancel"))
        }

        fun reset() { _state.value = ExportState.Idle }
    }

    /**
     * Non-null while an export runs; it serves as the busy flag and as the identity the progress
     * loop checks.
     */
    private var transformer: Transformer? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Cancel is sent with startService, so it can arrive when nothing is exporting; then only
        // the state and the service are reset.
        if (intent?.action == "cancel") {
            transformer?.cancel(); transformer = null
            _state.value = ExportState.Idle
            stop()
            return START_NOT_STICKY
        }
        val id = intent?.getStringExtra("id") ?: return START_NOT_STICKY
        // Called before the busy check and the load, so startForeground follows
        // startForegroundService even when the request is then dropped.
        foreground("Saving video…", 0)
        // One export at a time; a second start while running is ignored.
        if (transformer != null) return START_NOT_STICKY
        Deps.init(this)
        val p = Deps.drafts.load(id) ?: run { fail(id, "Draft not found"); return START_NOT_STICKY }
        val startTime = System.currentTimeMillis()
        val label = p.export.resolution.label
        // The name depends only on the draft id, so exporting the same draft again reuses the same
        // cache file.
        val tempName = "export_$id.mp4"
        val dest = File(cacheDir, tempName)
        _state.value = ExportState.Running(id, label, 0, startTime, null)
        val t = VideoExport.transformer(this, p, object : Transformer.Listener {
            override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                finish(id, dest, tempName, exportResult, startTime)
            }

            override fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) {
                dest.delete()
                fail(id, exportException.message ?: "Export failed")
            }
        })
        transformer = t
        try {
            // A synchronous throw from start goes to fail, which clears the field and stops the
            // service before any polling is posted.
            t.start(VideoExport.composition(p).first, dest.path)
        } catch (e: Exception) {
            fail(id, e.message ?: e.toString()); return START_NOT_STICKY
        }
        val holder = ProgressHolder()
        handler.post(object : Runnable {
            override fun run() {
                // Once the field holds another value or null, after finish, fail or cancel, the
                // loop ends without re-posting.
                if (transformer !== t) return
                if (t.getProgress(holder) == Transformer.PROGRESS_STATE_AVAILABLE) {
                    // For example, 40 percent after 20 s of running gives
                    // ExportMath.etaSeconds(40, 20000).
                    val pct = holder.progress
                    _state.value = ExportState.Running(id, label, pct, startTime,
                        ExportMath.etaSeconds(pct, System.currentTimeMillis() - startTime))
                    foreground("Saving video · $pct%", pct)
                }
                // Reposts even while progress is unavailable; only the identity check or stop ends
                // the loop.
                handler.postDelayed(this, 500)
            }
        })
        return START_NOT_STICKY
    }

    /** Moves the finished file into Movies › Ralmera and publishes Done. */
    private fun finish(id: String, dest: File, tempName: String, result: ExportResult, startTime: Long) {
        // Cleared first so the polling runnable stops on its next run.
        transformer = null
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, Media.fileName("Ralmera") + ".mp4")
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            // RELATIVE_PATH exists only from API 29; below that, the row is inserted without a
            // folder.
            if (Build.VERSION.SDK_INT >= 29) put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/Ralmera")
        }
        // Any exception from the insert or the copy becomes null and is reported through fail
        // below.
        val uri = runCatching {
            contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)?.also { u ->
                contentResolver.openOutputStream(u)!!.use { out -> dest.inputStream().use { it.copyTo(out) } }
            }
        }.getOrNull()
        // The size is read before the delete, because a deleted file reports a length of 0.
        val bytes = dest.length()
        dest.delete()
        if (uri == null) { fail(id, "Couldn't write $tempName to Movies"); return }
        _state.value = ExportState.Done(id, uri, bytes, System.currentTimeMillis() - startTime, result.videoEncoderName)
        stop()
    }

    private fun fail(id: String, message: String) {
        transformer = null
        _state.value = ExportState.Failed(id, message)
        stop()
    }

    private fun stop() {
        // Drops the pending progress runnable so it cannot update the notification after the
        // service stops.
        handler.removeCallbacksAndMessages(null)
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    private fun foreground(text: String, pct: Int) {
        val nm = getSystemService(NotificationManager::class.java)!!
        // Creating a channel whose id already exists adds no duplicate, so this runs on every
        // tick.
        nm.createNotificationChannel(NotificationChannel("export", "Video export", NotificationManager.IMPORTANCE_LOW))
        val n = Notification.Builder(this, "export").setSmallIcon(android.R.drawable.stat_sys_upload)
            .setContentTitle(text).setProgress(100, pct, pct == 0).setOngoing(true).build()
        // The fixed id 1 makes each call replace the same notification.
        if (Build.VERSION.SDK_INT >= 29) startForeground(1, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        else startForeground(1, n)
    }
}
