/*
 * Holds fixed composable lambdas for the select tool: plain text labels, 18dp icons and button
 * contents with a RowScope receiver. Each lambda is a val on a singleton object, so it is created
 * once and the same instance is handed out on every read. Callers pass them into slot parameters.
 * The RowScope ones fit only slots that run their content inside a Row.
 */
package com.solnora.ralmera.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.InvertColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shared composable lambdas for the select tool's labels, icons and button contents.
 */
internal object SelectToolSlots {
  val newAreaLabel: @Composable () -> Unit = {
    Text("New area")
  }

  /**
   * A null contentDescription marks the icon as decorative, so accessibility services skip it. The
   * same applies to the other icons here.
   */
  val selectToolIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.Add, contentDescription = null, modifier = Modifier.size(18.dp))
  }

  /**
   * The RowScope receiver means this lambda can only run where a RowScope is in scope, such as a
   * button's content slot. The plain () -> Unit lambdas fit any slot.
   */
  val changeSelectionButton: @Composable RowScope.() -> Unit = {
    Text("Change selection")
  }

  val addLabel: @Composable () -> Unit = {
    Text("+ Add")
  }

  /**
   * The escape gives the Unicode minus sign rather than an ASCII hyphen.
   */
  val removeLabel: @Composable () -> Unit = {
    Text("\u2212 Remove")
  }

  val paintLabel: @Composable () -> Unit = {
    Text("Paint")
  }

  val eraseLabel: @Composable () -> Unit = {
    Text("Erase")
  }

  val linearLabel: @Composable () -> Unit = {
    Text("Linear")
  }

  val radialLabel: @Composable () -> Unit = {
    Text("Radial")
  }

  /** Edit icon, a small gap and the "Edit this area" text. */
  val editAreaButton: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.Edit, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("Edit this area")
  }

  val invertLabel: @Composable () -> Unit = {
    Text("Invert")
  }

  val invertColorsIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.InvertColors, contentDescription = null, modifier = Modifier.size(18.dp))
  }

  /**
   * This is text-only row content. Unlike editAreaButton (8dp gap) and deleteAreaButton (6dp gap),
   * it adds no icon or spacer.
   */
  val clearButton: @Composable RowScope.() -> Unit = {
    Text("Clear")
  }

  /** Delete icon, a small gap and the "Delete area" text. */
  val deleteAreaButton: @Composable RowScope.() -> Unit = {
    Icon(Icons.Rounded.Delete, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text("Delete area")
  }

  val getItButton: @Composable RowScope.() -> Unit = {
    Text("Get it")
  }

  /**
   * Like clearButton and getItButton, this one also needs a RowScope receiver.
   */
  val resetButton: @Composable RowScope.() -> Unit = {
    Text("Reset")
  }
}
