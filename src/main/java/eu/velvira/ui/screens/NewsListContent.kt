package eu.velvira.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import eu.velvira.api.NewsArticle

private class NewsListContent(
    private val news: MutableState<List<NewsArticle>>,
    private val onNavigateToArticle: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Read when invoked, so each rebuild of the items sees the current list.
        scope.items(news.value) { article ->
            val openArticle = remember(article, onNavigateToArticle) {
                { onNavigateToArticle(article.id) }
            }
            // The remembered click lambda stays the same across recompositions while the article
            // and callback are unchanged.
            NewsCard(article = article, onClick = openArticle)
        }
    }
}
