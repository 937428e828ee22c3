/*
 * Fills the registration screen's lazy list and is handed to a LazyListScope builder as a plain
 * function object. Each call adds seven items in a fixed order: the header, four fields each given
 * its own MutableState holder supplied by the caller, and then the register button and the login
 * link.
 */
package eu.velvira.ui.screens.auth

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

internal class RegisterLazyItems(
    private val usernameDelegate: MutableState<String>,
    private val emailDelegate: MutableState<String>,
    private val passwordDelegate: MutableState<String>,
    private val confirmPasswordDelegate: MutableState<String>,
    private val onRegister: () -> Unit,
    private val onLogin: () -> Unit
) : Function1<LazyListScope, Unit> {
    /**
     * Items are added without keys, so each one is identified only by its position in the list.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item { RegisterHeaderContent() }
        lazyColumn.item {
            UsernameContent(usernameDelegate)
        }
        lazyColumn.item {
            EmailContent(emailDelegate)
        }
        lazyColumn.item {
            PasswordContent(passwordDelegate)
        }
        lazyColumn.item {
            ConfirmPasswordContent(confirmPasswordDelegate)
        }
        lazyColumn.item {
            RegisterButtonContent(onRegister)
        }
        lazyColumn.item {
            LoginLinkContent(onLogin)
        }
    }
}
