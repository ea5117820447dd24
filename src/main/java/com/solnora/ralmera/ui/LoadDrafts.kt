/*
 * Suspends to fetch the project list from Deps.drafts.
 */
package com.solnora.ralmera.ui

import com.solnora.ralmera.Deps
import com.solnora.ralmera.model.Project

suspend fun loadDrafts(): List<Project> = Deps.drafts.list()
