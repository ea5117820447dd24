/*
 * Holds the app-wide context and three stores, each built in its own folder under filesDir by
 * init. Every property throws if it is read before init runs.
 */
package com.solnora.ralmera

import android.content.Context

import com.solnora.ralmera.library.LookLibrary
import com.solnora.ralmera.library.StickerLibrary
import com.solnora.ralmera.model.DraftStore

import java.io.File

/** Service locator holding the app-wide stores, set up by [init]. */
object Deps {
    lateinit var app: Context
        private set

    lateinit var drafts: DraftStore
        private set

    lateinit var library: StickerLibrary
        private set

    lateinit var looks: LookLibrary
        private set

    fun init(ctx: Context) {
        // Repeat calls with the same application context do nothing; a different context rebuilds
        // all stores.
        if (::app.isInitialized && app === ctx.applicationContext) return
        app = ctx.applicationContext
        drafts = DraftStore(File(app.filesDir, "drafts"))
        library = StickerLibrary(File(app.filesDir, "library"))
        looks = LookLibrary(File(app.filesDir, "looks"))
    }
}
