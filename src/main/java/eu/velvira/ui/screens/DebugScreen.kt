/*
 * Shows a three-tab debug console in Compose: a log viewer, a device and app report, and API call
 * statistics, with top-bar actions that change with the selected tab. DebugScreen keeps the log
 * text, the report text and the tab index as remembered state. For each tab, a polling coroutine
 * rewrites that state on a fixed period while the tab stays selected. The report text comes from
 * getSystemInfo, which queries system services, the package manager and the app's auth state and
 * joins the results into titled sections; two private helpers feed its permission and Maps lines.
 * shareLogs hands the logger's file to other apps through a FileProvider content URI and reports
 * problems with a toast.
 */
package eu.velvira.ui.screens

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.widget.Toast
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import eu.velvira.auth.AuthManager
import eu.velvira.util.ApiMonitor
import eu.velvira.util.DebugLogger
import kotlinx.coroutines.delay

/**
 * Composes the console; when onBack is null no navigation icon is drawn. The screen holds only
 * copies of what DebugLogger, ApiMonitor and getSystemInfo return, and it refreshes them by
 * polling or through the action buttons.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DebugScreen(onBack: (() -> Unit)? = null) {
    val context = LocalContext.current
    // Loaded once when the screen first composes; after that only the polling loop and the clear
    // and refresh buttons replace it, so new log lines appear up to two seconds late.
    var logContent by remember { mutableStateOf(DebugLogger.getLogContent()) }
    var selectedTab by remember { mutableStateOf(0) } // 0 = Logs, 1 = System Info, 2 = API Monitor
    // getSystemInfo runs synchronously inside remember during first composition, so its package
    // and system-service lookups happen on the composing thread.
    var systemInfo by remember { mutableStateOf(getSystemInfo(context)) }
    
    // Keyed on selectedTab, so every tab switch cancels this coroutine and starts a new one. With
    // any tab other than 0 the while condition is false at once and the effect ends. On tab 0 the
    // first reload comes two seconds after the switch, not immediately.
    LaunchedEffect(selectedTab) {
        while (selectedTab == 0) {
            delay(2000)
            logContent = DebugLogger.getLogContent()
        }
    }
    
    // Same pattern as the log loop with a three-second period; each pass rebuilds the whole
    // report, so memory, network and uptime values move while the tab is open.
    LaunchedEffect(selectedTab) {
        while (selectedTab == 1) {
            delay(3000) // Refresh system info every 3 seconds
            systemInfo = getSystemInfo(context)
        }
    }
    
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Debug Console") },
                navigationIcon = {
                    if (onBack != null) {
                        IconButton(onClick = onBack) {
                            Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                        }
                    }
                },
                actions = {
                    if (selectedTab == 0) {
                        // Share, clear and refresh are offered only while the Logs tab is
                        // selected, and each click calls DebugLogger directly, outside the polling
                        // loop.
                        IconButton(onClick = { shareLogs(context) }) {
                            Icon(Icons.Default.Share, contentDescription = "Share logs")
                        }
                        // Reads the log back right after clearing, so the view shows what the
                        // logger now returns instead of waiting for the next poll.
                        IconButton(onClick = {
                            DebugLogger.clearLogs()
                            logContent = DebugLogger.getLogContent()
                        }) {
                            Icon(Icons.Default.Delete, contentDescription = "Clear logs")
                        }
                        IconButton(onClick = {
                            logContent = DebugLogger.getLogContent()
                        }) {
                            Icon(Icons.Default.Refresh, contentDescription = "Refresh logs")
                        }
                    } else if (selectedTab == 1) {
                        // Rebuilds the report at once without disturbing the three-second loop.
                        IconButton(onClick = {
                            systemInfo = getSystemInfo(context)
                        }) {
                            Icon(Icons.Default.Refresh, contentDescription = "Refresh")
                        }
                    } else if (selectedTab == 2) {
                        // Clears ApiMonitor but does not touch the apiCalls and apiStats state
                        // held in the tab body, so the emptied list shows up on that tab's next
                        // two-second poll.
                        IconButton(onClick = {
                            ApiMonitor.clearCalls()
                        }) {
                            Icon(Icons.Default.Delete, contentDescription = "Clear history")
                        }
                        IconButton(onClick = {
                            // Refresh handled by LaunchedEffect
                        }) {
                            Icon(Icons.Default.Refresh, contentDescription = "Refresh")
                        }
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // Tabs
            TabRow(selectedTabIndex = selectedTab) {
                // Tabs only set selectedTab; the when block below and the keyed effects react to
                // that change.
                Tab(
                    selected = selectedTab == 0,
                    onClick = { selectedTab = 0 },
                    text = { Text("Logs") }
                )
                Tab(
                    selected = selectedTab == 1,
                    onClick = { selectedTab = 1 },
                    text = { Text("System Info") }
                )
                Tab(
                    selected = selectedTab == 2,
                    onClick = { selectedTab = 2 },
                    text = { Text("API Monitor") }
                )
            }
            
            // Only the branch for the current index stays in composition. State remembered inside
            // a branch is dropped when the user leaves that tab, while logContent and systemInfo,
            // remembered above, survive tab switches.
            when (selectedTab) {
                0 -> {
                    // Logs view
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp)
                    ) {
                        // weight(1f) gives the card the height left in the column, so the
                        // scrollable text fills the rest of the screen.
                        Card(
                            modifier = Modifier
                                .fillMaxSize()
                                .weight(1f)
                        ) {
                            // Horizontal scrolling lets the Text measure with unbounded width, so
                            // long log lines stay on one row and are read by scrolling sideways
                            // rather than wrapping.
                            Column(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .verticalScroll(rememberScrollState())
                                    .horizontalScroll(rememberScrollState())
                                    .padding(8.dp)
                            ) {
                                Text(
                                    text = logContent,
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        fontFamily = FontFamily.Monospace
                                    ),
                                    color = Color.White
                                )
                            }
                        }
                    }
                }
                1 -> {
                    // System Info view
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp)
                    ) {
                        Card(
                            modifier = Modifier
                                .fillMaxSize()
                                .weight(1f)
                        ) {
                            // Same two-way scroll layout as the logs tab, so long values such as
                            // the build fingerprint stay on one line.
                            Column(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .verticalScroll(rememberScrollState())
                                    .horizontalScroll(rememberScrollState())
                                    .padding(8.dp)
                            ) {
                                Text(
                                    text = systemInfo,
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        fontFamily = FontFamily.Monospace
                                    ),
                                    color = Color.White
                                )
                            }
                        }
                    }
                }
                // Both values are remembered inside this branch, so they are read fresh from
                // ApiMonitor each time the tab is entered and discarded when it is left.
                2 -> {
                    // API Monitor view
                    var apiCalls by remember { mutableStateOf(ApiMonitor.getCallsAsString()) }
                    var apiStats by remember { mutableStateOf(ApiMonitor.getStats()) }
                    
                    // Auto-refresh API monitor when tab is selected
                    LaunchedEffect(selectedTab) {
                        // This effect exists only while branch 2 is composed, so its key is always
                        // 2 here; leaving the tab removes the effect and cancels the loop.
                        while (selectedTab == 2) {
                            delay(2000)
                            apiCalls = ApiMonitor.getCallsAsString()
                            apiStats = ApiMonitor.getStats()
                        }
                    }
                    
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp)
                    ) {
                        // Stats Card
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 16.dp)
                        ) {
                            Column(
                                modifier = Modifier.padding(16.dp)
                            ) {
                                Text(
                                    text = "API Call Statistics",
                                    style = MaterialTheme.typography.titleMedium,
                                    color = Color.White
                                )
                                Spacer(modifier = Modifier.height(8.dp))
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    Column {
                                        Text("Total Calls:", style = MaterialTheme.typography.bodyMedium, color = Color.Gray)
                                        Text(apiStats.totalCalls.toString(), style = MaterialTheme.typography.titleLarge, color = Color.White)
                                    }
                                    Column {
                                        Text("Total Errors:", style = MaterialTheme.typography.bodyMedium, color = Color.Gray)
                                        // Any error count above zero turns red and zero shows
                                        // green.
                                        Text(
                                            apiStats.totalErrors.toString(),
                                            style = MaterialTheme.typography.titleLarge,
                                            color = if (apiStats.totalErrors > 0) Color.Red else Color.Green
                                        )
                                    }
                                    Column {
                                        Text("Active Calls:", style = MaterialTheme.typography.bodyMedium, color = Color.Gray)
                                        Text(apiStats.activeCalls.toString(), style = MaterialTheme.typography.titleLarge, color = Color.Yellow)
                                    }
                                }
                            }
                        }
                        
                        // API Calls List
                        Card(
                            modifier = Modifier
                                .fillMaxSize()
                                .weight(1f)
                        ) {
                            // Unlike the other two tabs, this list scrolls only vertically, so
                            // long call lines wrap to the card's width.
                            Column(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .verticalScroll(rememberScrollState())
                                    .padding(8.dp)
                            ) {
                                Text(
                                    text = apiCalls,
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        fontFamily = FontFamily.Monospace
                                    ),
                                    color = Color.White
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shares the logger's file through a content URI rather than a file path, because other apps
 * cannot open the app's private files directly. A null or nonexistent file ends with a short
 * toast. Any exception from the lookup, the URI creation or the launch is logged and shown in a
 * long toast instead of reaching the click handler.
 */
