/*
 * An (Int) -> Unit callback that takes an id and ignores it.
 */
package eu.velvira.ui.screens

object IgnoreSelection : (Int) -> Unit {
    override fun invoke(id: Int) {
        // No-op
    }
}
