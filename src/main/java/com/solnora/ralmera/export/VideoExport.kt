/*
 * Turns a Project into a Media3 Transformer export. composition builds one sequence from the
 * trimmed, frame-rate-limited, resized clips with burned-in overlays, plus an optional looping
 * music-only sequence. transformer configures H.264/AAC encoding with a bitrate derived from the
 * output size. TimedOverlay redraws animated overlays per frame, keeping one bitmap between
 * unchanged states. Both entry points call ExportMath.outputSize the same way, so frame size and
 * requested bitrate stay consistent.
 */
package com.solnora.ralmera.export

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.ChannelMixingAudioProcessor
import androidx.media3.common.audio.ChannelMixingMatrix
import androidx.media3.common.audio.SpeedProvider
import androidx.media3.common.util.Util
import androidx.media3.effect.BitmapOverlay
import androidx.media3.effect.FrameDropEffect
import androidx.media3.effect.OverlayEffect
import androidx.media3.effect.Presentation
import androidx.media3.effect.TextureOverlay
import androidx.media3.transformer.Composition
import androidx.media3.transformer.DefaultEncoderFactory
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.Effects
import androidx.media3.transformer.Transformer
import androidx.media3.transformer.VideoEncoderSettings
import com.google.common.collect.ImmutableList
import com.solnora.ralmera.model.ExportMath
import com.solnora.ralmera.model.Overlay
import com.solnora.ralmera.model.OverlayAnim
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.Timeline
import com.solnora.ralmera.render.OverlayRenderer

object VideoExport {

    /**
     * Builds the composition for [p] and returns it together with the static overlay bitmap, if any.
     */
    fun composition(p: Project): Pair<Composition, Bitmap?> {
        // Every clip is scaled to the same output frame.
        val size = ExportMath.outputSize(p.clips, p.export.resolution)
        val width = size.first
        val height = size.second
        val totalMs = Timeline.totalMs(p.clips)
        // This flag picks which overlay path below is built; with no overlays neither is.
        val dynamic = OverlayRenderer.dynamic(p.overlays)
        // Two overlay paths: a STATIC (non-animated) overlay is a cached bitmap held for the whole
        // timeline; an ANIMATED one re-times each frame to t/totalMs via [TimedOverlay]. Both burn in.
        val staticOverlay = if (p.overlays.isNotEmpty() && !dynamic) {
            OverlayRenderer.frame(p.overlays, width, height)
        } else null
        val dynamicOverlay = if (p.overlays.isNotEmpty() && dynamic) {
            TimedOverlay(p.overlays, totalMs, width, height)
        } else null
        val emptyEffects = emptyList<AudioProcessor>()
        val clipItems = p.clips.map { clip ->
            val clipUri = Uri.parse(clip.uri)
            val mediaItem = clippedItem(clipUri, clip.trimStartMs, clip.trimEndMs)
            val videoEffects = ArrayList<androidx.media3.common.Effect>()
            // Frames are dropped to the export fps first, so later effects handle only kept
            // frames. Resizing then makes every frame width by height, letterboxed if the aspect
            // ratio differs. Overlays, built at that same size, come last so they cover the frame
            // exactly.
            videoEffects.add(FrameDropEffect.createDefaultFrameDropEffect(p.export.fps.toFloat()))
            videoEffects.add(Presentation.createForWidthAndHeight(width, height, Presentation.LAYOUT_SCALE_TO_FIT))
            if (staticOverlay != null) {
                videoEffects.add(OverlayEffect(ImmutableList.of<TextureOverlay>(BitmapOverlay.createStaticBitmapOverlay(staticOverlay))))
            }
            if (dynamicOverlay != null) {
                // One TimedOverlay instance is shared by every clip item, so its bitmap and last
                // key are shared too.
                videoEffects.add(OverlayEffect(ImmutableList.of<TextureOverlay>(dynamicOverlay)))
            }
            val itemBuilder = EditedMediaItem.Builder(mediaItem)
            // Must agree with trackTypes below: a muted project declares a video-only sequence.
            itemBuilder.setRemoveAudio(p.muteOriginal)
            itemBuilder.setEffects(Effects(emptyEffects, videoEffects))
            // Normal speed adds no provider; a rate of 2.0 plays the clip twice as fast, halving
            // its length in the output.
            if (clip.speed != 1f) {
                itemBuilder.setSpeed(constantSpeed(clip.speed))
            }
            itemBuilder.build()
        }
        val trackTypes = if (p.muteOriginal) setOf(C.TRACK_TYPE_VIDEO) else setOf(C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_VIDEO)
        val clipSequence = EditedMediaItemSequence.Builder(trackTypes)
        clipSequence.addItems(clipItems)
        val sequences = mutableListOf(clipSequence.build())
        // Music goes into its own looping, audio-only sequence.
        val music = p.music
        if (music != null) {
            val musicUri = Uri.parse(music.uri)
            val mediaItem = clippedItem(musicUri, music.trimStartMs, music.trimEndMs)
            val itemBuilder = EditedMediaItem.Builder(mediaItem)
            itemBuilder.setRemoveVideo(true)
            itemBuilder.setEffects(Effects(ImmutableList.of(volume(music.volume)), emptyList()))
            val musicItem = itemBuilder.build()
            val musicSequence = EditedMediaItemSequence.Builder(setOf(C.TRACK_TYPE_AUDIO))
            musicSequence.addItem(musicItem)
            // A looping sequence repeats until the non-looping clip sequence ends, so short music
            // still covers the whole video.
            musicSequence.setIsLooping(true)
            sequences.add(musicSequence.build())
        }
        val composition = Composition.Builder(sequences).build()
        // The bitmap is null when there are no overlays or when they are animated.
        return Pair(composition, staticOverlay)
    }

