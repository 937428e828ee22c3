/*
 * Singleton callable whose invoke() delegates to an empty lambda, doing nothing.
 */
package eu.velvira.ui.screens.online

internal object ProfileScreenUIFunction7 : () -> Unit by {}
