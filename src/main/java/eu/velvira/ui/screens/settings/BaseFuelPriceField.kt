/*
 * Shows the base fuel price as a text field bound to a MutableState that the caller owns. Every
 * edit goes into that state, and reading it during composition makes the field recompose.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Euro
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

/** Single-line decimal field for the base fuel price. */
class BaseFuelPriceField internal constructor(private val baseFuelPriceState: MutableState<String>) {
  /**
   * Item is a member extension on LazyItemScope, so it must be called inside a lazy list item with
   * this field in scope, e.g. with(field) { Item() }.
   */
  @Composable
  fun LazyItemScope.Item() {
    // The text is kept exactly as typed, including empty or non-numeric input; the decimal
    // keyboard is only a hint and blocks nothing.
    OutlinedTextField(
      value = baseFuelPriceState.value,
      onValueChange = { baseFuelPriceState.value = it },
      label = { Text("Base fuel price (EUR)") },
      placeholder = { Text("e.g. 1") },
      leadingIcon = { Icon(Icons.Default.Euro, contentDescription = null) },
      supportingText = { Text("This will be used to calculate the percentage better than base fuel") },
      keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
      singleLine = true,
      modifier = Modifier.fillMaxWidth(),
    )
  }
}
