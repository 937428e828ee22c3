package eu.velvira.ui.screens.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import eu.velvira.api.AdminDashboard
import eu.velvira.managers.AdminManager
import eu.velvira.ui.screens.AdminDashboardLazyColumnContent

/** admin_dashboard: the admin's counts, users and actions (AdminDashboardLazyColumnContent); others see that it is for admins. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminDashboardScreenUI(onBack: () -> Unit, onLogout: (() -> Unit)? = null) {
    val adminManager = LocalContext.current.let { remember { AdminManager(it) } }
    val scope = rememberCoroutineScope()
    val dashboardData = remember { mutableStateOf<AdminDashboard?>(null) }
    val selectedTab = remember { mutableStateOf(0) }
    val isLoading = remember { mutableStateOf(true) }
    LaunchedEffect(Unit) {
        adminManager.getAdminDashboard()?.takeIf { it.success }?.let { dashboardData.value = it.dashboard }
        isLoading.value = false
    }
    Scaffold(topBar = {
        TopAppBar(title = { Text("Admin Dashboard") }, navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
        }, actions = {
            onLogout?.let { IconButton(onClick = it) { Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "Logout") } }
        })
    }) { padding ->
        if (dashboardData.value == null) {
            Column(Modifier.padding(padding).padding(16.dp)) {
                Text(if (isLoading.value) "Loading..." else "Admin access required", color = MaterialTheme.colorScheme.error)
            }
        } else {
            LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                AdminDashboardLazyColumnContent(dashboardData, selectedTab, scope, adminManager, isLoading)(this)
            }
        }
    }
}

@Composable
fun AdminDashboardScreen(onNavigateBack: () -> Unit, onLogout: () -> Unit) = AdminDashboardScreenUI(onNavigateBack, onLogout)
