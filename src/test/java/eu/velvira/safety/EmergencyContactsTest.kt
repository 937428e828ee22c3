/*
 * Hosts the app's navigation graph at the emergency contacts route inside MainActivity and adds
 * two contacts through the add dialog. The dialog is read through a second ComposeTree that
 * targets the latest dialog's window, because a dialog is a separate window. The test then removes
 * one contact and checks both the screen and SOSManager's stored list.
 */
package eu.velvira.safety

import androidx.activity.compose.setContent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import eu.velvira.MainActivity
import eu.velvira.mainAppNavGraph
import eu.velvira.managers.SOSManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

@RunWith(AndroidJUnit4::class)
class EmergencyContactsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val tree = ComposeTree(activity)

    /**
     * Opens the add dialog, types each field by its label and saves; it needs the list screen to
     * be showing.
     */
    private fun add(name: String, phone: String, relationship: String) {
        tree.press("Add contact")
        val dialog = ComposeTree { ShadowDialog.getLatestDialog().window!!.decorView }
        dialog.type("Name", name)
        dialog.type("Phone", phone)
        dialog.type("Relationship", relationship)
        dialog.press("Save")
    }

    @Test
    fun addedContactsAreListedAndARemovedOneDropsOut() {
        // The graph starts at emergency_contacts, so the screen is shown without navigating
        // through the app.
        activity.setContent { val nav = rememberNavController(); NavHost(nav, "emergency_contacts") { mainAppNavGraph(nav, false, {}, false, {}) } }
        assertTrue(tree.texts().contains("No emergency contacts yet. An SOS texts the contacts you add here."))
        add("Anna", "+393331111111", "Sister")
        add("Marco", "+393332222222", "")
        // A contact with a relationship shows phone and relationship joined by a middle dot; with
        // an empty relationship only the phone is shown.
        assertTrue(tree.texts().containsAll(listOf("Anna", "+393331111111 · Sister", "Marco", "+393332222222")))

        tree.press("Remove Anna")
        assertFalse(tree.texts().contains("Anna"))
        assertTrue(tree.texts().contains("Marco"))
        // The removal is persisted, so SOSManager's stored contacts hold only the remaining one.
        assertEquals(listOf("Marco"), SOSManager.getEmergencyContacts(activity).map { it.name })
    }
}
