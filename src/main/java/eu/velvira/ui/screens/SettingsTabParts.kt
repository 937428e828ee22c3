package eu.velvira.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

/** Selects the settings tab at [index]. */
internal class SelectTab(private val index: Int, private val selectedTab: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        selectedTab.value = index
    }
}

/** A settings tab's title, bold while its tab is selected. */
@Composable
internal fun TabLabel(index: Int, selectedTab: MutableState<Int>, title: String) =
    Text(title, fontWeight = if (selectedTab.value == index) FontWeight.Bold else FontWeight.Normal)
