/*
 * Draws the save button at the bottom of the add-motorcycle list: a full-width Button, 56 dp tall,
 * whose click calls the onSave callback handed in by the list content. Unlike the field items it
 * remembers nothing, because the caller owns the callback and it is passed through as is. The
 * button's label comes from a shared static lambda.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SaveButtonItem(val onSave: Function0<Unit>) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        item: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C217@9138L344:AddVehicleScreenUI.kt#6ezub0")
        // When the masked flags equal 16 and the composer is skipping, the old button stays and
        // onSave is not read again.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1147051486,
                    changed,
                    -1,
                    "eu.velvira.ui.screens.settings.AddMotorcycleScreenUI.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AddVehicleScreenUI.kt:217)"
                )
            }
            val onClick: Function0<Unit> = onSave
            // fillMaxWidth here, with height(56.dp) added in the Button call, gives the button the
            // full row width and a fixed height.
            val modifier: Modifier = Modifier.fillMaxWidth()
            Button(
                onClick,
                modifier.height(56.dp),
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                `ComposableSingletons$AddVehicleScreenUIKt`.INSTANCE.`getLambda_23$app_debug`(),
                composer,
                805306416,
                508
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
