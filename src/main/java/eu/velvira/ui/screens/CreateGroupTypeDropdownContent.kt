/*
 * Shows a group-type picker inside an exposed dropdown box: a read-only field anchored to the menu
 * displays the current selection, and the menu lists GroupTypeMenuItems. The caller owns all
 * state: groupType holds the selected id, showGroupTypeMenu controls whether the menu is open, and
 * createResult disables the field while it is Loading.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import eu.velvira.util.ApiResult

/** Group-type picker: a read-only field showing the selected type's label, plus the menu of types. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.CreateGroupTypeDropdownContent(
    groupTypes: List<Pair<String, String>>,
    groupType: MutableState<String>,
    createResult: MutableState<ApiResult<*>?>,
    showGroupTypeMenu: MutableState<Boolean>,
) {
    val selectedGroupType = groupType.value
    // groupTypes holds (id, label) pairs and the first pair with a matching id wins, so a selected
    // "a" with ("a", "Alpha") shows "Alpha".
    val selectedLabel = groupTypes.find { (id, _) -> id == selectedGroupType }?.second
    // Falls back to the raw type id when it has no known label
    val selectedField = selectedLabel ?: selectedGroupType
    // Typing is ignored through an empty onValueChange, and menuAnchor positions the menu against
    // this field.
    OutlinedTextField(
        value = selectedField,
        onValueChange = {},
        modifier = Modifier.fillMaxWidth().menuAnchor(),
        enabled = createResult.value !is ApiResult.Loading,
        readOnly = true,
        label = groupTypeLabelSlot(),
        leadingIcon = groupTypeLeadingSlot(groupType),
        trailingIcon = groupTypeTrailingSlot(showGroupTypeMenu),
    )
    // Dismissing only collapses the menu and leaves the selection unchanged.
    ExposedDropdownMenu(
        expanded = showGroupTypeMenu.value,
        onDismissRequest = remember { { showGroupTypeMenu.value = false } },
    ) {
        GroupTypeMenuItems(
            groupTypes = groupTypes,
            groupType = groupType,
            showGroupTypeMenu = showGroupTypeMenu,
        )
    }
}
