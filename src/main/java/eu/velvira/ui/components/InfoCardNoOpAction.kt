/*
 * Provides one shared action that does nothing when invoked.
 */
package eu.velvira.ui.components

internal object InfoCardNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
