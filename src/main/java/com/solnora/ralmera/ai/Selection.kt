/*
 * Pairs a selection mask with whether AI produced it.
 */
package com.solnora.ralmera.ai

data class Selection(val mask: Mask, val byAi: Boolean)
