/*
 * Builds the add-motorcycle form inside a lazy list. Invoked with a LazyListScope, it appends nine
 * items in a fixed top-to-bottom order. Each item wraps the MutableState holders passed in, so an
 * edit inside any item writes straight back to state the caller owns. The order runs from the
 * photo header, through the text fields and one static item, to the save button.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

internal class AddMotorcycleLazyListContent(val hasPhoto: MutableState<Boolean>, val showPhotoDialog: MutableState<Boolean>, val brand: MutableState<String>, val model: MutableState<String>, val year: MutableState<String>, val nickname: MutableState<String>, val baseFuelPrice: MutableState<String>, val preferredFuelType: MutableState<String>, val onSave: Function0<Unit>) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item(content = composableLambdaInstance(-498263648, true, PhotoHeaderItem(hasPhoto, showPhotoDialog)))
        lazyColumn.item(content = composableLambdaInstance(-1134625449, true, BrandFieldItem(brand)))
        lazyColumn.item(content = composableLambdaInstance(418461912, true, ModelFieldItem(model)))
        lazyColumn.item(content = composableLambdaInstance(1971549273, true, YearFieldItem(year)))
        lazyColumn.item(content = composableLambdaInstance(-770330662, true, NicknameFieldItem(nickname)))
        // This static item reads no state, so it sits between the nickname and price fields
        // without taking input.
        lazyColumn.item(content = `ComposableSingletons$AddVehicleScreenUIKt`.INSTANCE.`getLambda_14$app_debug`())
        lazyColumn.item(content = composableLambdaInstance(-1959123236, true, BaseFuelPriceFieldItem(baseFuelPrice)))
        // Each key passed to composableLambdaInstance is repeated as the trace key inside its item
        // class, as with FuelTypeFieldItem and SaveButtonItem.
        lazyColumn.item(content = composableLambdaInstance(-406035875, true, FuelTypeFieldItem(preferredFuelType)))
        lazyColumn.item(content = composableLambdaInstance(1147051486, true, SaveButtonItem(onSave)))
    }
}
