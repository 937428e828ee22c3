/*
 * Shows a centred prompt for a feature that needs sign-in. It holds no state; the caller supplies
 * the text and decides what Login and Cancel do.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import eu.velvira.ui.theme.Spacing

/** The gate in front of a feature that needs a signed-in user: what it is, Login, and Cancel. */
@Composable
fun LoginRequiredScreen(title: String, message: String, onLoginClick: () -> Unit, onDismiss: () -> Unit) {
    // spacedBy with CenterVertically puts medium gaps between the items and centres the whole
    // group on the screen.
    Column(
        modifier = Modifier.fillMaxSize().padding(Spacing.medium),
        verticalArrangement = Arrangement.spacedBy(Spacing.medium, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With a null contentDescription, accessibility services skip the icon and read the title
        // and message instead.
        Icon(Icons.Default.Lock, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Text(title, style = MaterialTheme.typography.titleLarge)
        Text(message, style = MaterialTheme.typography.bodyMedium)
        // Neither button navigates by itself; the callbacks passed in do all the work.
        Button(onClick = onLoginClick) { Text("Login") }
        TextButton(onClick = onDismiss) { Text("Cancel") }
    }
}
