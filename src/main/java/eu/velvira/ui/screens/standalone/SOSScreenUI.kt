package eu.velvira.ui.screens.standalone

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import eu.velvira.ui.screens.SOSCancelButton
import eu.velvira.ui.screens.SOSCancelDismissButton
import eu.velvira.ui.screens.SOSScreenNavIcon
import eu.velvira.ui.screens.SOSViewModel
import eu.velvira.ui.screens.detectSosHold
import eu.velvira.ui.screens.openCancelDialog
import eu.velvira.ui.screens.sOSScreenDialogNoop

/**
 * The SOS screen: holding the button for three seconds sends the SOS; while it is active, back is
 * off and "Cancel SOS" asks before ending it. [onSosClick] is told once an SOS went out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SOSScreenUI(onSosClick: () -> Unit, onBack: () -> Unit, viewModel: SOSViewModel = viewModel()) {
    val sosActive = viewModel.sosActive.collectAsState()
    val isHolding by viewModel.isHolding.collectAsState()
    val countdown by viewModel.countdown.collectAsState()
    val message by viewModel.message.collectAsState()
    val showCancelDialog = remember { mutableStateOf(false) }
    LaunchedEffect(sosActive.value) { if (sosActive.value) onSosClick() }

    Scaffold(topBar = { TopAppBar(title = { Text("Emergency SOS") }, navigationIcon = { SOSScreenNavIcon(onBack, sosActive) }) }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically)
        ) {
            if (sosActive.value) {
                Text("SOS ACTIVE", style = MaterialTheme.typography.headlineMedium, color = MaterialTheme.colorScheme.error)
                Button(onClick = openCancelDialog(showCancelDialog)) { Text("Cancel SOS") }
            } else {
                Box(
                    Modifier.size(200.dp).clip(CircleShape).background(MaterialTheme.colorScheme.error)
                        .pointerInput(sosActive.value) { detectSosHold(sosActive, viewModel) },
                    contentAlignment = Alignment.Center
                ) {
                    Text(if (isHolding) "$countdown" else "SOS", style = MaterialTheme.typography.displayMedium)
                }
                Text("Hold for 3 seconds to send an SOS to your emergency contacts")
            }
            message?.let { Text(it) }
        }
    }

    if (showCancelDialog.value) {
        AlertDialog(
            onDismissRequest = sOSScreenDialogNoop,
            title = { Text("Cancel SOS?") },
            confirmButton = { SOSCancelButton(viewModel, showCancelDialog)() },
            dismissButton = { SOSCancelDismissButton(showCancelDialog)() }
        )
    }
}
