/*
 * Adds the group-creation form to a lazy list as a sequence of items: spacing, name field,
 * optional description, privacy heading and options, and a create button. The caller owns the
 * three MutableState values. The fields receive them and read or write them directly. The button
 * only runs onCreateGroup, so the caller reads the collected values itself. Items appear in the
 * order invoke adds them.
 */
package eu.velvira.ui.screens.online

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Implements the plain function type over LazyListScope, so an instance can stand where a
 * list-content block is expected.
 */
internal class GroupFormContent(
    private val groupName:     MutableState<String>,
    private val description:   MutableState<String>,
    private val privacy:       MutableState<String>,
    private val onCreateGroup: () -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        // Spacing
        lazyColumn.item {
            Spacer(modifier = Modifier.height(8.dp))
        }

        // Group Name Field
        lazyColumn.item {
            GroupNameField(groupName = groupName)
        }

        // Description Field (Optional)
        lazyColumn.item {
            OutlinedTextField(
                value = description.value,
                onValueChange = remember { DescriptionChange(description = description) },
                label = { Text("Description (Optional)") },
                placeholder = { Text("What is this group about?") },
                maxLines = 4,
                modifier = Modifier.fillMaxWidth().height(120.dp)
            )
        }

        // Section Title
        lazyColumn.item {
            Text(
                text = "Group Privacy",
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
            )
        }

        // Privacy Options
        lazyColumn.item {
            // Receives the same privacy state the caller holds, so any choice made here is visible
            // to the caller when the button is pressed.
            PrivacyOptions(privacy = privacy)
        }

        // Spacing
        lazyColumn.item {
            Spacer(modifier = Modifier.height(8.dp))
        }

        // Create Button
        lazyColumn.item {
            // The callback is handed over unchanged, and nothing in this class checks the field
            // values before it runs.
            Button(
                onClick = onCreateGroup,
                modifier = Modifier.fillMaxWidth().height(56.dp)
            ) {
                Text(
                    text = "Create Group",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