    /**
     * A BitmapOverlay that redraws the overlays' animated state for each frame's time into one
     * reused ARGB_8888 buffer of the output size.
     */
    class TimedOverlay(
        private val list: List<Overlay>, private val totalMs: Long, width: Int, height: Int
    ) : BitmapOverlay() {
        private var lastKey: List<Any?>? = null
        private val bmp: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        private val canvas = Canvas(bmp)

        override fun getBitmap(presentationTimeUs: Long): Bitmap {
            // Integer division to milliseconds: 1_500_999 µs becomes 1500 ms.
            val t = presentationTimeUs / 1000
            // The key is the list of per-overlay states, compared element by element with equals
            // against the previous call's key.
            val key = list.map { OverlayAnim.state(it, t, totalMs) }
            // Re-render only when the overlays' animated state changed; otherwise reuse the last bitmap.
            if (key != lastKey) {
                // The buffer is reused, so without clearing, the previous frame's drawing would
                // remain under the new one.
                bmp.eraseColor(Color.TRANSPARENT)
                OverlayRenderer.drawAt(canvas, list, bmp.width, bmp.height, t, totalMs)
                lastKey = key
            }
            // The same Bitmap instance is returned on every call, so its contents change between
            // frames.
            return bmp
        }
    }

    /** The media at [uri] clipped to [startMs]..[endMs], for a clip and for the music alike. */
    private fun clippedItem(uri: Uri, startMs: Long, endMs: Long): MediaItem {
        val clipping = MediaItem.ClippingConfiguration.Builder()
        // Util.msToUs converts each bound from milliseconds to microseconds, e.g. 2500 ms becomes
        // 2_500_000 µs.
        val startUs = Util.msToUs(startMs)
        clipping.setStartPositionUs(startUs)
        val endUs = Util.msToUs(endMs)
        clipping.setEndPositionUs(endUs)
        return MediaItem.Builder().setUri(uri).setClippingConfiguration(clipping.build()).build()
    }

    fun volume(multiplier: Float): AudioProcessor {
        val processor = ChannelMixingAudioProcessor()
        // The processor selects a matrix by input channel count: this one maps mono input to both
        // stereo outputs, scaled by multiplier (0.5 halves the amplitude).
        val left = ChannelMixingMatrix.createForConstantGain(1, 2).scaleBy(multiplier)
        processor.putChannelMixingMatrix(left)
        // This one keeps stereo input as stereo, scaling each channel by the same multiplier.
        val right = ChannelMixingMatrix.createForConstantGain(2, 2).scaleBy(multiplier)
        processor.putChannelMixingMatrix(right)
        return processor
    }

    fun constantSpeed(
        rate: Float
    ): SpeedProvider = object : SpeedProvider {
        override fun getSpeed(
            presentationTimeUs: Long
        ) = rate

        override fun getNextSpeedChangeTimeUs(
            presentationTimeUs: Long
        ) = C.TIME_UNSET
    }

    fun transformer(
        ctx: Context,
        p: Project,
        listener: Transformer.Listener
    ): Transformer {
        // Same size computation as composition, so the requested bitrate matches the actual output
        // frame.
        val size = ExportMath.outputSize(p.clips, p.export.resolution)
        val width = size.first
        val height = size.second
        val encoderBuilder = DefaultEncoderFactory.Builder(ctx)
        val videoBitrate = ExportMath.videoBitrate(width, height, p.export.fps)
        encoderBuilder.setRequestedVideoEncoderSettings(VideoEncoderSettings.Builder().setBitrate(videoBitrate).build())
        // With fallback, the factory may pick encoder settings the device supports when the
        // requested ones are not.
        encoderBuilder.setEnableFallback(true)
        val encoderFactory = encoderBuilder.build()
        val builder = Transformer.Builder(ctx)
        // Output is fixed to H.264 video and AAC audio, whatever the input codecs are.
        builder.setVideoMimeType(MimeTypes.VIDEO_H264)
        builder.setAudioMimeType(MimeTypes.AUDIO_AAC)
        builder.setEncoderFactory(encoderFactory)
        builder.addListener(listener)
        return builder.build()
    }

}
