package eu.velvira.ui.screens.garage

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

/**
 * Struttura visuale del form: aggiunge alla LazyColumn un item per ciascun campo.
 * Nessuna logica di stato: riceve solo i delegate e la callback di salvataggio.
 */
internal class EditVehicleFormItems(
    private val brandDelegate: MutableState<String>,
    private val modelDelegate: MutableState<String>,
    private val yearDelegate: MutableState<String>,
    private val baseFuelPriceDelegate: MutableState<String>,
    private val preferredFuelTypeDelegate: MutableState<String>,
    private val onSave: () -> Unit,
) : Function1<LazyListScope, Unit> {

    /**
     * As a Function1, an instance can be passed wherever LazyColumn content is expected; each item
     * call adds one row, so call order is on-screen order.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item { BrandFieldContent(brandDelegate) }
        lazyColumn.item { ModelFieldContent(modelDelegate) }
        lazyColumn.item { YearFieldContent(yearDelegate) }

        // Splits the vehicle fields above from the fuel preferences below.
        lazyColumn.item { PreferencesHeaderContent() }

        lazyColumn.item {
            BaseFuelPriceFieldContent(baseFuelPriceDelegate)
        }

        lazyColumn.item {
            PreferredFuelTypeFieldContent(preferredFuelTypeDelegate)
        }

        lazyColumn.item { SaveButtonContent(onSave) }
    }
}
