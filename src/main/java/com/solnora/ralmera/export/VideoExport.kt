package com.solnora.ralmera.export

import A3.h_2
import B3.t_2
import K0.j_2
import L2.g_2
import R3.a_2
import V1.A_2
import V1.B_2
import V1.C_2
import V1.D_2
import V1.E_2
import V1.F_2
import V1.G_2
import V1.L_2
import V1.m0_2
import W1.m_2
import W1.u_2
import Y1.I_2
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import b3.c_2
import c2.Q_2
import c2.e_2
import c3.H_2
import c3.a0_2
import c3.q0_2
import c3.r0_2
import c3.s0_2
import c3.x0_2
import com.solnora.ralmera.model.ExportMath
import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.model.OverlayAnim
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.Timeline
import com.solnora.ralmera.render.OverlayRenderer
import java.util.Collections
import s3.O_2
import s3.o0_2

object VideoExport {

    /**
     * Builds the composition for [p] and returns it together with the static overlay bitmap, if any.
     */
    fun composition(p: Project): h_2<c3.l_2, Bitmap?> {
        // Every clip is scaled to the same output frame.
        val size = ExportMath.outputSize(p.clips, p.export.resolution)
        val width = (size.k as Number).toInt()
        val height = (size.l as Number).toInt()
        val totalMs = Timeline.totalMs(p.clips)
        val dynamic = OverlayRenderer.dynamic(p.overlays)
        // Two overlay paths: a STATIC (non-animated) overlay is a cached bitmap held for the whole
        // timeline; an ANIMATED one re-times each frame to t/totalMs via [TimedOverlay]. Both burn in.
        val staticOverlay = if (p.overlays.isNotEmpty() && !dynamic) {
            OverlayRenderer.frame(p.overlays, width, height)
        } else null
        val dynamicOverlay = if (p.overlays.isNotEmpty() && dynamic) {
            TimedOverlay(p.overlays, totalMs, width, height)
        } else null
        val emptyEffects = t_2.k
        val clipItems = p.clips.map { clip ->
            m0_2()
            val liveBuilder = D_2()
            val requestMetadata = G_2.a
            val clipUri = clip.uri?.let { Uri.parse(it) }
            val clipping = A_2()
            val startUs = I_2.F(clip.trimStartMs)
            // A negative trim start fails this check.
            c_2.m(startUs >= 0L)
            clipping.a = startUs
            val endUs = I_2.F(clip.trimEndMs)
            // Only Long.MIN_VALUE or a non-negative end passes this check.
            c_2.m(endUs == Long.MIN_VALUE || endUs >= 0L)
            clipping.b = endUs
            val clippingProperties = B_2(clipping).a()
            val localConfiguration = if (clipUri != null) {
                F_2(clipUri, null, null, Collections.emptyList(), o0_2.o, -9223372036854775807L)
            } else null
            val mediaItem = V1.I_2("", C_2(clippingProperties), localConfiguration, E_2(liveBuilder), L_2.B, requestMetadata)
            val videoEffects = ArrayList<Any>()
            // Effects run in list order: frame rate, then scaling to width by height, then
            // overlays. The overlay bitmaps are built at width by height, so they are added after
            // the scale to match the output frame.
            videoEffects.add(Q_2(p.export.fps))
            videoEffects.add(c2.o0_2.g(width, height))
            if (staticOverlay != null) {
                videoEffects.add(c2.m0_2(a_2.E(e_2.createStaticBitmapOverlay(staticOverlay))))
            }
            if (dynamicOverlay != null) {
                videoEffects.add(c2.m0_2(a_2.E(dynamicOverlay)))
            }
            val itemBuilder = c3.A_2(mediaItem)
            // This must agree with the track types chosen for the clip sequence below.
            itemBuilder.b = p.muteOriginal
            itemBuilder.f = H_2(emptyEffects, videoEffects)
            // A clip at exactly 1f gets no speed provider.
            if (clip.speed != 1f) {
                itemBuilder.g = constantSpeed(clip.speed)
            }
            c3.B_2(itemBuilder)
        }
        // Muting changes the declared track types, which must stay consistent with each item's
        // muteOriginal flag.
        val trackTypes = if (p.muteOriginal) a.a_2.H(2) else a.a_2.I(1, 2)
        val clipSequence = j_2(trackTypes)
        (clipSequence.m as O_2).d(clipItems)
        val sequences = a_2.k(c3.C_2(clipSequence))
        // Music goes into its own looping, audio-only sequence.
        val music = p.music
        // The music sequence is added only when music is set, and it goes after the clip sequence.
        if (music != null) {
            m0_2()
            val liveBuilder = D_2()
            val requestMetadata = G_2.a
            val musicUri = music.uri?.let { Uri.parse(it) }
            val clipping = A_2()
            val startUs = I_2.F(music.trimStartMs)
            c_2.m(startUs >= 0L)
            clipping.a = startUs
            val endUs = I_2.F(music.trimEndMs)
            c_2.m(endUs == Long.MIN_VALUE || endUs >= 0L)
            clipping.b = endUs
            val clippingProperties = B_2(clipping).a()
            val localConfiguration = if (musicUri != null) {
                F_2(musicUri, null, null, Collections.emptyList(), o0_2.o, -9223372036854775807L)
            } else null
            val mediaItem = V1.I_2("", C_2(clippingProperties), localConfiguration, E_2(liveBuilder), L_2.B, requestMetadata)
            val itemBuilder = c3.A_2(mediaItem)
            itemBuilder.c = true
            // Music gets only the volume effect and no video effects.
            itemBuilder.f = H_2(a_2.E(volume(music.volume)), emptyEffects)
            val musicItem = c3.B_2(itemBuilder)
            val musicSequence = j_2(a.a_2.H(1))
            (musicSequence.m as O_2).b(musicItem)
            musicSequence.l = true
            sequences.add(c3.C_2(musicSequence))
        }
        val compositionBuilder = Y1.L_2()
        // The clip sequence is always added above, so this check passes even when there are no
        // clips.
        c_2.l("The composition must contain at least one EditedMediaItemSequence.", sequences.isNotEmpty())
        compositionBuilder.f = s3.Q_2.j(sequences)
        compositionBuilder.b = m0_2.k
        compositionBuilder.c = H_2.c
        val composition = compositionBuilder.a()
        // The bitmap is null when there are no overlays or when any of them animates.
        return h_2(composition, staticOverlay)
    }

