/*
 * Callback that does nothing when invoked, for places that require an action.
 */
package eu.velvira.ui.screens

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
