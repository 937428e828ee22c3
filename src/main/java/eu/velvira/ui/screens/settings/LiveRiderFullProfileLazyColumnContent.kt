/*
 * Adds the rows of a lazy settings list in a fixed order each time it is invoked with a
 * LazyListScope. The class holds MutableState references from its creator and passes them to the
 * item content objects, so changes made in those rows land in the caller's state. The sharing,
 * colour and save items all get the same hasChanges flag.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import kotlin.jvm.internal.Lambda

// Fills the profile settings list: static sections, sharing toggles, marker colour and the save item.
internal class LiveRiderFullProfileLazyColumnContent(
    private val shareLocation: MutableState<Boolean>,
    private val hasChanges: MutableState<Boolean>,
    private val shareSpeed: MutableState<Boolean>,
    private val shareUsername: MutableState<Boolean>,
    private val sharePhoto: MutableState<Boolean>,
    private val shareMotorcycle: MutableState<Boolean>,
    private val shareAchievements: MutableState<Boolean>,
    private val shareStats: MutableState<Boolean>,
    private val shareRank: MutableState<Boolean>,
    private val shareGroups: MutableState<Boolean>,
    private val shareColorMarker: MutableState<Boolean>,
    private val selectedColor: MutableState<Color>
) : Lambda<Unit>(1), (LazyListScope) -> Unit {
    /**
     * Each call appends seven items. The list shows them in call order, so moving a call moves its
     * row on screen.
     */
    override fun invoke(LazyColumn: LazyListScope) {
        // These two items reuse shared content objects that get none of the state held here.
        LazyColumn.item(content = `ComposableSingletons$LiveRiderFullProfileScreenUIKt`.lambda_6)
        LazyColumn.item(content = `ComposableSingletons$LiveRiderFullProfileScreenUIKt`.lambda_7)
        // Gets eleven states: every sharing toggle plus hasChanges. selectedColor goes to the
        // colour item instead.
        LazyColumn.item(
            content =
                LiveRiderFullProfileSharingItem(
                    shareLocation,
                    hasChanges,
                    shareSpeed,
                    shareUsername,
                    sharePhoto,
                    shareMotorcycle,
                    shareAchievements,
                    shareStats,
                    shareRank,
                    shareGroups,
                    shareColorMarker
                )
        )
        LazyColumn.item(content = `ComposableSingletons$LiveRiderFullProfileScreenUIKt`.lambda_9)
        LazyColumn.item(content = `ComposableSingletons$LiveRiderFullProfileScreenUIKt`.lambda_10)
        LazyColumn.item(
            content =
                LiveRiderFullProfileColorItem(
                    selectedColor,
                    hasChanges
                )
        )
        // The save item gets only hasChanges and none of the sharing flags or the colour.
        LazyColumn.item(
            content =
                LiveRiderFullProfileSaveItem(hasChanges)
        )
    }
}
