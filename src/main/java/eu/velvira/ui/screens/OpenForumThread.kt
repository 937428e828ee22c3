/*
 * Navigates to the route "forum_thread/" followed by the given thread id.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

private class OpenForumThread(private val navController: NavController) : (String, String) -> Unit {
    override fun invoke(threadId: String, title: String) {
        navController.navigate("forum_thread/$threadId")
    }
}
