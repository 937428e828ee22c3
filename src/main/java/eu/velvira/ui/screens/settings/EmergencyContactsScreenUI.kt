/*
 * Shows the emergency contacts SOSManager holds and edits them in place. The list is read once
 * into local state. Each delete or save writes through SOSManager and then reads the whole list
 * back, so the screen recomposes with what was stored. Adding goes through a dialog whose three
 * fields belong to the dialog alone. The caller's onAddContact is called when the add button is
 * tapped, just before the dialog opens.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import eu.velvira.managers.EmergencyContact
import eu.velvira.managers.SOSManager
import eu.velvira.ui.theme.Spacing

/**
 * The emergency contacts that an SOS texts, as [SOSManager] stores them: listed, added through a
 * dialog, removed one by one.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EmergencyContactsScreenUI(onBack: () -> Unit, onAddContact: () -> Unit) {
    val context = LocalContext.current
    // Read once when the screen first composes. Changes made to SOSManager from elsewhere are not
    // seen until a delete or save here reloads the list.
    var contacts by remember { mutableStateOf(SOSManager.getEmergencyContacts(context)) }
    var showAddDialog by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Emergency contacts") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { onAddContact(); showAddDialog = true }) { Icon(Icons.Default.Add, "Add contact") }
        }
    ) { padding ->
        if (contacts.isEmpty()) {
            // The LazyColumn below is still laid out with the same padding. With no contacts it
            // draws no rows, so only this text shows.
            Text("No emergency contacts yet. An SOS texts the contacts you add here.", Modifier.padding(padding).padding(Spacing.md))
        }
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            // Keys are the contact ids, which must be unique, because a lazy list throws when two
            // items share a key.
            items(contacts, key = { it.id }) { contact ->
                Row(Modifier.fillMaxWidth().padding(Spacing.md), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(contact.name, style = MaterialTheme.typography.titleMedium)
                        // Empty parts are dropped before joining. Phone 555 with no relationship
                        // reads "555"; with relationship Sister it reads "555 · Sister".
                        Text(listOf(contact.phone, contact.relationship).filter { it.isNotEmpty() }.joinToString(" · "))
                    }
                    // Deletes first and then re-reads, so the row disappears only once SOSManager
                    // no longer returns it.
                    IconButton(onClick = {
                        SOSManager.deleteEmergencyContact(context, contact.id)
                        contacts = SOSManager.getEmergencyContacts(context)
                    }) { Icon(Icons.Default.Delete, "Remove ${contact.name}") }
                }
            }
        }
    }

    if (showAddDialog) {
        // These are remembered inside the if, so they leave composition when the dialog closes and
        // every new dialog starts with empty fields.
        var name by remember { mutableStateOf("") }
        var phone by remember { mutableStateOf("") }
        var relationship by remember { mutableStateOf("") }
        // Save is enabled only with a non-blank name and phone. All three values are trimmed on
        // save, so a blank relationship is passed on as an empty string, which the list then
        // leaves out.
        AlertDialog(
            onDismissRequest = { showAddDialog = false },
            title = { Text("Add contact") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(Spacing.small)) {
                    OutlinedTextField(name, { name = it }, label = { Text("Name") })
                    OutlinedTextField(phone, { phone = it }, label = { Text("Phone") })
                    OutlinedTextField(relationship, { relationship = it }, label = { Text("Relationship") })
                }
            },
            confirmButton = {
                TextButton(enabled = name.isNotBlank() && phone.isNotBlank(), onClick = {
                    SOSManager.saveEmergencyContact(context, EmergencyContact(name = name.trim(), phone = phone.trim(), relationship = relationship.trim()))
                    contacts = SOSManager.getEmergencyContacts(context)
                    showAddDialog = false
                }) { Text("Save") }
            },
            dismissButton = { TextButton(onClick = { showAddDialog = false }) { Text("Cancel") } }
        )
    }
}
