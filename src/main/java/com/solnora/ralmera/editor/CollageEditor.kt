/*
 * Private stateless composables supply the fixed labels and icons for editor controls; each emits
 * one Text or Icon for callers to place inside their own buttons or rows.
 */
package com.solnora.ralmera.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Redo
import androidx.compose.material.icons.automirrored.rounded.Undo
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.solnora.ralmera.model.Collage

@Composable
private fun widthLabel() =
    Text("Width")

@Composable
private fun heightLabel() =
    Text("Height")

@Composable
private fun customLabel() =
    Text("Custom")

/**
 * The count is read from Collage.LAYOUTS on each composition, so five layouts display "All 5".
 */
@Composable
private fun allLayoutsLabel() =
    Text("All " + Collage.LAYOUTS.size)

/**
 * The second argument is the accessibility content description; auto-mirrored icons flip in
 * right-to-left layouts.
 */
@Composable
private fun undoIcon() =
    Icon(Icons.AutoMirrored.Rounded.Undo, "Undo")

@Composable
private fun redoIcon() =
    Icon(Icons.AutoMirrored.Rounded.Redo, "Redo")

/**
 * The RowScope receiver limits calls to Row content, such as a button's slot.
 */
@Composable
private fun RowScope.fitOutlinedButton() =
    Text("Fit")

@Composable
private fun RowScope.replaceOutlinedButton() =
    Text("Replace")

@Composable
private fun RowScope.setButton() =
    Text("Set")

@Composable
private fun RowScope.removeOutlinedButton() =
    Text("Remove")

@Composable
private fun RowScope.saveButton() =
    Text("Save")
