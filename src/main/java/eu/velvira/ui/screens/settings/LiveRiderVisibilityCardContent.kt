/*
 * Renders a settings card where the user picks who can see them from four fixed modes in a
 * read-only exposed dropdown. The chosen mode lives in the MutableState handed to the constructor,
 * so the caller owns it and sees each pick, while the menu's open flag is local remembered state
 * read and written only through the companion helpers. Picking "Friends only" or "Custom list"
 * adds a divider and a "Manage list" button under the dropdown.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import eu.velvira.ui.theme.Spacing

@OptIn(ExperimentalMaterial3Api::class)
private class LiveRiderVisibilityCardContent(private val visibilityMode: MutableState<String>) {
  @Composable
  fun ColumnScope.invoke() {
    Column(
      modifier = Modifier.fillMaxWidth().padding(Spacing.medium),
      verticalArrangement = Arrangement.spacedBy(Spacing.medium),
    ) {
      Text(
        text = "Who can see me:",
        style = MaterialTheme.typography.bodyLarge,
        fontWeight = FontWeight.Medium,
      )
      // Remembered so the menu's open or closed state survives recomposition; it starts closed.
      val visibilityExpanded = remember { mutableStateOf(false) }
      // The remembered lambdas below capture visibilityExpanded, which is itself remembered and
      // keeps the same object, so reusing them across recompositions still writes the live state.
      ExposedDropdownMenuBox(
        expanded = isVisibilityExpanded(visibilityExpanded),
        onExpandedChange = remember {
          { expanded: Boolean -> setVisibilityExpanded(visibilityExpanded, expanded) }
        },
      ) {
        // With readOnly set and onValueChange doing nothing, the field only shows the current
        // mode; only a menu item click changes it.
        OutlinedTextField(
          value = visibilityMode.value,
          onValueChange = OutlinedTextField@{},
          readOnly = true,
          modifier = Modifier.fillMaxWidth().menuAnchor(),
          trailingIcon = {
            ExposedDropdownMenuDefaults.TrailingIcon(expanded = isVisibilityExpanded(visibilityExpanded))
          },
          colors = ExposedDropdownMenuDefaults.outlinedTextFieldColors(),
        )
        ExposedDropdownMenu(
          expanded = isVisibilityExpanded(visibilityExpanded),
          onDismissRequest = remember { { setVisibilityExpanded(visibilityExpanded, false) } },
        ) {
          for (mode in listOf("Everyone", "Friends only", "Specific group", "Custom list")) {
            // The click lambda is keyed by mode, so a lambda cached at one loop position is
            // rebuilt if a different mode ends up there.
            DropdownMenuItem(
              text = { Text(mode) },
              onClick = remember(mode) {
                {
                  // The mode is set first, then the menu is closed.
                  visibilityMode.value = mode
                  setVisibilityExpanded(visibilityExpanded, false)
                }
              },
            )
          }
        }
      }
      // These labels must match the strings in the menu list exactly; renaming one there without
      // changing it here hides the button.
      if (visibilityMode.value == "Friends only" ||
        visibilityMode.value == "Custom list"
      ) {
        HorizontalDivider()
        TextButton(
          onClick = {},
          modifier = Modifier.fillMaxWidth(),
          content = { Text("Manage list") },
        )
      }
    }
  }

  companion object {
    private fun isVisibilityExpanded(state: MutableState<Boolean>): Boolean = state.value

    private fun setVisibilityExpanded(state: MutableState<Boolean>, value: Boolean) {
      state.value = value
    }
  }
}
