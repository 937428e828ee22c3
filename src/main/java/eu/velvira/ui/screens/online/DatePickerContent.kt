package eu.velvira.ui.screens.online

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable

/**
 * Conteúdo principal do DatePickerDialog (o componente DatePicker em si).
 * Composable que encapsula o slot content (que é ColumnScope.() -> Unit,
 * portanto exige receiver ColumnScope mesmo sem usar colunas diretamente).
 */
@Suppress("UnusedReceiverParameter")
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
internal fun ColumnScope.DatePickerContent(datePickerState: DatePickerState) {
    // The caller owns datePickerState; DatePicker only reads and updates its selection, so the
    // chosen date is read from that state rather than returned here.
    DatePicker(
        state = datePickerState,
    )
}
