/*
 * Navigates to "group_detail/" plus the id, so id "7" gives route "group_detail/7".
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

internal class NavigateToGroupDetail(private val navController: NavController) : (String) -> Unit {
    override fun invoke(groupId: String) { navController.navigate("group_detail/$groupId") }
}
