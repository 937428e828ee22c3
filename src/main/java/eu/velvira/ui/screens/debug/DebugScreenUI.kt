package eu.velvira.ui.screens.debug

import androidx.compose.runtime.Composable
import eu.velvira.ui.screens.DebugScreen

/** The debug console of the later graph's DebugRoute: [DebugScreen] with its back arrow. */
@Composable
fun DebugScreenUI(onBack: () -> Unit) = DebugScreen(onBack)
