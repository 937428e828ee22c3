/*
 * Pop-up rule that keeps the target destination and discards popped entries' state.
 */
package eu.velvira

import androidx.navigation.PopUpToBuilder

object NoSaveStatePopUpTo: (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.saveState = false
        popUpTo.inclusive = false
    }
}