private fun shareLogs(context: android.content.Context) {
    try {
        val logFile = DebugLogger.getLogFile()
        if (logFile == null || !logFile.exists()) {
            Toast.makeText(context, "No log file available", Toast.LENGTH_SHORT).show()
            return
        }
        
        // The authority must match the one declared for the FileProvider in the manifest, built
        // here as the package name plus .fileprovider. getUriForFile throws if the authority is
        // unknown or if the file lies outside the provider's configured paths, which lands in the
        // catch below.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            logFile
        )
        
        // ACTION_SEND with a stream extra lets the receiving app attach the file, while the
        // subject and text name the device model and Android release.
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, "Velvira Debug Log - ${Build.MODEL}")
            putExtra(Intent.EXTRA_TEXT, "Debug log from ${Build.MODEL} running Android ${Build.VERSION.RELEASE}")
            // Without this flag the chosen app gets no read grant for the content URI and cannot
            // open the attachment.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        
        context.startActivity(Intent.createChooser(shareIntent, "Share Debug Log"))
        // Logged only after startActivity returns without throwing, so the entry marks a launched
        // chooser, not a finished share.
        DebugLogger.i("Log file shared")
    } catch (e: Exception) {
        DebugLogger.e("Failed to share logs", e)
        Toast.makeText(context, "Failed to share: ${e.message}", Toast.LENGTH_LONG).show()
    }
}

