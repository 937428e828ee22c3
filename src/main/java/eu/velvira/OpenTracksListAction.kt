/*
 * Click handler that navigates to the "tracks_list" route with no extra navigation options.
 */
package eu.velvira

import androidx.navigation.NavHostController

class OpenTracksListAction(private val navController: NavHostController): () -> Unit {
    override fun invoke() {
        navController.navigate("tracks_list")
    }
}
