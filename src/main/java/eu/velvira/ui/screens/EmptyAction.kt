/*
 * Shared callable that does nothing, for wherever a no-argument callback is required.
 */
package eu.velvira.ui.screens

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
