/*
 * Wraps logout as a plain callback: each invocation launches a coroutine in the given scope that
 * calls authManager.logout(), returning without waiting.
 */
package eu.velvira.ui.screens

import eu.velvira.auth.AuthManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LogoutAction(
            private val scope: CoroutineScope,
            private val authManager: AuthManager
        ) : () -> Unit {
            override fun invoke() {
                scope.launch {
                    authManager.logout()
                }
            }
        }
