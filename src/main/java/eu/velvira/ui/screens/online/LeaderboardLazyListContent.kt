/*
 * Builds the leaderboard's lazy list content as a function over LazyListScope, emitting the
 * category chips, then a header, then one row for each entry, in that order.
 */
package eu.velvira.ui.screens.online

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

internal class LeaderboardLazyListContent(
    private val leaderboard: List<LeaderEntry>,
    private val categories: List<String>,
    private val onCategoryChange: (String) -> Unit,
    private val selectedCategory: MutableState<String>
) : (LazyListScope) -> Unit {
  override fun invoke(scope: LazyListScope) {
    scope.item { CategoryChips(categories, onCategoryChange, selectedCategory) }
    scope.item { LeaderboardHeader() }
  // An empty leaderboard still shows the chips and header, but no rows.
  scope.items(leaderboard) { entry -> LeaderboardEntryRow(entry) } }
}