    /**
     * One width-by-height bitmap is reused for every frame. Callers get the same instance each
     * time, and its pixels are overwritten on later calls.
     */
    class TimedOverlay(
        private val list: List<Overlay>, private val totalMs: Long, width: Int, height: Int
    ) : e_2() {
        private var lastKey: List<Any?>? = null
        private val bmp: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        private val canvas = Canvas(bmp)

        override fun getBitmap(presentationTimeUs: Long): Bitmap {
            // Integer division truncates, for example 1,999,999 µs gives 1999 ms.
            val t = presentationTimeUs / 1000
            // Two frames whose per-overlay states are equal share one render, so this relies on
            // the states' equals.
            val key = list.map { OverlayAnim.state(it, t, totalMs) }
            // Re-render only when the overlays' animated state changed; otherwise reuse the last bitmap.
            if (key != lastKey) {
                // Clear first, or the previous frame's pixels would stay under the new drawing on
                // the reused bitmap.
                bmp.eraseColor(Color.TRANSPARENT)
                OverlayRenderer.drawAt(canvas, list, bmp.width, bmp.height, t, totalMs)
                lastKey = key
            }
            return bmp
        }
    }

    /**
     * Both channel entries get the same multiplier.
     */
    fun volume(multiplier: Float): W1.k_2 {
        val processor = m_2()
        val left = W1.n_2.a(1, 2).b(multiplier)
        val channels = processor.i
        channels.put(left.a, left)
        val right = W1.n_2.a(2, 2).b(multiplier)
        channels.put(right.a, right)
        return processor
    }

