/*
 * Renders a photo-source prompt above two full-width buttons, and each button sets the caller's
 * hasPhoto to true and showPhotoDialog to false in one click. The caller owns both flags, so its
 * composables that read them recompose with the new values.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Both parameters are MutableState so this picker can write the caller's flags directly instead of
 * returning a result.
 */
@Composable
private fun PhotoSourceOptions(
    hasPhoto: MutableState<Boolean>,
    showPhotoDialog: MutableState<Boolean>
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text("Choose photo source:")
        OutlinedButton(
            onClick = {
                hasPhoto.value = true
                showPhotoDialog.value = false
            },
            modifier = Modifier.fillMaxWidth()
        ) { Text("📷 Take Photo") }
        OutlinedButton(
            onClick = {
                hasPhoto.value = true
                showPhotoDialog.value = false
            },
            modifier = Modifier.fillMaxWidth()
        ) { Text("🖼️ Choose from Gallery") }
    }
}
