/*
 * Settings screens for notifications, privacy, security, display, language, sync and an about
 * page, all built on SettingsListScreen. Values live in different places: notification settings
 * come from NotificationsManager, biometric state from AuthManager, and privacy, display and
 * language choices from SharedPreferences files on the device. Each screen reads its values when
 * first composed and writes changes back, either at once or, for privacy, on Save. The display and
 * language settings also act on the running app, through the window's keep-screen-on flag and,
 * from Android 13, the app locale.
 */
package eu.velvira.ui.screens.settings

import android.app.Activity
import android.app.LocaleManager
import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.view.WindowManager
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import eu.velvira.R
import eu.velvira.api.NotificationSettings
import eu.velvira.auth.AuthManager
import eu.velvira.auth.BiometricAuthHelper
import eu.velvira.managers.NotificationsManager
import eu.velvira.ui.screens.DataSyncSettingsLazyContent
import eu.velvira.ui.screens.NotificationSettingsLazyColumn
import eu.velvira.ui.screens.SecurityPasswordFieldContent
import eu.velvira.ui.screens.SettingSwitch
import eu.velvira.ui.screens.biometricToggleHandler
import eu.velvira.ui.screens.lastSyncText
import eu.velvira.ui.screens.syncSetting
import eu.velvira.ui.theme.Spacing
import java.util.Locale

