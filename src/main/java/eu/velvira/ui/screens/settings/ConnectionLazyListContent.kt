/*
 * Fills a LazyListScope with the entries of the connection screen, in order. The connection card
 * always comes first. After it comes either an instructions card, when disconnected, or the DTC
 * read button and DTC section, when connected. Both the flag and the callback are vals, so a
 * change in connection state needs a new instance and a fresh run of the LazyColumn content lambda
 * to swap the items.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Clase que encapsula el contenido del [LazyColumn] de
 * [OBD2DashboardScreenUI].
 *
 * Contenido:
 *   <ol>
 *     <li>Card de estado de conexión.</li>
 *     <li>Si DESCONECTADO: cuadro con instrucciones de enchufar dongle.</li>
 *     <li>Si CONECTADO: 2 items (botón Leer DTCs, sección DTCs).</li>
 *   </ol>
 */
class ConnectionLazyListContent(
    private val isConnected: Boolean,
    private val onConnect: () -> Unit,
) {
    /**
     * This function is not composable; it only registers item lambdas, whose composable bodies run
     * later when the list lays those items out.
     */
    fun invoke(lazyColumn: LazyListScope) {
        with(lazyColumn) {
            // The card gets the same flag as the branch below, so its colour, icon and label
            // always match the items that follow.
            item { with(ConnectionCardItem(isConnected = isConnected, onConnect = onConnect)) { invoke() } }

            // The branches exclude each other, so the list holds two items when disconnected and
            // three when connected.
            if (!isConnected) {
                item {
                    // fillMaxWidth makes the instructions card span the item's full width instead
                    // of wrapping its text.
                    androidx.compose.material3.OutlinedCard(modifier = androidx.compose.ui.Modifier.fillMaxWidth()) {
                        Column(modifier = androidx.compose.ui.Modifier.padding(12.dp)) {
                            androidx.compose.material3.Text(
                                "ELM327 + OBD2 Real-time Dashboard",
                                fontWeight = FontWeight.Bold,
                                fontSize = 16.sp,
                            )
                            // An 8dp gap separates the bold title from the numbered steps beneath
                            // it.
                            Spacer(Modifier.height(8.dp))
                            androidx.compose.material3.Text(
                                "1. Plug any ELM327-compatible BLE or Classic-SPP dongle .",
                                fontSize = 12.sp,
                            )
                            androidx.compose.material3.Text(
                                "2. Click Connect — in-app bottom picker (BLE + Classic-SPP).",
                                fontSize = 12.sp,
                            )
                            androidx.compose.material3.Text(
                                "3. Live readings refresh every 500ms.",
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            } else {
                // Neither item takes arguments, and each recomposition of its item lambda builds a
                // new instance.
                item { with(ReadDtcButtonItem()) { invoke() } }
                item { with(DtcSectionItem()) { invoke() } }
            }
        }
    }
}