/**
 * Builds a plain-text report from titled sections covering device build, memory, app package, Play
 * Services, network, permissions, Maps setup, auth state and runtime. Each package lookup and the
 * Maps metadata read is wrapped, so a failure becomes an error line or a NO and later sections
 * still print. The memory, network and permission calls have no such wrapping. Being internal, the
 * function can be called from anywhere in the module.
 */
internal fun getSystemInfo(context: android.content.Context): String {
    val sb = StringBuilder()
    
    sb.appendLine("=== SYSTEM INFORMATION ===")
    sb.appendLine("Device: ${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL}")
    sb.appendLine("Android Version: ${android.os.Build.VERSION.RELEASE} (API ${android.os.Build.VERSION.SDK_INT})")
    sb.appendLine("Build: ${android.os.Build.DISPLAY}")
    sb.appendLine("Hardware: ${android.os.Build.HARDWARE}")
    sb.appendLine("Board: ${android.os.Build.BOARD}")
    sb.appendLine("Product: ${android.os.Build.PRODUCT}")
    sb.appendLine("Brand: ${android.os.Build.BRAND}")
    sb.appendLine("Fingerprint: ${android.os.Build.FINGERPRINT}")
    sb.appendLine()
    
    // Memory Information
    val activityManager = context.getSystemService(android.content.Context.ACTIVITY_SERVICE) as ActivityManager
    // getMemoryInfo fills the passed object in place, so the object is created first and read only
    // after the call.
    val memoryInfo = ActivityManager.MemoryInfo()
    activityManager.getMemoryInfo(memoryInfo)
    sb.appendLine("=== MEMORY INFORMATION ===")
    // Dividing by 1048576 (1024 × 1024) turns bytes into MB with integer truncation; for example,
    // 3,500,000,000 bytes prints as 3337 MB.
    sb.appendLine("Available Memory: ${memoryInfo.availMem / 1048576} MB")
    sb.appendLine("Total Memory: ${memoryInfo.totalMem / 1048576} MB")
    sb.appendLine("Low Memory: ${memoryInfo.lowMemory}")
    sb.appendLine("Memory Threshold: ${memoryInfo.threshold / 1048576} MB")
    sb.appendLine()
    
    // App Information
    try {
        // Flags 0 asks for basic package info only; a lookup failure is caught and replaces this
        // section with the exception message.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        sb.appendLine("=== APP INFORMATION ===")
        sb.appendLine("Package Name: ${packageInfo.packageName}")
        sb.appendLine("Version Name: ${packageInfo.versionName}")
        // longVersionCode is the Long form of the version code and exists from API 28.
        sb.appendLine("Version Code: ${packageInfo.longVersionCode}")
        // applicationInfo is nullable here, so an absent value prints as null instead of throwing.
        sb.appendLine("Target SDK: ${packageInfo.applicationInfo?.targetSdkVersion}")
        // Prints the platform constant for Q, which is 29, and reads nothing from the package.
        sb.appendLine("Min SDK: ${android.os.Build.VERSION_CODES.Q}")
    } catch (e: Exception) {
        sb.appendLine("=== APP INFORMATION ===")
        sb.appendLine("Error getting package info: ${e.message}")
    }
    sb.appendLine()
    
    // Google Play Services
    try {
        // A missing package makes getPackageInfo throw NameNotFoundException, which the catch
        // turns into the NOT INSTALLED lines plus the exception message.
        val playServicesPackageInfo = context.packageManager.getPackageInfo("com.google.android.gms", 0)
        sb.appendLine("=== GOOGLE PLAY SERVICES ===")
        sb.appendLine("Version: ${playServicesPackageInfo.versionName}")
        sb.appendLine("Version Code: ${playServicesPackageInfo.longVersionCode}")
        sb.appendLine("Installed: YES")
    } catch (e: Exception) {
        sb.appendLine("=== GOOGLE PLAY SERVICES ===")
        sb.appendLine("Status: NOT INSTALLED or ERROR")
        sb.appendLine("Error: ${e.message}")
    }
    sb.appendLine()
    
    // Network Information
    val connectivityManager = context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // activeNetwork is null when nothing is connected, and getNetworkCapabilities then returns
    // null, which selects the Connected: NO branch.
    val network = connectivityManager.activeNetwork
    val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
    sb.appendLine("=== NETWORK INFORMATION ===")
    if (networkCapabilities != null) {
        sb.appendLine("Connected: YES")
        // Transports name the link type and capabilities say what it offers. VALIDATED means the
        // system confirmed that internet access works, so Internet can be true while Validated is
        // false, as on a captive portal.
        sb.appendLine("WiFi: ${networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)}")
        sb.appendLine("Cellular: ${networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)}")
        sb.appendLine("Internet: ${networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)}")
        sb.appendLine("Validated: ${networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)}")
    } else {
        sb.appendLine("Connected: NO")
        sb.appendLine("Network: None")
    }
    sb.appendLine()
    
    // Location Permissions
    val fineLocationPermission = context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
    // checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED, so any result other
    // than granted prints DENIED.
    val coarseLocationPermission = context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
    sb.appendLine("=== PERMISSIONS ===")
    sb.appendLine("Fine Location: ${if (fineLocationPermission == android.content.pm.PackageManager.PERMISSION_GRANTED) "GRANTED" else "DENIED"}")
    sb.appendLine("Coarse Location: ${if (coarseLocationPermission == android.content.pm.PackageManager.PERMISSION_GRANTED) "GRANTED" else "DENIED"}")
    sb.appendLine("Background Location: ${checkBackgroundLocationPermission(context)}")
    sb.appendLine()
    
    // Maps Configuration
    val hasMapsApiKey = try {
        // GET_META_DATA is needed for appInfo.metaData to be filled. The key counts as present
        // only when it is non-null, non-empty and differs from the placeholder text, so an empty
        // string gives NO, and any exception in the lookup also gives false.
        val appInfo = context.packageManager.getApplicationInfo(context.packageName, android.content.pm.PackageManager.GET_META_DATA)
        val metaData = appInfo.metaData
        val apiKey = metaData?.getString("com.google.android.geo.API_KEY")
        apiKey != null && apiKey.isNotEmpty() && apiKey != "YOUR_API_KEY_HERE"
    } catch (e: Exception) {
        false
    }
    sb.appendLine("=== GOOGLE MAPS CONFIGURATION ===")
    sb.appendLine("API Key Present: ${if (hasMapsApiKey) "YES" else "NO or PLACEHOLDER"}")
    // Availability here means only that the Play Services package is installed, the same test as
    // in the earlier section.
    sb.appendLine("Maps SDK Available: ${isMapsAvailable(context)}")
    sb.appendLine()
    
    // Authentication Status
    val isLoggedIn = AuthManager.isLoggedIn.value
    val currentUser = AuthManager.currentUser.value
    sb.appendLine("=== AUTHENTICATION STATUS ===")
    sb.appendLine("Logged In: $isLoggedIn")
    // Email and username print only when a user object exists; a null user gives the single Not
    // authenticated line.
    if (currentUser != null) {
        sb.appendLine("User Email: ${currentUser.email}")
        sb.appendLine("User Name: ${currentUser.username}")
    } else {
        sb.appendLine("User: Not authenticated")
    }
    sb.appendLine()
    
    // Runtime Information
    sb.appendLine("=== RUNTIME INFORMATION ===")
    // elapsedRealtime counts milliseconds since boot, including deep sleep. Two integer divisions
    // truncate to whole minutes, so 5,430,000 ms prints as 90 minutes.
    sb.appendLine("System Uptime: ${android.os.SystemClock.elapsedRealtime() / 1000 / 60} minutes")
    // A fresh SimpleDateFormat is built on each call, so no instance is shared between callers.
    // Locale.US fixes the digit and pattern symbols, and the time uses the device's default zone.
    sb.appendLine("Timestamp: ${java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(java.util.Date())}")
    
    return sb.toString()
}

/**
 * Turns the background-location check into the same GRANTED or DENIED text used for the other
 * location lines.
 */
private fun checkBackgroundLocationPermission(context: android.content.Context): String {
    val permission = context.checkSelfPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    return if (permission == android.content.pm.PackageManager.PERMISSION_GRANTED) {
        "GRANTED"
    } else {
        "DENIED"
    }
}

/**
 * getPackageInfo returns a non-null value or throws, so the comparison is true whenever the
 * package is found, and the catch yields false otherwise.
 */
private fun isMapsAvailable(context: android.content.Context): Boolean {
    return try {
        context.packageManager.getPackageInfo("com.google.android.gms", 0) != null
    } catch (e: Exception) {
        false
    }
}
