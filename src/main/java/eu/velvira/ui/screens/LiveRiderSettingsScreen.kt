/*
 * Shows the LiveRider settings: an on/off switch and, while it is on, three visibility mode rows
 * and a marker color swatch with a picker dialog. The settings are read once from LiveRiderPrefs
 * into remembered state. Every change builds a new settings value with copy, stores it in that
 * state, saves it locally and then passes the same snapshot to updateLiveRiderProfile. That
 * function sends the snapshot to the backend in the background, one request at a time, skipping
 * snapshots that a newer change has already replaced.
 */
package eu.velvira.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import eu.velvira.api.ApiClient
import eu.velvira.api.UpdateProfileRequest
import eu.velvira.liverider.LiveRiderMode
import eu.velvira.liverider.LiveRiderPrefs
import eu.velvira.liverider.LiveRiderSettings
import eu.velvira.ui.components.LiveRiderColorPickerDialog
import eu.velvira.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.atomic.AtomicLong

/**
 * LiveRider settings screen.
 *
 * Allows user to configure visibility mode and marker color.
 *
 * @param navController Navigation controller
 */
@Composable
fun LiveRiderSettingsScreen(navController: NavController) =
    LiveRiderSettingsScreen(onNavigateBack = { navController.popBackStack() })

/**
 * The same screen for the graph: choosing a visibility mode also opens that mode's profile through
 * [onNavigateToProfile].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LiveRiderSettingsScreen(onNavigateBack: () -> Unit, onNavigateToProfile: (LiveRiderMode) -> Unit = {}) {
    // The same context is used for local prefs and, through updateLiveRiderProfile, to build the
    // API client.
    val context = LocalContext.current
    // Prefs are loaded only when this composable first enters composition; after that the handlers
    // below keep this state and the stored prefs in step by writing both on every change.
    var settings by remember { mutableStateOf(LiveRiderPrefs.load(context)) }
    // Only controls whether the dialog at the end of the composable is shown; it is never saved.
    var showColorPicker by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("LiveRider") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
        ) {
            // Enable/Disable toggle
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Enable LiveRider",
                    style = MaterialTheme.typography.titleMedium
                )
                // Turning the switch off changes only the enabled flag, so the stored mode and
                // color come back when it is turned on again.
                Switch(
                    checked = settings.enabled,
                    onCheckedChange = { enabled ->
                        settings = settings.copy(enabled = enabled)
                        LiveRiderPrefs.save(context, settings)
                        updateLiveRiderProfile(context, settings)
                    }
                )
            }

            Spacer(modifier = Modifier.height(24.dp))

            // The mode and color controls are built only while LiveRider is enabled; otherwise the
            // explanatory card is shown instead.
            if (settings.enabled) {
                // Visibility Mode
                Text(
                    text = "Visibility Mode",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(modifier = Modifier.height(16.dp))

                // Each mode row runs the same steps: it updates the state, saves it and starts the
                // backend update, and only then navigates. The request runs in the background, so
                // navigation does not wait for it. Tapping the mode that is already selected still
                // saves, sends a request and navigates again.
                ModeRadioButton(
                    title = "Anonymous",
                    description = "Random tag + custom color",
                    selected = settings.mode == LiveRiderMode.ANONYMOUS,
                    onClick = {
                        settings = settings.copy(mode = LiveRiderMode.ANONYMOUS)
                        LiveRiderPrefs.save(context, settings)
                        updateLiveRiderProfile(context, settings)
                        onNavigateToProfile(LiveRiderMode.ANONYMOUS)
                    }
                )

                ModeRadioButton(
                    title = "Partial",
                    description = "Name + photo + motorcycle",
                    selected = settings.mode == LiveRiderMode.PARTIAL,
                    onClick = {
                        settings = settings.copy(mode = LiveRiderMode.PARTIAL)
                        LiveRiderPrefs.save(context, settings)
                        updateLiveRiderProfile(context, settings)
                        onNavigateToProfile(LiveRiderMode.PARTIAL)
                    }
                )

                ModeRadioButton(
                    title = "Full",
                    description = "Everything + achievements",
                    selected = settings.mode == LiveRiderMode.FULL,
                    onClick = {
                        settings = settings.copy(mode = LiveRiderMode.FULL)
                        LiveRiderPrefs.save(context, settings)
                        updateLiveRiderProfile(context, settings)
                        onNavigateToProfile(LiveRiderMode.FULL)
                    }
                )

                Spacer(modifier = Modifier.height(24.dp))
                Divider()
                Spacer(modifier = Modifier.height(24.dp))

                // Marker Color
                Text(
                    text = "Marker Color",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(modifier = Modifier.height(16.dp))

                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // parseColor throws on a string it cannot read, such as a value that does not
                    // start with a hash and hex digits or name a known color. Because of that, the
                    // value coming from prefs and from the picker must stay in that form, or this
                    // screen fails while it is being drawn.
                    Box(
                        modifier = Modifier
                            .size(48.dp)
                            .background(Color(android.graphics.Color.parseColor(settings.color)))
                            .border(1.dp, MaterialTheme.colorScheme.outline)
                    )

                    // Shows the raw stored string, exactly as it will be sent to the backend.
                    Text(settings.color)

                    Spacer(modifier = Modifier.weight(1f))

                    // This only opens the dialog; the color itself changes in onColorSelected.
                    Button(onClick = { showColorPicker = true }) {
                        Text("Change Color")
                    }
                }
            } else {
                Card(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = "Enable LiveRider to appear on the map for other riders and showcase your achievements",
                        modifier = Modifier.padding(16.dp)
                    )
                }
            }
        }
    }

    // Color picker dialog
    if (showColorPicker) {
        // A chosen color goes through the same save-and-update steps as the other controls before
        // the dialog closes. Dismissing the dialog closes it and leaves the settings unchanged.
        LiveRiderColorPickerDialog(
            initialColor = settings.color,
            onColorSelected = { newColor ->
                settings = settings.copy(color = newColor)
                LiveRiderPrefs.save(context, settings)
                updateLiveRiderProfile(context, settings)
                showColorPicker = false
            },
            onDismiss = { showColorPicker = false }
        )
    }
}

/**
 * Both the row and the radio button call the same onClick, so a tap anywhere on the row selects
 * the mode.
 */
