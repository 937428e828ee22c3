/*
 * Builds the live-rider profile screens: a collapsible card, a partial and a full profile screen,
 * and the item lambdas the full profile list is assembled from. Each screen owns its sharing
 * toggles, a selected marker colour and a hasChanges flag as MutableState. It hands these to item
 * builders that read and write them, so a change in any item shows up in the shared bottom bar.
 * LiveRiderProfileScaffold shows Cancel and Save only while hasChanges is set. Save passes only
 * the colour on, as a hex string, and clears the flag; the sharing toggles are not handed to
 * onSave.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import eu.velvira.ui.theme.Spacing

/** A card with an icon, a title and a subtitle whose [content] folds away on a tap of its header. */
@Composable
fun ArmNotesExpandingCardUI(title: String, subtitle: String, icon: ImageVector, content: @Composable ColumnScope.() -> Unit) {
    // Each card starts open and keeps its own state; the whole header row toggles it.
    var expanded by remember { mutableStateOf(true) }
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(Spacing.medium), verticalArrangement = Arrangement.spacedBy(Spacing.small)) {
            Row(Modifier.fillMaxWidth().clickable { expanded = !expanded }, horizontalArrangement = Arrangement.spacedBy(Spacing.medium), verticalAlignment = Alignment.CenterVertically) {
                // Decorative, so it has no content description; the title says what the card is.
                Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.secondary)
                Column(Modifier.weight(1f)) {
                    Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    Text(subtitle, style = MaterialTheme.typography.bodySmall)
                }
                Icon(if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore, contentDescription = null)
            }
            // Collapsed content leaves composition, so state remembered inside it starts over on
            // the next expand.
            if (expanded) content()
        }
    }
}

/** Name, photo and motorcycle on top of the anonymous sharing; Save hands out the colour as "#AARRGGBB". */
@Composable
fun LiveRiderPartialProfileScreenUI(onBack: () -> Unit = {}, onSave: (String) -> Unit = {}) {
    // Starts on the same value as the last entry of markerColors, so that swatch shows as selected
    // before any pick.
    val selectedColor = remember { mutableStateOf(Color(0xFFFF8033)) }
    val hasChanges = remember { mutableStateOf(false) }
    // remember is called in a loop here. This works only because the count stays fixed at 6 and
    // the calls run in the same order on every composition. Every toggle starts on.
    val shared = List(6) { remember { mutableStateOf(true) } }
    LiveRiderProfileScaffold("Partial Profile", onBack, hasChanges, selectedColor, onSave) {
        // The builder returns a lambda, which becomes this item's content.
        item(content = LiveRiderFullProfileColorItem(selectedColor, hasChanges))
        // The returned lambda is invoked with this item scope as receiver. hasChanges sits second
        // in the argument list, between the first and second toggle.
        item { ShareCardItemLambda(shared[0], hasChanges, shared[1], shared[2], shared[3], shared[4], shared[5])(this) }
    }
}

/** Everything a rider can share, in the list of [LiveRiderFullProfileLazyColumnContent]. */
@Composable
fun LiveRiderFullProfileScreenUI(onBack: () -> Unit = {}, onSave: (String) -> Unit = {}) {
    val selectedColor = remember { mutableStateOf(Color(0xFFFF8033)) }
    val hasChanges = remember { mutableStateOf(false) }
    // Follows the same fixed-count pattern as the partial profile, with 10 toggles, all starting
    // on.
    val s = List(10) { remember { mutableStateOf(true) } }
    // The builder's result is passed as the list's LazyListScope content.
    LiveRiderProfileScaffold("Full Profile", onBack, hasChanges, selectedColor, onSave,
        LiveRiderFullProfileLazyColumnContent(s[0], hasChanges, s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], selectedColor))
}

