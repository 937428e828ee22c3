/*
 * Renders a settings screen where a rider picks a map marker color from a fixed palette and turns
 * seven sharing options on or off for a live ride. All choices live in local Compose state inside
 * LiveRiderAnonymousProfileScreenUI. SharedItem and ColorButton are stateless rows that only
 * report taps through callbacks, and the screen updates its own state in those callbacks. Every
 * change sets a dirty flag that reveals a Cancel/Save bar. Save passes the caller only the color,
 * formatted as an ARGB hex string, and then clears the flag, while Cancel and the back arrow both
 * just call onBack.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import eu.velvira.ui.theme.Spacing

/**
 * Holds all screen state itself, so the caller supplies only the two callbacks, which both default
 * to no-ops. State is kept with remember rather than rememberSaveable. It therefore lasts across
 * recompositions but is not written to saved instance state, so a configuration change that
 * recreates the activity starts again from the defaults below.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun LiveRiderAnonymousProfileScreenUI(
    onBack: () -> Unit = {},
    onSave: (String) -> Unit = {}
) {


    // The starting color 0xFFFF8033 matches none of the twelve palette entries. Until the user
    // taps a swatch, no swatch shows the selected border or check mark, though the preview still
    // draws this color.
    var selectedColor by remember { mutableStateOf(Color(0xFFFF8033)) }
    // Dirty flag: every color and toggle callback sets it to true, and only Save clears it.
    // Flipping a toggle twice back to its starting value still leaves it true, so the bar stays
    // shown.
    var hasChanges by remember { mutableStateOf(false) }
    // Location, speed and color marker start shared, and the other four options start hidden.
    // These seven flags only drive the SharedItem rows; none of them is passed to onSave.
    var shareLocation by remember { mutableStateOf(true) }
    var shareSpeed by remember { mutableStateOf(true) }
    var shareColorMarker by remember { mutableStateOf(true) }
    var shareUsername by remember { mutableStateOf(false) }
    var sharePhoto by remember { mutableStateOf(false) }
    var shareMotorcycle by remember { mutableStateOf(false) }
    var shareAchievements by remember { mutableStateOf(false) }

    // Rebuilt on each recomposition, which still works because Color compares by value, so the
    // isSelected check below matches the stored selectedColor. Color.Green (0xFF00FF00) and
    // 0xFF4CAF50 are distinct values, so both swatches appear and only the tapped one is marked.
    val predefinedColors = listOf(
        Color.Red,
        Color.Blue,
        Color.Green,
        Color.Yellow,
        Color.Magenta,
        Color.Cyan,
        Color(0xFFFF9800), // Orange
        Color(0xFF9C27B0), // Purple
        Color(0xFF795548), // Brown
        Color(0xFF607D8B), // Blue Grey
        Color(0xFF4CAF50), // Green
        Color(0xFFE91E63)  // Pink
    )



    // Scaffold hands the list the space taken by the top bar and the optional bottom bar as
    // padding. The list applies it, so no card sits under either bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Anonymous Profile") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant
                )
            )
        },
        bottomBar = {
            if (hasChanges) {
                // Composed only while hasChanges is true, so the bottom padding passed to the list
                // grows on the first edit and shrinks again after Save.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.surface,
                    shadowElevation = 8.dp
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(Spacing.medium),
                        horizontalArrangement = Arrangement.spacedBy(Spacing.medium)
                    ) {
                        // Cancel does not reset the local state; it calls onBack, the same action
                        // as the top bar arrow, and leaves the caller to close the screen.
                        OutlinedButton(
                            onClick = onBack,
                            modifier = Modifier.weight(1f)
                        ) {
                            Text("Cancel")
                        }
                        // Save converts the color to an ARGB Int and formats it as eight uppercase
                        // hex digits. Java formatting prints a negative Int in its unsigned form,
                        // so Color.Red, whose toArgb is 0xFFFF0000 and negative as an Int, becomes
                        // "#FFFF0000", and the starting color becomes "#FFFF8033". Clearing
                        // hasChanges afterwards hides this bar.
                        Button(
                            onClick = {
                                onSave("#%08X".format(selectedColor.toArgb()))
                                hasChanges = false
                            },
                            modifier = Modifier.weight(1f)
                        ) {
                            Text("Save")
                        }
                    }
                }
            }
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(MaterialTheme.colorScheme.background),
            contentPadding = PaddingValues(Spacing.medium),
            verticalArrangement = Arrangement.spacedBy(Spacing.medium)
        ) {

            // First list item: the marker color section, passed as content to
            // ArmNotesExpandingCardUI along with a title, subtitle and icon. The preview inside
            // reads selectedColor directly, so its frame border and dot repaint as soon as a
            // swatch is tapped.
            item {
                // Color Section
                ArmNotesExpandingCardUI(
                    title = "Map Marker Color",
                    subtitle = "This color will identify you on the live map",
                    icon = Icons.Default.Palette
                ) {
                    // Live Preview
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(2f),
                        shape = MaterialTheme.shapes.large,
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        border = BorderStroke(2.dp, selectedColor)
                    ) {
                        // Fills the preview surface, whose aspectRatio(2f) makes its height half
                        // its width, and centers the label column within it.
                        Box(
                            contentAlignment = Alignment.Center,
                            modifier = Modifier.fillMaxSize()
                        ) {
                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.spacedBy(Spacing.small)
                            ) {
                                Text(
                                    "Map Preview",
                                    style = MaterialTheme.typography.labelMedium,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                                Text(
                                    "Position Marker",
                                    style = MaterialTheme.typography.titleSmall,
                                    fontWeight = FontWeight.Bold
                                )
                                // Modifier order matters here. Clipping to a circle first makes
                                // the background fill only the circle. The 4 dp white ring is then
                                // drawn on the same circle shape over the dot's edge.
                                Box(
                                    modifier = Modifier
                                        .size(60.dp)
                                        .clip(CircleShape)
                                        .background(selectedColor)
                                        .border(
                                            BorderStroke(4.dp, Color.White),
                                            CircleShape
                                        )
                                )
                            }
                        }
                    }

                    Spacer(modifier = Modifier.size(Spacing.medium))

                    // Color Picker
                    Text(
                        "Select Color",
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.size(Spacing.small))

                    // FlowRow wraps the 56 dp swatches onto as many lines as the width needs, with
                    // Spacing.small between them across and down. Each tap stores that swatch as
                    // selectedColor and marks the screen dirty, which moves the check mark and
                    // recolors the preview on the next recomposition.
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(Spacing.small),
                        verticalArrangement = Arrangement.spacedBy(Spacing.small)
                    ) {
                        // Predefined colors
                        predefinedColors.forEach { color ->
                            ColorButton(
                                color = color,
                                isSelected = selectedColor == color,
                                onClick = {
                                    selectedColor = color
                                    hasChanges = true
                                }
                            )
                        }
                    }


                    OutlinedButton(
                        onClick = { },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = false
                    ) {
                        Icon(
                            Icons.Default.Palette,
                            contentDescription = null,
                            modifier = Modifier.size(Spacing.md)
                        )
                        Spacer(modifier = Modifier.size(Spacing.small))
                        Text("Choose Custom Color")
                    }

                    Spacer(modifier = Modifier.size(8.dp))

                    // Info
                    Surface(
                        shape = MaterialTheme.shapes.small,
                        color = MaterialTheme.colorScheme.primaryContainer
                    ) {
                        // Informational only: the icon and text read no state and react to no
                        // input.
                        Row(
                            modifier = Modifier.padding(Spacing.smallMedium),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                Icons.Default.Visibility,
                                contentDescription = null,
                                modifier = Modifier.size(Spacing.md),
                                tint = MaterialTheme.colorScheme.onPrimaryContainer
                            )
                            Spacer(modifier = Modifier.size(Spacing.smallMedium))
                            Text(
                                "Your position will be visible with this color when tracking a Live Ride",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onPrimaryContainer
                            )
                        }
                    }
                }
            }

            // Second list item: seven SharedItem rows, each bound to one flag. Every onToggle
            // inverts its own flag and sets hasChanges, and the row reads the new value back
            // through isShared on recomposition.
            item {
                ArmNotesExpandingCardUI(
                    title = "Sharing Settings",
                    subtitle = "What do you want to share with other riders in the group",
                    icon = Icons.Default.Settings
                ) {

                    // Example: tapping this row while shareLocation is true sets it to false and
                    // makes the Save bar appear. Tapping again restores true, but the bar stays.
                    SharedItem(
                        icon = Icons.Default.LocationOn,
                        title = "Location",
                        description = "Share your location with the group",
                        isShared = shareLocation,
                        onToggle = {
                            shareLocation = !shareLocation
                            hasChanges = true
                        }
                    )

                    HorizontalDivider()

                    SharedItem(
                        icon = Icons.Default.Speed,
                        title = "Speed",
                        description = "Show your current speed",
                        isShared = shareSpeed,
                        onToggle = {
                            shareSpeed = !shareSpeed
                            hasChanges = true
                        }
                    )


                    HorizontalDivider()

                    SharedItem(
                        icon = Icons.Default.Palette,
                        title = "Color Marker",
                        description = "Use your chosen color on the map",
                        isShared = shareColorMarker,
                        onToggle = {
                            shareColorMarker = !shareColorMarker
                            hasChanges = true
                        }
                    )





                    HorizontalDivider()

                    // Username sharing
                    SharedItem(
                        icon = Icons.Default.Person,
                        title = "Username",
                        description = "Show your name on the map",
                        isShared = shareUsername,
                        onToggle = {
                            shareUsername = !shareUsername
                            hasChanges = true
                        }
                    )



                    // Photo sharing
                    SharedItem(
                        icon = Icons.Default.AccountBox,
                        title = "Photo",
                        description = "Upload your photo",
                        isShared = sharePhoto,
                        onToggle = {
                            sharePhoto = !sharePhoto
                            hasChanges = true
                        }
                    )

                    // Motorcycle sharing
                    SharedItem(
                        icon = Icons.Default.Speed,
                        title = "Motorcycle",
                        description = "Show your motorcycle model and brand",
                        isShared = shareMotorcycle,
                        onToggle = {
                            shareMotorcycle = !shareMotorcycle
                            hasChanges = true
                        }
                    )


                    // Achievements sharing
                    SharedItem(
                        icon = Icons.Default.Build,
                        title = "Achievements",
                        description = "Share your awards earned with the community",
                        isShared = shareAchievements,
                        onToggle = {
                            shareAchievements = !shareAchievements
                            hasChanges = true
                        }
                    )

                    Spacer(modifier = Modifier.size(8.dp))

                    // Info
                    Surface(
                        shape = MaterialTheme.shapes.small,
                        color = MaterialTheme.colorScheme.secondaryContainer
                    ) {
                        Row(
                            modifier = Modifier.padding(Spacing.smallMedium),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                Icons.Default.Info,
                                contentDescription = null,
                                modifier = Modifier.size(Spacing.md),
                                tint = MaterialTheme.colorScheme.onSecondaryContainer
                            )
                            Spacer(modifier = Modifier.size(Spacing.smallMedium))
                            Text(
                                "These settings apply only when tracking other riders in a Live Ride. Other users may opt out of viewing your location.",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSecondaryContainer
                            )
                        }
                    }
                }
            }
        }
    }
}


/**
 * Reusable item showing a label with a description and a toggle for "shared" status.
 */
