package eu.velvira.ui.screens.trips

import androidx.compose.runtime.MutableState

// Writes the edited text back into the screen's description state.
private class DescriptionUpdater(private val descriptionDelegate: MutableState<String>) : (String) -> Unit by ({ descriptionDelegate.value = it })
