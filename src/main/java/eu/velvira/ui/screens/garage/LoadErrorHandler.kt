/*
 * Error callback: it stores the given message in the shared error state and ends loading.
 */
package eu.velvira.ui.screens.garage

import androidx.compose.runtime.MutableState

internal class LoadErrorHandler(
    private val errorMessageDelegate: MutableState<String?>,
    private val isLoadingDelegate: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(error: String) {
        errorMessageDelegate.value = error
        isLoadingDelegate.value = false
    }
}
