/*
 * Draws the dismiss button of the photo dialog: a TextButton whose click sets showPhotoDialog to
 * false, with its label taken from a shared static lambda. The click handler is kept in the
 * composer's remembered slot. Recompositions therefore reuse one DismissPhotoDialogAction instead
 * of building a new one each pass.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.isTraceInProgress

internal class DismissPhotoDialogButtonContent(val showPhotoDialog: MutableState<Boolean>) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer, "C268@11199L27,268@11178L112:AddVehicleScreenUI.kt#6ezub0")
        // If the masked changed flags equal 2 and the composer is skipping, the earlier output is
        // kept and nothing below runs, trace calls included.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1966453213,
                    changed,
                    -1,
                    "eu.velvira.ui.screens.settings.AddMotorcycleScreenUI.<anonymous>.<anonymous> (AddVehicleScreenUI.kt:268)"
                )
            }
            composer.startReplaceableGroup(-1695513679)
            sourceInformation(composer, "CC(remember):AddVehicleScreenUI.kt#9igjgp")
            // Remembered dismiss action, created once per composition slot
            var cached: Any? = composer.rememberedValue()
            // Composer.Empty means this slot was never filled, so the action is built and stored
            // once and later passes read it back. The stored action keeps the showPhotoDialog it
            // was first given.
            if (cached === Composer.Empty) {
                cached = DismissPhotoDialogAction(showPhotoDialog)
                composer.updateRememberedValue(cached)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick: Function0<Unit> = cached as Function0<Unit>
            composer.endReplaceableGroup()
            TextButton(
                onClick,
                null,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                `ComposableSingletons$AddVehicleScreenUIKt`.INSTANCE.`getLambda_25$app_debug`(),
                composer,
                805306374,
                510
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
