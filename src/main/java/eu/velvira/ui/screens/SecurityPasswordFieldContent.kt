/*
 * Draws the password prompt shown before biometrics are enabled, reading and writing two
 * caller-owned states: the typed password and an optional error message. Editing the field stores
 * the new text and clears the error. A non-null error marks the field as in error and shows the
 * message beneath it.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

@Composable
internal fun SecurityPasswordFieldContent(
    passwordForBiometric: MutableState<String>,
    passwordError: MutableState<String?>,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text("Enter your password to enable biometric authentication:")
        Spacer(Modifier.height(8.dp))

        val pwd = passwordForBiometric.value
        // Masks typed characters so the password is not shown on screen.
        val transformation = PasswordVisualTransformation()
        // Any non-null message marks the field as in error, whatever its text.
        val isError = passwordError.value != null

        // Typing a new password clears the previous error
        val onPasswordChange = remember {
            { value: String ->
                passwordForBiometric.value = value
                passwordError.value = null
            }
        }

        OutlinedTextField(
            value = pwd,
            onValueChange = onPasswordChange,
            label = { Text("Password") },
            isError = isError,
            visualTransformation = transformation,
            singleLine = true,
        )
        // The !! below relies on this null check of the same state.
        if (passwordError.value != null) {
            Text(
                text = passwordError.value!!,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}
