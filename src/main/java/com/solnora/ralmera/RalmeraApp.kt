package com.solnora.ralmera

import android.app.Application
import com.solnora.ralmera.library.StickerLibrary
import kotlin.concurrent.thread

/** Installs the crash log (and with it the AI crash breaker's start check) and the app-wide stores. */
class RalmeraApp : Application() {
    override fun onCreate() {
        super.onCreate()
        CrashLog.install(this)
        Deps.init(this)
        // Deleted stickers are reclaimed here, off the main thread, but for those a saved draft still uses.
        val library = Deps.library; val drafts = Deps.drafts
        thread(name = "sticker-purge") {
            library.purge(drafts.list().flatMapTo(HashSet()) { StickerLibrary.referencedIds(it.toJson().toString()) })
        }
    }
}
