/*
 * Wraps the security switches in a Material3 Card and passes both states unchanged to
 * SecuritySettingsCardContent.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Logic of the `Card` of the elements inside the LazyColumn.
 */
internal class SecuritySettingsItemContent(
    private val biometricEnabled: MutableState<Boolean>,
    private val pinEnabled: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content() = Card {
        // run makes the new instance the receiver, while the Card lambda supplies the ColumnScope
        // that Content needs.
        SecuritySettingsCardContent(biometricEnabled, pinEnabled).run {
            Content()
        }
    }
}
