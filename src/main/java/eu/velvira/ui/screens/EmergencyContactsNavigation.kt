/*
 * Wraps a NavController as a () -> Unit callback that opens emergency contacts.
 */
package eu.velvira.ui.screens

import androidx.navigation.NavController

private class EmergencyContactsNavigation(private val navController: NavController) :
    () -> Unit {
    override fun invoke() {
        navController.navigate("emergency_contacts")
    }
}
