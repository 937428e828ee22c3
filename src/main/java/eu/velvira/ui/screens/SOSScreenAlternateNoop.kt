/*
 * Defines a file-private callback that does nothing when it is invoked.
 */
package eu.velvira.ui.screens

@Suppress("unused")
private val sOSScreenAlternateNoop: () -> Unit = {}
