package eu.velvira.ui.screens

import androidx.compose.runtime.Composable
import eu.velvira.SimpleScreen

// The developer routes of LiveComposeShell (MainActivity.kt), which have no screens of their own.

@Composable
fun DeveloperPlaygroundScreen(onBack: () -> Unit) = SimpleScreen("developer_playground")

@Composable
fun AlertsFabPreviewScreen() = SimpleScreen("alerts-fab-preview")

@Composable
fun MapOverlayPreviewScreen() = SimpleScreen("map-overlay-preview")
