/*
 * A shared click handler that does nothing when invoked; being a data object, it has a single
 * instance.
 */
package eu.velvira.ui.screens.online

internal data object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
