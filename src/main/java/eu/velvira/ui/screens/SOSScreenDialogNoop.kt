/*
 * Exposes a module-internal callback that does nothing when it is invoked.
 */
package eu.velvira.ui.screens

@Suppress("unused")
internal val sOSScreenDialogNoop: () -> Unit = {}
