/*
 * Collects a new group's name, description, visibility type, motorcycle brand and region, checks
 * the name, and then sends it to the server or, when the device has no internet-capable network,
 * hands it to OfflineManager for later. A single state value, createResult, tracks the whole
 * submission. While it is Loading, the Create button and every field are disabled and a progress
 * bar shows. An Error shows an ErrorCard, and a Success leads to navigation. The Create click
 * handler writes this state, and the retry callback only resets it to Idle. Connectivity is
 * checked on each click and again whenever the status card recomposes.
 */
package eu.velvira.ui.screens

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.TwoWheeler
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import eu.velvira.api.ApiClient
import eu.velvira.api.createGroup
import eu.velvira.auth.AuthManager
import eu.velvira.components.ErrorCard
import eu.velvira.offline.OfflineManager
import eu.velvira.util.ApiResult
import kotlinx.coroutines.launch

/**
 * Create Group Screen - Network-Aware Group Creation
 *
 * Features:
 * - Network availability check before submission
 * - Offline action queuing using OfflineManager
 * - Error handling with retry capability
 * - Group type selection dropdown
 * - Loading state management
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateGroupScreen(
    authManager: AuthManager,
    onBack: () -> Unit,
    onGroupCreated: (String) -> Unit,
    onNavigateToLogin: () -> Unit = {},
) {
    // The context is read once here and passed to isNetworkAvailable inside the click handler,
    // which is not a composable scope and so cannot read LocalContext itself.
    val context = LocalContext.current
    // remember keeps a single ApiClient for as long as this screen stays in composition, instead
    // of building a new one on every recomposition.
    val apiClient = remember { ApiClient(context) }
    // Has the same lifetime as the client; offline create requests are queued through this
    // instance.
    val offlineManager = remember { OfflineManager(context) }
    // Coroutines launched from this scope are cancelled when the screen leaves composition. If the
    // user navigates away first, a pending request or the two-second wait before onBack stops.
    val scope = rememberCoroutineScope()

    /**
     * Check if network is available
     */
    fun isNetworkAvailable(context: Context): Boolean {
        // Returns false when there is no active network or its capabilities cannot be read.
        // Otherwise it tests only whether the active network reports the internet capability.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    // Form state
    var groupName by remember { mutableStateOf("") }
    // Optional fields stay as empty strings in the form. The online path turns blank ones into
    // null before sending, while the offline payload keeps them exactly as typed.
    var description by remember { mutableStateOf("") }
    // Holds the value from groupTypes, not the display label. It starts as public and changes only
    // through the dropdown items.
    var groupType by remember { mutableStateOf("public") }
    var motorcycleBrand by remember { mutableStateOf("") }
    var region by remember { mutableStateOf("") }

    // UI state
    var createResult by remember { mutableStateOf<ApiResult<*>>(ApiResult.Idle) }
    // Controls whether the dropdown is open. The anchor's toggle, picking an item and dismissing
    // the menu all write it.
    var showGroupTypeMenu by remember { mutableStateOf(false) }

    // Each pair is the value sent with the request and the label shown to the user. The list order
    // is the order of the menu items.
    val groupTypes = listOf(
        "public" to "Public - Anyone can join",
        "private" to "Private - Members only",
        "invite-only" to "Invite Only - Approval required",
    )

    // Checking and submitting the form happen in the top bar's Create action. The body only edits
    // the fields and displays createResult.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Create Group") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    TextButton(
                        onClick = {
                            // Validation
                            if (groupName.isBlank()) {
                                // Validation failures are marked non-retryable. The user edits the
                                // name and presses Create again.
                                createResult = ApiResult.Error(
                                    message = "Group name is required",
                                    canRetry = false,
                                )
                                // Returning from the TextButton lambda ends the click without any
                                // connectivity check or coroutine launch.
                                return@TextButton
                            }

                            if (groupName.length < 3) {
                                // Blank names were already rejected above, so this catches names
                                // of one or two characters, for example "ab", while "abc" passes.
                                createResult = ApiResult.Error(
                                    message = "Group name must be at least 3 characters",
                                    canRetry = false,
                                )
                                return@TextButton
                            }

                            // Check network availability
                            if (!isNetworkAvailable(context)) {
                                // Queue action for offline processing
                                createResult = ApiResult.Loading
                                // The Loading state set just above disables the button and fields
                                // while the queue write runs in this coroutine.
                                scope.launch {
                                    // The payload uses snake_case keys under the action type
                                    // create_group and carries raw field values, empty strings
                                    // included. The returned flag decides which message follows.
                                    val success = offlineManager.queueAction(
                                        actionType = "create_group",
                                        payload = mapOf(
                                            "name" to groupName,
                                            "description" to description,
                                            "group_type" to groupType,
                                            "motorcycle_brand" to motorcycleBrand,
                                            "region" to region,
                                        ),
                                    )

                                    // A successful queue is reported through the Error state with
                                    // canRetry false, so the message appears in the same ErrorCard
                                    // used for failures.
                                    if (success) {
                                        createResult = ApiResult.Error(
                                            message = "No connection. Group creation queued and will be processed when online.",
                                            canRetry = false,
                                        )
                                        // Navigate back after delay
                                        kotlinx.coroutines.delay(2000)
                                        // Runs after a two-second pause so the queued message
                                        // stays on screen. If the scope is cancelled during the
                                        // delay, onBack is never called.
                                        onBack()
                                    } else {
                                        // Only a failed queue write is flagged as a network error
                                        // and marked retryable. Retry just resets the state to
                                        // Idle, so the user must press Create again to resubmit.
                                        createResult = ApiResult.Error(
                                            message = "Failed to queue group creation. Please try again.",
                                            isNetworkError = true,
                                            canRetry = true,
                                        )
                                    }
                                }
                                // Keeps the offline branch from falling through to the API call
                                // below.
                                return@TextButton
                            }

                            // Network available - proceed with API call
                            createResult = ApiResult.Loading
                            scope.launch {
                                // Blank optional fields become null here. For example, a
                                // description of three spaces is sent as null, while the name is
                                // sent as typed.
                                val result = apiClient.createGroup(
                                    name = groupName,
                                    description = description.ifBlank { null },
                                    groupType = groupType,
                                    motorcycleBrand = motorcycleBrand.ifBlank { null },
                                    region = region.ifBlank { null },
                                )

                                // The returned ApiResult replaces Loading, which re-enables the
                                // form. An Error result is then shown by the ErrorCard below.
                                createResult = result

                                // Handle success - navigate to group
                                if (result is ApiResult.Success) {
                                    // The non-null assertion means a Success whose data has no
                                    // groupId throws instead of navigating.
                                    onGroupCreated(result.data.groupId!!)
                                }
                            }
                        },
                        enabled = createResult !is ApiResult.Loading,
                    ) {
                        Text("Create")
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Loading indicator
            if (createResult is ApiResult.Loading) {
                // Shown under the same condition that disables the inputs and the Create button.
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            // Error message
            if (createResult is ApiResult.Error) {
                // The explicit casts are needed because Kotlin does not smart-cast a delegated
                // var. The retry callback only clears the error by returning to Idle.
                ErrorCard(
                    message = (createResult as ApiResult.Error).message,
                    isNetworkError = (createResult as ApiResult.Error).isNetworkError,
                    canRetry = (createResult as ApiResult.Error).canRetry,
                    onRetry = { createResult = ApiResult.Idle },
                )
            }

            // Basic information section
            Text(
                text = "Basic Information",
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.secondary,
            )

            // Group name
            OutlinedTextField(
                value = groupName,
                onValueChange = { groupName = it },
                label = { Text("Group Name *") },
                placeholder = { Text("Enter group name") },
                leadingIcon = { Icon(Icons.Default.Groups, contentDescription = null) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                enabled = createResult !is ApiResult.Loading,
            )

            // Description
            OutlinedTextField(
                value = description,
                onValueChange = { description = it },
                label = { Text("Description") },
                placeholder = { Text("What is this group about?") },
                leadingIcon = { Icon(Icons.Default.Description, contentDescription = null) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = false,
                maxLines = 5,
                minLines = 3,
                enabled = createResult !is ApiResult.Loading,
            )

            // Group type dropdown
            ExposedDropdownMenuBox(
                expanded = showGroupTypeMenu,
                onExpandedChange = { showGroupTypeMenu = it },
            ) {
                // Shows the label that matches groupType and falls back to the public label if
                // none matches. The field is read-only, so its onValueChange does nothing and the
                // text changes only through the menu items.
                OutlinedTextField(
                    value = groupTypes.find { it.first == groupType }?.second ?: "Public - Anyone can join",
                    onValueChange = {},
                    label = { Text("Group Type") },
                    trailingIcon = {
                        Icon(
                            if (showGroupTypeMenu) Icons.Default.ArrowDropUp else Icons.Default.ArrowDropDown,
                            contentDescription = "Select group type",
                        )
                    },
                    readOnly = true,
                    enabled = createResult !is ApiResult.Loading,
                    modifier = Modifier
                        .fillMaxWidth()
                        .menuAnchor(),
                )

                // Dismissing the menu, for example by tapping outside it, closes it without
                // changing groupType.
                ExposedDropdownMenu(
                    expanded = showGroupTypeMenu,
                    onDismissRequest = { showGroupTypeMenu = false },
                ) {
                    // Each pair is split into the stored value and its label. Choosing an item
                    // sets groupType and closes the menu.
                    groupTypes.forEach { (value, label) ->
                        DropdownMenuItem(
                            text = { Text(label) },
                            onClick = {
                                groupType = value
                                showGroupTypeMenu = false
                            },
                        )
                    }
                }
            }

            Divider()

            // Optional details section
            Text(
                text = "Optional Details",
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.secondary,
            )

            // Motorcycle brand
            OutlinedTextField(
                value = motorcycleBrand,
                onValueChange = { motorcycleBrand = it },
                label = { Text("Motorcycle Brand") },
                placeholder = { Text("e.g., BMW, Ducati, Harley-Davidson") },
                leadingIcon = { Icon(Icons.Default.TwoWheeler, contentDescription = null) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                enabled = createResult !is ApiResult.Loading,
            )

            // Region
            OutlinedTextField(
                value = region,
                onValueChange = { region = it },
                label = { Text("Region") },
                placeholder = { Text("e.g., Slovenia, EU, Global") },
                leadingIcon = { Icon(Icons.Default.Public, contentDescription = null) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                enabled = createResult !is ApiResult.Loading,
            )

            // Network status indicator
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant,
                ),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        Icons.Default.Info,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Spacer(Modifier.width(8.dp))
                    // The text is computed during composition by calling isNetworkAvailable.
                    // Nothing here observes connectivity changes, so the text refreshes only when
                    // the screen recomposes for another reason, such as typing in a field.
                    Text(
                        text = if (isNetworkAvailable(LocalContext.current)) {
                            "Online - Group will be created immediately"
                        } else {
                            "Offline - Creation will be queued"
                        },
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
