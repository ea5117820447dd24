/*
 * Renders the project at one grid position as a DraftCard that opens it by id.
 */
package com.solnora.ralmera.ui

import androidx.compose.runtime.Composable
import com.solnora.ralmera.HomeActions
import com.solnora.ralmera.model.Project

/** One cell in the project (draft) grid. */
@Composable
fun ProjectsItemContent(items: List<Project>, index: Int, actions: HomeActions, onChanged: () -> Unit) {
    // Index must lie within items.
    val p = items[index]
    DraftCard(p, { actions.open(p.id) }, onChanged)
}
