package com.solnora.ralmera.editor

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BookmarkAdd
import androidx.compose.material.icons.rounded.Colorize
import androidx.compose.material.icons.rounded.Compare
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.solnora.ralmera.ui.Raspberry

@Composable
fun fixWhiteButton() {
    Text("Fix white")
}

@Composable
fun iconButton() {
    Icon(
        imageVector = R3.a_2.w(),
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
}

/**
 * The receiver is RowScope, so this can only be called inside a Row, such as a Material3 button's
 * content slot. The body itself uses nothing from the scope.
 */
@Composable
fun RowScope.resetButton() {
    Text("Reset")
}

@Composable
fun RowScope.resetAllButton() {
    Text("Reset all")
}

@Composable
fun RowScope.resetPanelButton() {
    Text("Reset")
}

@Composable
fun RowScope.saveLookButton() {
    // contentDescription is null because the "Save look" text after it already names the action,
    // so accessibility services skip the icon.
    Icon(
        imageVector = Icons.Rounded.BookmarkAdd,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    // The 6.dp gap separates the icon from the label, matching compareRow.
    androidx.compose.foundation.layout.Spacer(Modifier.width(6.dp))
    Text("Save look")
}

@Composable
fun nameLabel() {
    Text("Name")
}

@Composable
fun RowScope.editLooksButton() {
    Text("Edit my looks")
}

@Composable
fun toolbarIcon() {
    Icon(
        imageVector = V.a_2.n(),
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
}

@Composable
fun RowScope.cancelButton() {
    Text("Cancel")
}

@Composable
fun colorizeIcon() {
    Icon(
        imageVector = Icons.Rounded.Colorize,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
}

@Composable
fun RowScope.doneButton() {
    Text("Done")
}

@Composable
fun RowScope.resetTextButton() {
    Text("Reset")
}

@Composable
fun closeTipIcon() {
    // Unlike the other icons, this one has a description, because no text labels the close action.
    Icon(
        imageVector = V.c_2.f(),
        contentDescription = "Close tip"
    )
}

@Composable
fun RowScope.saveButton() {
    Text("Save")
}

@Composable
fun compareRow() {
    Row(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Rounded.Compare,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Raspberry
        )
        androidx.compose.foundation.layout.Spacer(Modifier.width(6.dp))
        // The text color is a fixed value rather than one from MaterialTheme, so it stays the same
        // in every color scheme.
        Text(
            "Hold to compare",
            color = Color(0xFF221A1D),
            style = MaterialTheme.typography.labelLarge
        )
    }
}
