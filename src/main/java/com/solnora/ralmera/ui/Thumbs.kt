/*
 * Loads a project's cached JPEG thumbnail when it is fresh enough, and otherwise renders a new one
 * by project type and saves it. Rendering never throws: failures become null.
 */
package com.solnora.ralmera.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import com.solnora.ralmera.Deps
import com.solnora.ralmera.media.Media
import com.solnora.ralmera.model.Collage
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.ProjectType
import com.solnora.ralmera.render.CollageRenderer
import com.solnora.ralmera.render.PhotoRenderer
import java.io.FileOutputStream
import java.util.HashMap

/** Project thumbnails, cached on disk and regenerated when missing or older than the draft. */
object Thumbs {
    fun load(ctx: Context, p: Project): Bitmap? {
        val f = Deps.drafts.thumb(p.id)
        // A cache counts as fresh if written no more than 2000 ms before updatedAt. For example,
        // with updatedAt at 10000, a file timestamped 8500 is used but one timestamped 7900 is
        // regenerated.
        if (f.exists() && f.lastModified() >= p.updatedAt - 2000) {
            BitmapFactory.decodeFile(f.path)?.let { return it }
        }
        // If rendering fails, a stale cached file is still returned rather than nothing.
        val b = make(ctx, p) ?: return if (f.exists()) BitmapFactory.decodeFile(f.path) else null
        // The save result is ignored, so a failed write still returns the new bitmap.
        save(p.id, b)
        return b
    }

    fun make(ctx: Context, p: Project): Bitmap? = runCatching {
        when (p.type) {
            ProjectType.PHOTO -> Media.decode(ctx, PhotoRenderer.baseUri(p), 480)
                ?.let { PhotoRenderer.render(it, p, true) }

            // A video uses the frame at its first clip's trim start. A project with no clips gives
            // null.
            ProjectType.VIDEO -> p.clips.firstOrNull()?.let {
                Media.videoFrame(ctx, Uri.parse(it.uri), it.trimStartMs, 360)
            }

            ProjectType.COLLAGE -> {
                val (cw, ch) = Collage.canvasSize(p.aspectW, p.aspectH, 480)
                val bmp = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888)
                // Local to one call. Because getOrPut treats a null value as missing, cells that
                // decode to null are retried on each lookup.
                val bitmaps = HashMap<Int, Bitmap?>()
                CollageRenderer.draw(Canvas(bmp), p, cw.toFloat(), ch.toFloat()) { cellPhotoBitmap(bitmaps, p, ctx, it) }
                bmp
            }
        }
    }.getOrNull()

    private fun cellPhotoBitmap(
        cache: HashMap<Int, Bitmap?>,
        p: Project,
        ctx: Context,
        cell: Int,
    ): Bitmap? = cache.getOrPut(cell) {
        // A cell index past the project's cells yields no photo.
        val cp = p.cells.getOrNull(cell) ?: return@getOrPut null
        Media.decode(ctx, Uri.parse(cp.uri), 320)
    }

    /** Writes the thumbnail as JPEG to the project's thumb file. */
    fun save(id: String, b: Bitmap): Result<Boolean> = runCatching {
        // Written at JPEG quality 85. Write errors come back as a failed Result.
        FileOutputStream(Deps.drafts.thumb(id)).use { b.compress(Bitmap.CompressFormat.JPEG, 85, it) }
    }

    /**
     * Uses whole minutes, truncated. A 90 minute gap gives "1 h ago" and 3000 minutes gives "2 d
     * ago". Seven days or more shows a US month and day.
     */
    fun ago(now: Long, updatedAt: Long): String {
        val min = (now - updatedAt) / 60000
        return when {
            min < 1 -> "just now"
            min < 60 -> "$min min ago"
            min < 1440 -> "${min / 60} h ago"
            min < 10080 -> "${min / 1440} d ago"
            else -> java.text.SimpleDateFormat("MMM d", java.util.Locale.US).format(
                java.util.Date(updatedAt)
            )
        }
    }
}
