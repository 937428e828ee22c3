package eu.velvira.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import eu.velvira.auth.AuthManager
import eu.velvira.ui.theme.Spacing
import kotlinx.coroutines.launch

/** New account through AuthManager.register; onRegisterClick runs once registered and signed in. */
@Composable
fun RegisterScreenUI(onRegisterClick: () -> Unit, onLoginClick: () -> Unit) {
    val username = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val register: () -> Unit = {
        error.value = null
        if (password.value != confirmPassword.value) {
            error.value = "Passwords do not match"
        } else {
            scope.launch {
                AuthManager.register(username.value.trim(), email.value.trim(), password.value)
                    .onSuccess { onRegisterClick() }
                    .onFailure { error.value = it.message }
            }
        }
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = androidx.compose.foundation.layout.PaddingValues(Spacing.medium),
        verticalArrangement = Arrangement.spacedBy(Spacing.medium)
    ) {
        RegisterLazyItems(username, email, password, confirmPassword, register, onLoginClick)(this)
        error.value?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
    }
}

/** The graph's form of the register screen. */
@Composable
fun RegisterScreen(onNavigateToLogin: () -> Unit, onRegisterSuccess: () -> Unit) =
    RegisterScreenUI(onRegisterClick = onRegisterSuccess, onLoginClick = onNavigateToLogin)

@Composable
internal fun RegisterHeaderContent() = Text("Create Account", style = MaterialTheme.typography.headlineMedium)

@Composable
internal fun UsernameContent(value: MutableState<String>) = Field(value, "Display name")

@Composable
internal fun EmailContent(value: MutableState<String>) = Field(value, "Email", KeyboardType.Email)

@Composable
internal fun PasswordContent(value: MutableState<String>) = Field(value, "Password", KeyboardType.Password)

@Composable
internal fun ConfirmPasswordContent(value: MutableState<String>) = Field(value, "Confirm password", KeyboardType.Password)

@Composable
internal fun RegisterButtonContent(onRegister: () -> Unit) =
    Button(onClick = onRegister, modifier = Modifier.fillMaxWidth()) { Text("Register") }

@Composable
internal fun LoginLinkContent(onLogin: () -> Unit) = TextButton(onClick = onLogin) { Text("Have an account? Login") }

@Composable
private fun Field(value: MutableState<String>, label: String, type: KeyboardType = KeyboardType.Text) = OutlinedTextField(
    value = value.value,
    onValueChange = { value.value = it },
    label = { Text(label) },
    singleLine = true,
    visualTransformation = if (type == KeyboardType.Password) PasswordVisualTransformation() else androidx.compose.ui.text.input.VisualTransformation.None,
    keyboardOptions = KeyboardOptions(keyboardType = type),
    modifier = Modifier.fillMaxWidth()
)
