/*
 * Callback that navigates the given NavController to the audio_settings route when invoked.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

class OpenAudioSettings(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("audio_settings")
    }
}
