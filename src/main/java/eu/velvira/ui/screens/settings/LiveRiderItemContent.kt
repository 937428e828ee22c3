/*
 * Renders a card of three tappable options that each write a privacy mode string into a shared
 * state and then notify the caller. The caller supplies the MutableState and one callback per
 * option. Because invoke reads that state while composing, a click on any option recomposes the
 * card and moves the highlight and the radio selection to the matching row. Each row pairs a
 * title, a short description and a monospace sample of how the rider is shown. Only the exact
 * strings ANONYMOUS, PARTIAL and FULL select a row, so any other value leaves all three rows
 * unhighlighted.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import eu.velvira.ui.theme.Spacing

/**
 * List item of the live rider settings that lets the rider pick how they appear to others.
 */
internal class LiveRiderItemContent(
    private val onAnonymousProfile: () -> Unit,
    private val onPartialProfile: () -> Unit,
    private val onFullProfile: () -> Unit,
    private val privacyModeState: MutableState<String>,
) {
    /**
     * Must be called from composition. Reading privacyModeState.value below subscribes this call
     * to the state, so it recomposes whenever any holder of the same state writes to it.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface,
            ),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Spacing.medium),
                verticalArrangement = Arrangement.spacedBy(Spacing.small),
            ) {
                Text(
                    text = "How you appear to other riders:",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                )

                // This spacer sits between two of the Column's spacedBy gaps, so the header ends
                // up three Spacing.small units above the first option, while the options are only
                // one unit apart.
                Spacer(modifier = Modifier.height(Spacing.small))

                // The whole row is the click target. The lambda is remembered per callback
                // instance, so it is rebuilt only when onAnonymousProfile changes.
                Surface(
                    onClick = remember(onAnonymousProfile) {
                        {
                            // The state is written before the callback runs, so the callback
                            // already sees ANONYMOUS if it reads the shared state.
                            privacyModeState.value = "ANONYMOUS"
                            onAnonymousProfile()
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.medium,
                    color = if (privacyModeState.value == "ANONYMOUS") {
                        // The comparison is exact and case-sensitive, so a lowercase value would
                        // match no row.
                        MaterialTheme.colorScheme.primaryContainer
                    } else {
                        MaterialTheme.colorScheme.surfaceVariant
                    },
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // With onClick set to null, the radio button has no click handling of its
                        // own, so taps reach the Surface and its onClick is the only path that
                        // changes the selection.
                        RadioButton(selected = privacyModeState.value == "ANONYMOUS", onClick = null)
                        // weight(1f) lets the text column take whatever width is left after the
                        // radio button.
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Anonymous", style = MaterialTheme.typography.labelLarge)
                            Text(
                                "Random letters, no bike",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            // This sample is fixed text and does not change with the rider's own
                            // data.
                            Text(
                                "BH** / HF** / PTLN · Rider",
                                style = MaterialTheme.typography.bodySmall,
                                fontFamily = FontFamily.Monospace,
                            )
                        }
                    }
                }


                Surface(
                    onClick = remember(onPartialProfile) {
                        {
                            // Same order as the anonymous row: the state is set first, then
                            // onPartialProfile runs.
                            privacyModeState.value = "PARTIAL"
                            onPartialProfile()
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.medium,
                    color = if (privacyModeState.value == "PARTIAL") {
                        MaterialTheme.colorScheme.primaryContainer
                    } else {
                        MaterialTheme.colorScheme.surfaceVariant
                    },
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The radio selection and the container color come from the same string
                        // comparison, so they always agree.
                        RadioButton(selected = privacyModeState.value == "PARTIAL", onClick = null)
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Partial", style = MaterialTheme.typography.labelLarge)
                            Text(
                                "Name + bike",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            // Compared with the anonymous sample, this one adds a trailing bike
                            // field after Rider.
                            Text(
                                "BH** / HF** / PTLN · Rider · CB1000R",
                                style = MaterialTheme.typography.bodySmall,
                                fontFamily = FontFamily.Monospace,
                            )
                        }
                    }
                }


                Surface(
                    onClick = remember(onFullProfile) {
                        {
                            // FULL is the last of the three values this card writes, and none of
                            // the options clears the state back to an unselected value.
                            privacyModeState.value = "FULL"
                            onFullProfile()
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.medium,
                    color = if (privacyModeState.value == "FULL") {
                        MaterialTheme.colorScheme.primaryContainer
                    } else {
                        MaterialTheme.colorScheme.surfaceVariant
                    },
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(selected = privacyModeState.value == "FULL", onClick = null)
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Full", style = MaterialTheme.typography.labelLarge)
                            Text(
                                "Name, bike, RidePIN",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            // Unlike the other two samples, this one shows no masked letters.
                            Text(
                                "Pilot #RM42 · Honda CBR500R · AMC #2842",
                                style = MaterialTheme.typography.bodySmall,
                                fontFamily = FontFamily.Monospace,
                            )
                        }
                    }
                }

            }
        }
    }
}
