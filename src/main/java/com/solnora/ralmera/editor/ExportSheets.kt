package com.solnora.ralmera.editor

import V.a_2
import V.b_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun pngOption() {
    Text("PNG")
}

@Composable
private fun jpegOption() {
    Text("JPEG")
}

@Composable
private fun RowScope.cancelTextButton() {
    Text("Cancel")
}

@Composable
private fun RowScope.okOutlinedButton() {
    Text("OK")
}

@Composable
private fun RowScope.keepEditingButton() {
    Text("Keep editing")
}

/**
 * The RowScope receiver fits a Material button's content slot.
 */
@Composable
fun RowScope.saveButton() {
    // Null description leaves the icon out of accessibility, since the Text beside it already
    // names the action.
    Icon(a_2.h(), contentDescription = null)
    // Leading spaces separate the label from the icon.
    Text(text = "  Save")
}

@Composable
fun RowScope.shareButton() {
    Icon(b_2.m(), contentDescription = null)
    Text(text = "  Share")
}

@Composable
private fun RowScope.shareOutlinedIconButton() {
    Icon(b_2.m(), contentDescription = null)
    Text(text = "  Share")
}

@Composable
private fun RowScope.saveFilledButton() {
    Icon(a_2.h(), contentDescription = null)
    Text(text = "  Save")
}

@Composable
private fun RowScope.outlinedShareButton() {
    Icon(b_2.m(), contentDescription = null)
    Text(text = "  Share")
}
