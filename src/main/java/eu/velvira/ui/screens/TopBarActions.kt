/*
 * Top-bar action: one share icon button whose click launches loadFuelLogs with the context and
 * fuel-log state in the captured coroutine scope.
 */
package eu.velvira.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import eu.velvira.data.FuelLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class TopBarActions(
    private val scope: CoroutineScope,
    private val context: Context,
    private val fuelLogs: State<List<FuelLog>>,
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(
        rowScope: RowScope,
    ): Unit =
        IconButton(
            onClick = {
                scope.launch { loadFuelLogs(context, fuelLogs) }
            },
            content = { Icon(Icons.Default.Share, contentDescription = "Export") },
        )
}
