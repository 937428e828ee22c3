/*
 * Click handler that navigates to the "statistics" route with no extra navigation options.
 */
package eu.velvira

import androidx.navigation.NavHostController

class OpenStatisticsAction(private val navController: NavHostController): () -> Unit {
    override fun invoke() {
        navController.navigate("statistics")
    }
}
