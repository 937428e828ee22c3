package eu.velvira.ui.screens.map

/**
 * No-op action
 */
val NoOpAction4: () -> Unit = {}
