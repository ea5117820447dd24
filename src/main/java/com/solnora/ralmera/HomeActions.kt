package com.solnora.ralmera

/** Actions available from the Home screen. */
interface HomeActions {
    fun newVideo()
    /**
     * path may be omitted and then defaults to null.
     */
    fun editPhoto(path: String? = null)
    fun collage()
    fun open(draftId: String)
}