/** A settings screen: a back arrow, [title], and the list of [content]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SettingsListScreen(title: String, onBack: () -> Unit, bottomBar: @Composable () -> Unit = {}, content: LazyListScope.() -> Unit) {
    // The Scaffold padding goes onto the list so rows clear the top bar and any bottom bar.
    // Callers fill the list by adding item or items calls in content.
    Scaffold(
        topBar = {
            TopAppBar(title = { Text(title) }, navigationIcon = {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
            })
        },
        bottomBar = bottomBar
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(Spacing.medium),
            verticalArrangement = Arrangement.spacedBy(Spacing.small),
            content = content
        )
    }
}

/** The signed-in rider's notification settings of notifications.php; each switch saves at once. */
@Composable
fun NotificationSettingsScreenUI(onBackClick: () -> Unit) {
    val context = LocalContext.current
    val manager = remember { NotificationsManager(context) }
    val settings = remember { mutableStateOf<NotificationSettings?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val isSaving = remember { mutableStateOf(false) }
    val showSaved = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Loads once. On failure, settings stays null, so the screen keeps the placeholder row showing
    // the error text instead of the switches.
    LaunchedEffect(Unit) {
        manager.getSettings().onSuccess { settings.value = it }.onFailure { error.value = "Could not load the settings: ${it.message}" }
    }
    // The placeholder list is a single row: the error message when there is one, otherwise the
    // loading text.
    val loading: LazyListScope.() -> Unit = { item { Text(error.value ?: "Loading…") } }
    SettingsListScreen("Notifications", onBackClick,
        content = if (settings.value != null) NotificationSettingsLazyColumn(settings, scope, manager, isSaving, showSaved) else loading)
}

/**
 * Order matters. A key's index picks its state in shared, and an index below 2 makes it default to
 * on. So share_achievements and share_stats start on, while share_home_location and
 * share_contact_info start off.
 */
private val privacyKeys = listOf("share_achievements", "share_stats", "share_home_location", "share_contact_info")

/** What the rider's profile shows to others ([SharingOptionsItem]); Save keeps it on this device. */
@Composable
fun PrivacySettingsScreenUI(onBack: () -> Unit) {
    val prefs = LocalContext.current.getSharedPreferences("privacy_settings", Context.MODE_PRIVATE)
    // One remembered state per key, read from the preferences on first composition only. The key
    // list is fixed, so the remember calls come in the same order on every recomposition.
    val shared = privacyKeys.mapIndexed { i, key -> remember { mutableStateOf(prefs.getBoolean(key, i < 2)) } }
    val hasChanges = remember { mutableStateOf(false) }
    // Save appears only after a change. It writes all four keys in one edit, which apply commits
    // in memory at once and to disk in the background. The button then hides.
    SettingsListScreen("Privacy", onBack, bottomBar = {
        if (hasChanges.value) Button(onClick = {
            prefs.edit().apply { privacyKeys.forEachIndexed { i, key -> putBoolean(key, shared[i].value) } }.apply()
            hasChanges.value = false
        }, Modifier.fillMaxWidth().padding(Spacing.medium)) { Text("Save") }
    }) {
        item { Text("What other riders see on your profile", style = MaterialTheme.typography.titleMedium) }
        // SharingOptionsItem returns a composable, which is called here with this item scope as
        // its receiver.
        item { SharingOptionsItem(shared[0], hasChanges, shared[1], shared[2], shared[3])(this) }
    }
}

/** A switch state whose writes go to [onChange], which decides what [state] becomes. */
private class SwitchThrough(private val state: MutableState<Boolean>, private val onChange: (Boolean) -> Unit) : MutableState<Boolean> by state {
    /**
     * Reads come from state, but writes are handed to onChange and never stored directly. A switch
     * therefore flips only if onChange writes state itself. Only value is overridden; the other
     * MutableState members go straight to state.
     */
    override var value: Boolean
        get() = state.value
        set(value) = onChange(value)
}

internal val securitySettingsExtraItemContent: @Composable LazyItemScope.() -> Unit = {
    Text("Biometric login signs you in with the password kept on this device.", style = MaterialTheme.typography.bodySmall)
}

/**
 * Biometric login and PIN ([SecuritySettingsLazyColumnContent]). Biometric login is kept by
 * AuthManager: turning it on asks for the password it will sign in with ([biometricToggleHandler]).
 */
@Composable
fun SecuritySettingsScreenUI(onBack: () -> Unit) {
    val context = LocalContext.current
    // Checked once per screen; the result stays fixed while the screen is shown.
    val status = remember { BiometricAuthHelper(context).canAuthenticate() }
    val showPasswordDialog = remember { mutableStateOf(false) }
    val biometric = remember { mutableStateOf(AuthManager.isBiometricEnabled()) }
    // Toggles of this switch go to biometricToggleHandler, which receives the status, the dialog
    // flag and the biometric state. The dialog below is what sets biometric to true once a
    // password is entered.
    val biometricSwitch = remember { SwitchThrough(biometric, biometricToggleHandler(status, showPasswordDialog, biometric)) }
    // Held only in memory, so it starts off each time the screen opens.
    val pin = remember { mutableStateOf(false) }
    SettingsListScreen("Security", onBack) {
        // The notice is added above the rows; the rows themselves are still shown.
        if (status != BiometricAuthHelper.BiometricStatus.AVAILABLE) item { Text("Biometric login is not available on this device") }
        // Content runs with both the SecuritySettingsLazyColumnContent and this list scope as
        // receivers.
        with(SecuritySettingsLazyColumnContent(biometricSwitch, pin)) { Content() }
    }
    if (showPasswordDialog.value) {
        // Remembered inside the if, so both states are dropped when the dialog closes and a
        // reopened dialog starts empty.
        val password = remember { mutableStateOf("") }
        val passwordError = remember { mutableStateOf<String?>(null) }
        AlertDialog(
            onDismissRequest = { showPasswordDialog.value = false },
            title = { Text("Biometric login") },
            text = { SecurityPasswordFieldContent(password, passwordError) },
            confirmButton = {
                TextButton(onClick = {
                    if (password.value.isBlank()) passwordError.value = "Enter your password"
                    else {
                        // A blank password only shows an error. Otherwise the password goes to
                        // AuthManager.enableBiometric as typed, along with the signed-in user's
                        // email, or null when no user is set. The switch then shows on and the
                        // dialog closes.
                        AuthManager.enableBiometric(AuthManager.currentUser.value?.email, password.value)
                        biometric.value = true
                        showPasswordDialog.value = false
                    }
                }) { Text("Enable") }
            },
            dismissButton = { TextButton(onClick = { showPasswordDialog.value = false }) { Text("Cancel") } }
        )
    }
}

/**
 * Shared by applyDisplaySettings and the display screen, so both read and write the same file and
 * key.
 */
private const val DISPLAY_PREFS = "display_settings"
private const val KEY_KEEP_SCREEN_ON = "keep_screen_on"

/** Applies the display settings to [activity]'s window; MainActivity calls it at start. */
fun applyDisplaySettings(activity: Activity) {
    // An unset key counts as off. The flag is cleared when the setting is off, so calling this
    // again after a change undoes an earlier add.
    if (activity.getSharedPreferences(DISPLAY_PREFS, Context.MODE_PRIVATE).getBoolean(KEY_KEEP_SCREEN_ON, false))
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

@Composable
fun DisplaySettingsScreenUI(onBack: () -> Unit) {
    // May be null. In that case the choice is still saved, and the window follows it the next time
    // applyDisplaySettings runs.
    val activity = LocalActivity.current
    val prefs = LocalContext.current.getSharedPreferences(DISPLAY_PREFS, Context.MODE_PRIVATE)
    val keepScreenOn = remember { mutableStateOf(prefs.getBoolean(KEY_KEEP_SCREEN_ON, false)) }
    SettingsListScreen("Display", onBack) {
        item {
            // The preference is written before applyDisplaySettings runs because that function
            // reads it back. apply updates the in-memory value at once, so the read sees the new
            // choice.
            SettingSwitch(Icons.Default.LightMode, "Keep screen on", "The screen stays on while the app is open", keepScreenOn.value) {
                keepScreenOn.value = it
                prefs.edit().putBoolean(KEY_KEEP_SCREEN_ON, it).apply()
                activity?.let(::applyDisplaySettings)
            }
        }
    }
}

/**
 * Passed to the language list, and also the fallback set for appLanguage. A stored choice is
 * returned as it is. Otherwise the device language is used if it is listed here, and en if not, so
 * a device set to de gives de and one set to fr gives en.
 */
private val appLanguages = listOf("en", "cs", "sk", "de", "pl")

/** The app's language tag, as chosen on the language screen (the device's language until then). */
internal fun appLanguage(context: Context): String =
    context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getString("language", null)
        ?: Locale.getDefault().language.takeIf { it in appLanguages } ?: "en"

/**
 * Only changes the selection; saving and applying happen in LanguageSettingsScreenUI's effect.
 */
internal fun languageClick(language: String, selectedLanguage: MutableState<String>): () -> Unit = { selectedLanguage.value = language }

@Composable
internal fun languageCardContent(language: String, selectedLanguage: MutableState<String>) {
    // Each language is named in itself, with its first letter capitalised by that language's
    // rules, so de shows as Deutsch and cs as Čeština.
    val locale = Locale.forLanguageTag(language)
    Row(Modifier.fillMaxWidth().padding(Spacing.medium), verticalAlignment = Alignment.CenterVertically) {
        Text(locale.getDisplayName(locale).replaceFirstChar { it.titlecase(locale) }, Modifier.weight(1f))
        if (selectedLanguage.value == language) Icon(Icons.Default.Check, contentDescription = "Selected")
    }
}

/** The app's languages; a pick is kept and, from Android 13, applied as the app's locale. */
@Composable
fun LanguageSettingsScreenUI(onBack: () -> Unit) {
    val context = LocalContext.current
    val selected = remember { mutableStateOf(appLanguage(context)) }
    // Re-runs on each pick. On first composition the selection equals the stored value, so the
    // effect returns without writing. A different pick is saved and, on Android 13 and later, also
    // set as the app's locales; on older versions it is only saved.
    LaunchedEffect(selected.value) {
        if (selected.value == appLanguage(context)) return@LaunchedEffect
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putString("language", selected.value).apply()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.getSystemService(LocaleManager::class.java)?.applicationLocales = LocaleList.forLanguageTags(selected.value)
    }
    SettingsListScreen("Language", onBack, content = LanguageSettingsLazyColumnContent(appLanguages, selected))
}

/** What is synced with the server, and when ([DataSyncSettingsLazyContent]); each switch saves at once. */
@Composable
fun DataSyncSettingsScreenUI(onBack: () -> Unit, onManageCostros: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A plain local function that is not remembered itself. Each call below is wrapped in
    // remember, so each setting is read once per screen.
    fun setting(key: String, default: Boolean) = mutableStateOf(syncSetting(context, key, default))
    val lastSyncTime = remember { mutableStateOf(lastSyncText(context)) }
    val isSyncing = remember { mutableStateOf(false) }
    // Defaults when nothing is stored: auto sync, hazards, tracks and friends on; Wi-Fi only off.
    val autoSync = remember { setting("auto_sync", true) }
    val wifiOnly = remember { setting("sync_wifi_only", false) }
    val hazards = remember { setting("sync_hazards", true) }
    val tracks = remember { setting("sync_tracks", true) }
    val friends = remember { setting("sync_friends", true) }
    SettingsListScreen("Backup & Sync", onBack,
        content = DataSyncSettingsLazyContent(lastSyncTime, scope, context, isSyncing, autoSync, wifiOnly, hazards, tracks, friends))
}

@Composable
fun AboutScreenUI(onBack: () -> Unit) {
    val context = LocalContext.current
    // Package info is read once; a missing versionName shows as unknown.
    val info = remember { context.packageManager.getPackageInfo(context.packageName, 0) }
    val name = stringResource(R.string.app_name)
    SettingsListScreen("About", onBack) {
        item { Text(name, style = MaterialTheme.typography.headlineMedium) }
        item { Text("Version ${info.versionName ?: "unknown"} (${info.longVersionCode})") }
        item { Text("Rides and tracks, the group intercom, a live map with hazards, and a community for motorcycle riders.") }
    }
}
