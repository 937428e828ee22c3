/*
 * Navigates to the "media_gallery" route when invoked, as a no-argument callback.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

internal class NavigateToMediaGallery(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate("media_gallery") }
}