@Composable
fun SharedItem(icon: ImageVector, title: String, description: String, isShared: Boolean, onToggle: () -> Unit) {
    // clickable comes before padding, so the tap target includes the 4 dp vertical padding. Both
    // the whole row and the trailing button call onToggle, so the user can tap anywhere on the
    // row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onToggle() }
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(Spacing.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Decorative icon with no description; only its tint changes, secondary when shared and
        // onSurfaceVariant when hidden, the same as the trailing button.
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = if (isShared)
                MaterialTheme.colorScheme.secondary
            else
                MaterialTheme.colorScheme.onSurfaceVariant
        )
        // weight(1f) gives the text column all the width left after the fixed 32 dp icon and the
        // button. Long descriptions therefore wrap instead of pushing the button off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            Text(
                description,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
            )
        }
        // The button's contentDescription names the action a tap will take, not the current state:
        // shared rows read "Tap to hide" and hidden rows read "Tap to show".
        IconButton(onClick = onToggle) {
            Icon(
                if (isShared) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                contentDescription = if (isShared) "Tap to hide" else "Tap to show",
                tint = if (isShared)
                    MaterialTheme.colorScheme.secondary
                else
                    MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}


/**
 * Stateless swatch: it never changes selection itself and only reports the tap. The caller decides
 * what isSelected becomes on the next recomposition.
 */
@Composable
internal fun ColorButton(
    color: Color,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Surface's onClick makes the whole 56 dp circle the tap target. Selection is shown three ways
    // at once: a 4 dp secondary border, a shadow raised from 1 dp to 4 dp, and the check icon
    // below. An unselected swatch has no border and shows only its fill color.
    Surface(
        onClick = onClick,
        modifier = Modifier.size(56.dp),
        shape = CircleShape,
        color = color,
        border = if (isSelected) BorderStroke(4.dp, MaterialTheme.colorScheme.secondary) else null,
        shadowElevation = if (isSelected) 4.dp else 1.dp
    ) {
        // The check icon is white whatever the fill, and it gives screen readers a "Selected"
        // description that unselected swatches lack, since they have no content at all.
        if (isSelected) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier.fillMaxSize()
            ) {
                Icon(
                    Icons.Default.Check,
                    contentDescription = "Selected",
                    modifier = Modifier.size(32.dp),
                    tint = androidx.compose.ui.graphics.Color.White
                )
            }
        }
    }
}
