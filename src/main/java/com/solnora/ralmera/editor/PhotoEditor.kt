/*
 * Builds the contents of the editor toolbar's controls: icon-plus-text rows for buttons that are
 * placed inside a caller's Row, plain text labels, and standalone undo and redo icons.
 */
package com.solnora.ralmera.editor

import V.b_2
import W1.f_2
import a.a_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.RotateLeft
import androidx.compose.material.icons.rounded.RotateRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
internal fun RowScope.flipButton() {
    Icon(b_2.i(), null)
    // The leading space keeps the label off the icon, and the icon's null content description
    // leaves this text as the only thing read out.
    Text(" Flip")
}

@Composable
internal fun undoIcon() {
    Icon(a_2.B(), "Undo")
}

@Composable
internal fun RowScope.saveButton() {
    Text("Save")
}

@Composable
internal fun fullLabel() = Text("Full")

@Composable
internal fun freeLabel() = Text("Free")

@Composable
internal fun RowScope.rotateRightButton() {
    val rotateRightIcon: ImageVector = Icons.Rounded.RotateRight
    Icon(imageVector = rotateRightIcon, contentDescription = null)
    Text(" Right")
}

@Composable
internal fun RowScope.rotateLeftButton() {
    Icon(imageVector = Icons.Rounded.RotateLeft, contentDescription = null)
    Text(" Left")
}

@Composable
internal fun redoIcon() {
    // Redo, like undo, has no text beside it, so the icon carries its own description.
    Icon(f_2.x(), "Redo")
}

@Composable
internal fun RowScope.resetButton() {
    Text("Reset")
}
