/*
 * Sets the shared tab index to 0, selecting the first tab, when invoked.
 */
package eu.velvira.ui.screens

internal class SelectFirstTabAgain2(private val selectedTab: androidx.compose.runtime.MutableState<Int>) : () -> Unit {
    override fun invoke() { selectedTab.value = 0 }
}
