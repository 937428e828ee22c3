/*
 * Binds one fixed hex string to a callback and forwards that string whenever invoked.
 */
package eu.velvira.ui.components

internal class LiveRiderHexColorSelect(
    private val onColorSelected: (String) -> Unit,
    private val hexColor: String,
) : () -> Unit {
    override fun invoke() {
        onColorSelected(hexColor)
    }
}
