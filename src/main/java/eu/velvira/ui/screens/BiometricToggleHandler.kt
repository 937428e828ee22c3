/*
 * Builds the callback for a biometric switch, which does nothing unless the status is AVAILABLE.
 */
package eu.velvira.ui.screens

import androidx.compose.runtime.MutableState
import eu.velvira.auth.AuthManager
import eu.velvira.auth.BiometricAuthHelper

internal fun biometricToggleHandler(
    status: BiometricAuthHelper.BiometricStatus,
    showPasswordDialog: MutableState<Boolean>,
    biometricEnabled: MutableState<Boolean>,
): (Boolean) -> Unit = { enabled ->
    if (status == BiometricAuthHelper.BiometricStatus.AVAILABLE) {
        if (enabled) {
            // Enabling only opens the password dialog, and biometricEnabled is left unchanged
            // here.
            showPasswordDialog.value = true
        } else {
            AuthManager.disableBiometric()
            biometricEnabled.value = false
        }
    }
}
