package com.solnora.ralmera

import android.app.Application

/** Installs the crash log (and with it the AI crash breaker's start check) and the app-wide stores. */
class RalmeraApp : Application() {
    override fun onCreate() {
        super.onCreate()
        CrashLog.install(this)
        Deps.init(this)
    }
}
