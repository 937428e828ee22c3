/*
 * Draws the preferred fuel type row as a full-width, single-line OutlinedTextField bound to
 * preferredFuelType. Each pass reads the current value. Typing goes through the remembered
 * FuelTypeChangeHandler into the shared state, which then redraws the field with the new text. The
 * label, placeholder, leading icon and supporting text come from shared static lambdas.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.Modifier

internal class FuelTypeFieldItem(val preferredFuelType: MutableState<String>) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        item: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C204@8595L26,202@8493L582:AddVehicleScreenUI.kt#6ezub0")
        // When the masked changed flags equal 16 and the composer is skipping, the earlier field
        // is kept, and no trace event is opened or closed.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -406035875,
                    changed,
                    -1,
                    "eu.velvira.ui.screens.settings.AddMotorcycleScreenUI.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AddVehicleScreenUI.kt:202)"
                )
            }
            // Reading the state here ties this item to it, so each write by the change handler
            // causes this field to be drawn again.
            val value: String = preferredFuelType.value
            val modifier: Modifier = Modifier.fillMaxWidth()
            composer.startReplaceableGroup(-1490870713)
            sourceInformation(composer, "CC(remember):AddVehicleScreenUI.kt#9igjgp")
            // Remembered change handler, created once per composition slot
            var cached: Any? = composer.rememberedValue()
            // The check is by identity against Composer.Empty. The handler built here keeps the
            // state object it first captured, even if a later pass holds a different one.
            if (cached === Composer.Empty) {
                cached = FuelTypeChangeHandler(preferredFuelType)
                composer.updateRememberedValue(cached)
            }
            @Suppress("UNCHECKED_CAST")
            val onValueChange: Function1<String, Unit> = cached as Function1<String, Unit>
            composer.endReplaceableGroup()
            val label: Function2<Composer, Int, Unit> = `ComposableSingletons$AddVehicleScreenUIKt`.INSTANCE.`getLambda_19$app_debug`()
            val placeholder: Function2<Composer, Int, Unit> = `ComposableSingletons$AddVehicleScreenUIKt`.INSTANCE.`getLambda_20$app_debug`()
            val leadingIcon: Function2<Composer, Int, Unit> = `ComposableSingletons$AddVehicleScreenUIKt`.INSTANCE.`getLambda_21$app_debug`()
            val supportingText: Function2<Composer, Int, Unit> = `ComposableSingletons$AddVehicleScreenUIKt`.INSTANCE.`getLambda_22$app_debug`()
            // A single-line field stays on one row, so pressing Enter adds no line breaks to the
            // fuel type.
            val singleLine: Boolean = true
            OutlinedTextField(
                value,
                onValueChange,
                modifier,
                false,
                false,
                null,
                label,
                placeholder,
                leadingIcon,
                null,
                null,
                null,
                supportingText,
                false,
                null,
                null,
                null,
                singleLine,
                0,
                0,
                null,
                null,
                null,
                composer,
                114819504,
                12583296,
                0,
                8252984
            )
            // Closes the trace section opened above, only when tracing is active.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
