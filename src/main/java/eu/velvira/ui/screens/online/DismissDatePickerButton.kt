package eu.velvira.ui.screens.online

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Botão "Dismiss" (TextButton) do DatePickerDialog.
 * Composable que encapsula o slot dismissButton; fecha o diálogo ao ser clicado.
 */
@Composable
internal fun DismissDatePickerButton(showDatePicker: MutableState<Boolean>) {
    // Remembered without keys, so the lambda keeps the first state passed in; callers must keep
    // passing that same MutableState.
    TextButton(onClick = remember { { showDatePicker.value = false } }) {
        Text(text = "Dismiss")
    }
}