@Composable
fun ModeRadioButton(
    title: String,
    description: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(
            selected = selected,
            onClick = onClick
        )
        Spacer(modifier = Modifier.width(16.dp))
        Column {
            Text(
                text = title,
                style = MaterialTheme.typography.bodyLarge
            )
            Text(
                text = description,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * A top-level object, so it is shared by every call from every instance of the screen. Because of
 * it, at most one profile request is in flight at any time.
 */
private val liveRiderUpdateMutex = Mutex()
/**
 * Each call takes the next number from this counter, and a queued request checks it to see whether
 * it is still the latest change.
 */
private val liveRiderUpdateSeq = AtomicLong()

/**
 * Update LiveRider profile on backend.
 *
 * @param context Context for the API client
 * @param settings Current LiveRider settings
 */
fun updateLiveRiderProfile(context: Context, settings: eu.velvira.liverider.LiveRiderSettings) {
    // Each call starts its own scope on the IO dispatcher, so the request runs off the main thread
    // and the click handler returns at once. Requests run one at a time, and one that is no longer
    // the latest change is skipped, so the newest snapshot is the last one sent.
    val seq = liveRiderUpdateSeq.incrementAndGet()
    CoroutineScope(Dispatchers.IO).launch {
        // Requests that are waiting suspend here rather than block an IO thread.
        liveRiderUpdateMutex.lock()
        try {
            // Example: three quick changes get the numbers 1, 2 and 3. While request 1 holds the
            // lock, 2 and 3 wait. When 2 gets the lock, the counter already reads 3, so 2 returns
            // without sending and 3 is the last one sent. Request 1 was already running, so it
            // still sends its older snapshot, but it finishes before 3 starts.
            if (seq != liveRiderUpdateSeq.get()) return@launch
            // A new client is built for every request sent.
            val apiClient = ApiClient(context)
            val response = apiClient.api.updateUserProfile(
                UpdateProfileRequest(
                    liveriderEnabled = settings.enabled,
                    liveriderMode = settings.mode.apiValue,
                    liveriderColor = settings.color
                )
            )

            // A failed request is only logged and not retried. The local prefs keep the new value,
            // so the backend can differ from them until the next change is sent.
            if (response.success) {
                Logger.i("LiveRider profile updated: ${settings.mode.displayName}, enabled=${settings.enabled}")
            } else {
                Logger.e("LiveRider profile update failed")
            }
        } catch (e: Exception) {
            // Network and parsing errors end up here and are only logged, so the UI never sees
            // them.
            Logger.e("LiveRider profile update error: ${e.message}")
        } finally {
            // Unlocking in finally frees the mutex after a skipped request, a normal request and
            // an exception alike; otherwise every later update would wait forever.
            liveRiderUpdateMutex.unlock()
        }
    }
}
