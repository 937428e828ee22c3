package eu.velvira.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import eu.velvira.auth.AuthManager
import eu.velvira.ui.theme.Spacing
import kotlinx.coroutines.launch

/**
 * Sign-in: email and password through AuthManager.login; onLoginClick runs once signed in. Remember
 * me keeps the email for the next sign-in.
 */
@Composable
fun LoginScreenUI(onLoginClick: () -> Unit, onRegisterClick: () -> Unit, onForgotPasswordClick: () -> Unit) {
    val email = remember { mutableStateOf(AuthManager.getSavedEmail() ?: "") }
    val password = remember { mutableStateOf(AuthManager.getSavedPassword() ?: "") }
    val rememberMe = remember { mutableStateOf(AuthManager.isRememberMeEnabled()) }
    val isLoading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier.fillMaxSize().padding(Spacing.medium),
        verticalArrangement = Arrangement.spacedBy(Spacing.medium, Alignment.CenterVertically)
    ) {
        Text("Welcome back", style = MaterialTheme.typography.headlineMedium)
        EmailContent(email)
        PasswordContent(password)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = rememberMe.value, onCheckedChange = { rememberMe.value = it })
            Text("Remember me")
        }
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(
            onClick = {
                isLoading.value = true
                error.value = null
                scope.launch {
                    AuthManager.login(email.value.trim(), password.value)
                        .onSuccess {
                            if (rememberMe.value) AuthManager.enableRememberMe(email.value.trim()) else AuthManager.disableRememberMe()
                            onLoginClick()
                        }
                        .onFailure { error.value = it.message }
                    isLoading.value = false
                }
            },
            enabled = !isLoading.value && email.value.isNotBlank() && password.value.isNotEmpty(),
            modifier = Modifier.fillMaxWidth()
        ) { Text(if (isLoading.value) "Signing in..." else "Login") }
        TextButton(onClick = onForgotPasswordClick) { Text("Forgot password?") }
        TextButton(onClick = onRegisterClick) { Text("No account? Register") }
    }
}

/** The graph's form of the login screen. */
@Composable
fun LoginScreen(onNavigateToRegister: () -> Unit, onLoginSuccess: () -> Unit) =
    LoginScreenUI(onLoginClick = onLoginSuccess, onRegisterClick = onNavigateToRegister, onForgotPasswordClick = {})