/** The frame of a profile screen: back, the list, and Cancel / Save while something changed. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LiveRiderProfileScaffold(
    title: String,
    onBack: () -> Unit,
    hasChanges: MutableState<Boolean>,
    selectedColor: MutableState<Color>,
    onSave: (String) -> Unit,
    content: LazyListScope.() -> Unit
) {
    Scaffold(
        topBar = {
            TopAppBar(title = { Text(title) }, navigationIcon = {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
            })
        },
        bottomBar = {
            if (hasChanges.value) Row(Modifier.fillMaxWidth().padding(Spacing.medium), horizontalArrangement = Arrangement.spacedBy(Spacing.medium)) {
                // Cancel only navigates back; it does not reset the toggles or the colour.
                OutlinedButton(onClick = onBack, modifier = Modifier.weight(1f)) { Text("Cancel") }
                // toArgb gives a signed Int, which %08X prints as eight unsigned hex digits, so
                // the default colour becomes "#FFFF8033". Clearing hasChanges afterwards hides
                // this bar until the next edit.
                Button(onClick = { onSave("#%08X".format(selectedColor.value.toArgb())); hasChanges.value = false }, modifier = Modifier.weight(1f)) { Text("Save") }
            }
        }
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(Spacing.medium),
            verticalArrangement = Arrangement.spacedBy(Spacing.medium),
            content = content
        )
    }
}

/**
 * The swatches in display order. A swatch is marked as selected by equality with selectedColor, so
 * a starting colour is marked only if it equals one entry here.
 */
private val markerColors = listOf(
    Color.Red, Color.Blue, Color.Green, Color.Yellow, Color.Magenta, Color.Cyan,
    Color(0xFFFF9800), Color(0xFF9C27B0), Color(0xFFFF8033)
)

/** The full profile's sharing card ([ShareItemsContent]). */
internal fun LiveRiderFullProfileSharingItem(
    shareLocation: MutableState<Boolean>,
    hasChanges: MutableState<Boolean>,
    shareSpeed: MutableState<Boolean>,
    shareUsername: MutableState<Boolean>,
    sharePhoto: MutableState<Boolean>,
    shareMotorcycle: MutableState<Boolean>,
    shareAchievements: MutableState<Boolean>,
    shareStats: MutableState<Boolean>,
    shareRank: MutableState<Boolean>,
    shareGroups: MutableState<Boolean>,
    shareColorMarker: MutableState<Boolean>
): @Composable LazyItemScope.() -> Unit = {
    Card(Modifier.fillMaxWidth()) {
        // The value ShareItemsContent returns is invoked inside the card, with the eleven states
        // passed on in the order they were received.
        with(ShareItemsContent(shareLocation, hasChanges, shareSpeed, shareUsername, sharePhoto, shareMotorcycle,
            shareAchievements, shareStats, shareRank, shareGroups, shareColorMarker)) { invoke() }
    }
}

/** The marker colour swatches; a pick marks the profile as changed ([SelectedColorChanged]). */
@OptIn(ExperimentalLayoutApi::class)
internal fun LiveRiderFullProfileColorItem(selectedColor: MutableState<Color>, hasChanges: MutableState<Boolean>): @Composable LazyItemScope.() -> Unit = {
    val onPick = SelectedColorChanged(selectedColor, hasChanges)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(Spacing.small), verticalArrangement = Arrangement.spacedBy(Spacing.small)) {
        // The swatch equal to the current colour is marked, and a tap on any swatch goes through
        // onPick.
        markerColors.forEach { color -> ColorButton(color, selectedColor.value == color) { onPick(color) } }
    }
}

/** Tells whether the profile has changes that Save would hand on. */
internal fun LiveRiderFullProfileSaveItem(hasChanges: MutableState<Boolean>): @Composable LazyItemScope.() -> Unit = {
    Text(if (hasChanges.value) "Unsaved changes" else "No changes", style = MaterialTheme.typography.bodySmall)
}

/** The fixed sections of the full profile list. */
internal object `ComposableSingletons$LiveRiderFullProfileScreenUIKt` {
    /**
     * The fixed text and divider items are held in this object, so each is the same lambda
     * instance on every composition.
     */
    val lambda_6: @Composable LazyItemScope.() -> Unit = {
        Text("Riders in your Live Ride see everything you share below, with your name and RidePIN.", style = MaterialTheme.typography.bodyMedium)
    }
    val lambda_7: @Composable LazyItemScope.() -> Unit = { Text("Sharing", style = MaterialTheme.typography.titleMedium) }
    val lambda_9: @Composable LazyItemScope.() -> Unit = { HorizontalDivider() }
    val lambda_10: @Composable LazyItemScope.() -> Unit = { Text("Map Marker Color", style = MaterialTheme.typography.titleMedium) }
}
