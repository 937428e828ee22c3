/*
 * Renders a news screen with a row of category filter chips above a content area. The content area
 * shows skeleton placeholders, an error with a retry button, an empty state, or a scrolling list
 * of article cards. All screen state is held in MutableState objects passed in by the caller, so
 * chip clicks and reload results write straight into state the caller owns, and recomposition
 * reflects them. A reload launches on the given scope, calls newsManager.getNews with
 * forceRefresh, stores either the articles or an error message, then clears the loading and
 * refreshing flags. Tapping a chip only changes selectedCategory; no fetch is started here on that
 * change.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.velvira.R
import eu.velvira.components.EmptyStates
import eu.velvira.components.NewsCard
import eu.velvira.components.SkeletonList
import eu.velvira.managers.NewsManager
import kotlinx.coroutines.launch

@Suppress("TrailingComma")
internal class NewsListContent(
    private val padding: androidx.compose.foundation.layout.PaddingValues,
    private val onNavigateToArticle: (String) -> Unit,
    private val selectedCategory: MutableState<String?>,
    private val isLoading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val newsManager: NewsManager,
    private val isRefreshing: MutableState<Boolean>,
    private val news: MutableState<List<eu.velvira.api.NewsArticle>>
) : @Composable () -> Unit {
    /**
     * Reading each state's value inside this function subscribes the composition to it, so any
     * write to these states redraws the screen.
     */
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Category filters
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The "All" chip is selected when the category is null, and that null is what
                // later reloads pass to getNews as the category; the check icon is shown only on
                // the selected chip, otherwise leadingIcon is null.
                FilterChip(
                    selected = selectedCategory.value == null,
                    onClick = {
                        selectedCategory.value = null
                    },
                    label = { Text(stringResource(id = R.string.news_filter_all)) },
                    leadingIcon = if (selectedCategory.value == null) {
                        {
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = stringResource(id = R.string.news_filter_all),
                                modifier = Modifier.size(18.dp)
                            )
                        }
                    } else null
                )
                // Selection and click both use the literal "updates", so the comparison and the
                // assigned value must stay identical or the chip never appears selected.
                FilterChip(
                    selected = selectedCategory.value == "updates",
                    onClick = {
                        selectedCategory.value = "updates"
                    },
                    label = { Text(stringResource(id = R.string.news_filter_updates)) },
                    leadingIcon = if (selectedCategory.value == "updates") {
                        {
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = stringResource(id = R.string.news_filter_updates),
                                modifier = Modifier.size(18.dp)
                            )
                        }
                    } else null
                )
                // Same pattern as the other chips with the literal "events"; only one chip can
                // match at a time because they compare against distinct values.
                FilterChip(
                    selected = selectedCategory.value == "events",
                    onClick = {
                        selectedCategory.value = "events"
                    },
                    label = { Text(stringResource(id = R.string.news_filter_events)) },
                    leadingIcon = if (selectedCategory.value == "events") {
                        {
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = stringResource(id = R.string.news_filter_events),
                                modifier = Modifier.size(18.dp)
                            )
                        }
                    } else null
                )
            }

            when {
                // Branch order sets priority: loading beats error, and error beats the list. For
                // example, isLoading true with a non-null error shows the skeleton, and an error
                // with 10 cached articles shows the error, not the articles.
                isLoading.value -> {
                    // Five card-shaped placeholders stand in for content while loading.
                    SkeletonList(count = 5, type = eu.velvira.components.SkeletonType.Card)
                }
                error.value != null -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // The non-null assertion relies on the branch condition just checked
                            // on the same value.
                            Text(error.value!!, color = MaterialTheme.colorScheme.error)
                            Spacer(modifier = Modifier.height(8.dp))
                            // Clearing error before the fetch makes the next recomposition leave
                            // this branch, showing the empty state or the previous list while the
                            // request runs.
                            Button(onClick = {
                                scope.launch {
                                    isRefreshing.value = true
                                    error.value = null

                                    // Reloads the first page (page null) of up to 20 items for the
                                    // currently selected category, bypassing any cache via
                                    // forceRefresh.
                                    val result = newsManager.getNews(
                                        category = selectedCategory.value,
                                        page = null,
                                        perPage = 20,
                                        forceRefresh = true
                                    )

                                    // A success carrying null becomes an empty list, which lands
                                    // in the empty-state branch rather than the list.
                                    if (result.isSuccess) {
                                        news.value = result.getOrNull() ?: emptyList()
                                    } else {
                                        // Falls back to a fixed message when the failure has no
                                        // exception or no message, so the error branch always has
                                        // non-null text to show.
                                        error.value = result.exceptionOrNull()?.message
                                            ?: "Failed to load news"
                                    }

                                    // Both flags are reset whatever the outcome; resetting
                                    // isLoading also ends the skeleton branch if the caller had it
                                    // set.
                                    isLoading.value = false
                                    isRefreshing.value = false
                                }
                            }) {
                                Text("Retry")
                            }
                        }
                    }
                }
                // Reached only when nothing is loading and there is no error.
                news.value.isEmpty() -> {
                    // The refresh action repeats the retry sequence step for step, so a change to
                    // one reload path has to be made in the other as well to keep them consistent.
                    EmptyStates.NoNews(onRefresh = {
                        scope.launch {
                            isRefreshing.value = true
                            error.value = null

                            val result = newsManager.getNews(
                                category = selectedCategory.value,
                                page = null,
                                perPage = 20,
                                forceRefresh = true
                            )

                            if (result.isSuccess) {
                                news.value = result.getOrNull() ?: emptyList()
                            } else {
                                error.value = result.exceptionOrNull()?.message
                                    ?: "Failed to load news"
                            }

                            isLoading.value = false
                            isRefreshing.value = false
                        }
                    })
                }
                else -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // No key is given, so items are tracked by position in the list.
                        items(news.value) { article ->
                            val openArticle = remember(article, onNavigateToArticle) {
                                { onNavigateToArticle(article.id) }
                            }
                            NewsCard(article = article, onClick = openArticle)
                        }
                    }
                }
            }
        }
    }
}
