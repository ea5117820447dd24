package com.solnora.ralmera.render

import com.solnora.ralmera.Deps
import com.solnora.ralmera.ai.MaskMath
import com.solnora.ralmera.ai.SoftMask
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/** Gzipped soft-mask files kept in a project's drafts folder. */
object MaskFiles {
    fun file(projectId: String, name: String) = File(Deps.drafts.dir(projectId), name)

    /**
     * Any failure, such as a missing file, wrong magic or short data, yields null.
     */
    fun read(f: File): SoftMask? = runCatching {
        DataInputStream(GZIPInputStream(f.inputStream().buffered())).use { d ->
            val magic = d.readInt()
            require(magic == MAGIC)
            val w = d.readInt(); val h = d.readInt()
            // One byte per mask pixel, w*h in total, after the magic and the two sizes.
            val bytes = ByteArray(w * h); d.readFully(bytes)
            SoftMask(w, h, MaskMath.fromBytes(bytes))
        }
    }.getOrNull()

    @Throws(IOException::class)
    fun write(f: File, m: SoftMask) {
        f.parentFile?.mkdirs()
        // Written to a sibling first and renamed once complete, so a torn
        // write never takes the mask's final name.
        val tmp = File(f.parentFile, f.name + ".tmp")
        DataOutputStream(GZIPOutputStream(tmp.outputStream().buffered(8192))).use { d ->
            d.writeInt(MAGIC); d.writeInt(m.w); d.writeInt(m.h)
            d.write(MaskMath.toBytes(m.v))
        }
        // If the rename fails, the existing file is deleted and the rename tried once more.
        if (!tmp.renameTo(f)) { f.delete(); tmp.renameTo(f) }
    }

    private const val MAGIC = 0x43574D31 // "CWM1"
}
