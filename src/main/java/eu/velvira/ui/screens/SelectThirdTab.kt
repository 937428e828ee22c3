/*
 * Sets the shared tab index to 2, selecting the third tab, when invoked.
 */
package eu.velvira.ui.screens

internal class SelectThirdTab(private val selectedTab: androidx.compose.runtime.MutableState<Int>) : () -> Unit {
    override fun invoke() { selectedTab.value = 2 }
}
