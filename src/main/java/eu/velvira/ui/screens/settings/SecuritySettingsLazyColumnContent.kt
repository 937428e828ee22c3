/*
 * Adds the security settings to a lazy list as two items: a card holding both switches, bound to
 * the shared states, and a second item from a separate content lambda.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

internal class SecuritySettingsLazyColumnContent(
    private val biometricEnabled: MutableState<Boolean>,
    private val pinEnabled: MutableState<Boolean>,
) {
    /**
     * Must be called from a LazyListScope builder. Each call appends both items in this order,
     * with no keys.
     */
    fun LazyListScope.Content() {
        item {
            SecuritySettingsItemContent(biometricEnabled, pinEnabled).run {
                Content()
            }
        }
        // Second item reuses a shared, state-independent composable lambda
        item(content = securitySettingsExtraItemContent)
    }
}
