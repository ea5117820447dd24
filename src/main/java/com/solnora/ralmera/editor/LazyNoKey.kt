package com.solnora.ralmera.editor

/** Stateless singleton that yields null for any item. */
object LazyNoKey : (Any?) -> Nothing? { override fun invoke(p1: Any?): Nothing? = null }