    /**
     * Returns rate for every presentation time and the same next-change value each call.
     */
    fun constantSpeed(
        rate: Float
    ): u_2 = object : u_2 {
        override fun getSpeed(
            presentationTimeUs: Long
        ) = rate

        override fun getNextSpeedChangeTimeUs(
            presentationTimeUs: Long
        ) = -9223372036854775807L
    }

    /**
     * Output codecs are fixed to video/avc and audio/mp4a-latm. Only the output size and fps feed
     * the bitrate.
     */
    fun transformer(
        ctx: Context,
        p: Project,
        listener: r0_2
    ): s0_2 {
        // The size must be derived exactly as in composition, or the bitrate targets a different
        // frame than the one encoded.
        val size = ExportMath.outputSize(p.clips, p.export.resolution)
        val width = (size.k as Number).toInt()
        val height = (size.l as Number).toInt()
        val encoderBuilder = c3.u_2(ctx)
        val videoBitrate = ExportMath.videoBitrate(width, height, p.export.fps)
        encoderBuilder.m = x0_2(videoBitrate, 1, -1, -1, 1.0f, -1, -1, -1L, -1, -1, -1)
        encoderBuilder.o = true
        val encoderFactory = c3.u_2(encoderBuilder)
        val builder = q0_2(ctx)
        val videoMimeType = V1.O_2.l("video/avc")
        // Each MIME type is checked for its kind before it is stored, and a mismatch fails here.
        c_2.p(V1.O_2.k(videoMimeType), "Not a video MIME type: %s", videoMimeType)
        builder.c = videoMimeType
        val audioMimeType = V1.O_2.l("audio/mp4a-latm")
        c_2.p(V1.O_2.h(audioMimeType), "Not an audio MIME type: %s", audioMimeType)
        builder.b = audioMimeType
        builder.l = encoderFactory
        builder.i.a(listener)
        val requested = builder.d
        val formatBuilder: g_2
        if (requested == null) {
            formatBuilder = g_2(2, 0.toByte())
            formatBuilder.b = -1
        } else {
            formatBuilder = requested.a()
        }
        val requestedAudio = builder.b
        if (requestedAudio != null) {
            formatBuilder.v(requestedAudio)
        }
        val requestedVideo = builder.c
        if (requestedVideo != null) {
            formatBuilder.w(requestedVideo)
        }
        // The merged format replaces builder.d, so the checks below read the requested sample
        // types.
        val requestedFormat = formatBuilder.b()
        builder.d = requestedFormat
        val sampleAudio = requestedFormat.b
        // Each requested sample type must be listed by the muxer factory for its track type, or
        // the check fails with the message.
        if (sampleAudio != null) {
            val muxerFactory = builder.m
            val trackType = V1.O_2.g(sampleAudio)
            c_2.A((muxerFactory.l as a0_2).a(trackType).contains(sampleAudio), "Unsupported sample MIME type %s", sampleAudio)
        }
        val sampleVideo = builder.d.c
        if (sampleVideo != null) {
            val muxerFactory = builder.m
            val trackType = V1.O_2.g(sampleVideo)
            c_2.A((muxerFactory.l as a0_2).a(trackType).contains(sampleVideo), "Unsupported sample MIME type %s", sampleVideo)
        }
        val muxerFactory = builder.m
        StringBuilder("Muxer.Factory ").append(muxerFactory)
        return s0_2(
            builder.a,
            builder.d,
            builder.e,
            builder.f,
            builder.g,
            builder.h,
            builder.i,
            builder.j,
            builder.k,
            builder.l,
            muxerFactory,
            builder.n,
            builder.o,
            builder.p,
            builder.q
        )
    }

}
