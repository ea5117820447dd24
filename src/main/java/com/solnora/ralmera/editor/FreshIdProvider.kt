package com.solnora.ralmera.editor

/** A no-arg provider of freshly generated ids (delegates to `newId` from VideoEditor.kt). */
private val FreshIdProvider: () -> String = { newId() }
