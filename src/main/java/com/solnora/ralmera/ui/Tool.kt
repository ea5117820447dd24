package com.solnora.ralmera.ui

import D0.f_2

/** An editor tool entry with its id, display label and icon. */
data class Tool(val id: String, val label: String, val icon: f_2)
