/*
 * Starts python3 serve.py on the given folder, and blocks until its first output line, whose text
 * after " at " becomes base. stderr is discarded, and close() kills the process. sha256 returns
 * lowercase hex in the same form Updates checks.
 */
package com.solnora.ralmera

import java.io.File
import java.security.MessageDigest

/** Runs stubs/serve.py over [dir] on 127.0.0.1; [base] is its address, ending in "/". */
class StubServer(val dir: File) : AutoCloseable {
    private val proc = ProcessBuilder("python3", File(System.getProperty("stubs.dir", "../stubs"), "serve.py").path, dir.path, "0")
        .redirectError(ProcessBuilder.Redirect.DISCARD).start()
    val base: String = proc.inputStream.bufferedReader().readLine().substringAfter(" at ")
    override fun close() = proc.destroy()
}

fun sha256(b: ByteArray) = MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }
