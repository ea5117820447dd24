package com.solnora.ralmera

/** Actions available from the Home screen. */
interface HomeActions {
    fun newVideo()
    /**
     * tool may be omitted and then defaults to null.
     */
    fun editPhoto(tool: String? = null)
    fun collage()
    fun open(draftId: String)
}
