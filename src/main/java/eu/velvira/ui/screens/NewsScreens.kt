/*
 * Loads the news of one category and shows it as a list, with a tapped article opened in a dialog
 * over the list. All state lives in remembered holders that are handed to NewsListContent, so both
 * functions read and write the same values. A change of selectedCategory, wherever it is set,
 * restarts the load. Tapping an article fetches it in the screen's coroutine scope and stores it
 * in article, and a non-null article is what shows the dialog.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import eu.velvira.api.NewsArticle
import eu.velvira.managers.NewsManager
import kotlinx.coroutines.launch

/** news_list: the news of the chosen category (NewsListContent); an article opens over the list. */
@Composable
fun NewsListScreen(onBackClick: () -> Unit = {}) {
    // The manager is created once for this composition with the context seen on first composition.
    val newsManager = LocalContext.current.let { remember { NewsManager(it) } }
    val scope = rememberCoroutineScope()
    val selectedCategory = remember { mutableStateOf<String?>(null) }
    val isLoading = remember { mutableStateOf(true) }
    val isRefreshing = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val news = remember { mutableStateOf<List<NewsArticle>>(emptyList()) }
    val article = remember { mutableStateOf<NewsArticle?>(null) }
    // Keyed on the category, so each change cancels any running load and fetches up to 20 items
    // again. On failure the previous list stays and only error changes.
    LaunchedEffect(selectedCategory.value) {
        newsManager.getNews(selectedCategory.value, null, 20, false)
            .onSuccess { news.value = it; error.value = null }.onFailure { error.value = it.message ?: "Failed to load news" }
        // Cleared after either outcome, so the first result, success or failure, ends the loading
        // state.
        isLoading.value = false
    }
    // NewsListContent returns a composable that is invoked at once. A lookup that gives null sets
    // article to null, so no dialog opens.
    NewsListContent(PaddingValues(), { id -> scope.launch { article.value = newsManager.getNewsArticle(id)?.article } },
        selectedCategory, isLoading, error, scope, newsManager, isRefreshing, news)()
    // Both dismissing and Close set article back to null, which removes the dialog.
    article.value?.let { a ->
        AlertDialog(
            onDismissRequest = { article.value = null },
            title = { Text(a.title) },
            text = { Text(a.content, Modifier.verticalScroll(rememberScrollState())) },
            confirmButton = { TextButton(onClick = { article.value = null }) { Text("Close") } }
        )
    }
}

/**
 * Same screen with the default no-op back action.
 */
@Composable
fun NewsScreen() = NewsListScreen()
