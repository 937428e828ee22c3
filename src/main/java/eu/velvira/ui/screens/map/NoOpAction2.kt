package eu.velvira.ui.screens.map

/**
 * No-op action
 */
val NoOpAction2: () -> Unit = {}
