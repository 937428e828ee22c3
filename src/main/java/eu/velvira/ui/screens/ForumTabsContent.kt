/*
 * Draws the forum screen's three-tab bar and a thread list that shows a spinner, an error with
 * retry, or the loaded threads. Both composables read and write MutableState passed in by the
 * caller, so the caller owns the state and sees every change. Tab clicks write the tab index, and
 * the retry path updates the loading, error and thread states.
 */
package eu.velvira.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.velvira.api.ApiClient
import eu.velvira.api.ForumThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ForumTabs(
    selectedTab: MutableState<Int>
) {
    // Tabs get indices 0, 1 and 2 in the order they are declared, and each tab compares that index
    // with selectedTab.
    TabRow(selectedTabIndex = selectedTab.value) {
        Tab(
            selected = selectedTab.value == 0,
            onClick = { selectedTab.value = 0 },
            text = { Icon(Icons.Default.List, contentDescription = null) }
        )
        Tab(
            selected = selectedTab.value == 1,
            onClick = { selectedTab.value = 1 },
            text = { Icon(Icons.Default.Edit, contentDescription = null) }
        )
        Tab(
            selected = selectedTab.value == 2,
            onClick = { selectedTab.value = 2 },
            text = { Icon(Icons.Default.Search, contentDescription = null) }
        )
    }
}

@Composable
fun ForumThreadsList(
    scope: CoroutineScope,
    apiClient: ApiClient,
    threads: MutableState<List<ForumThread>>,
    isLoading: MutableState<Boolean>,
    error: MutableState<String?>,
    onNavigateToThread: (String, String) -> Unit
) {
    // Branch order matters: loading is checked before error, so the spinner shows while a retry is
    // running.
    when {
        isLoading.value -> {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
        error.value != null -> {
            ErrorContent(error.value!!) {
                scope.launch {
                    // Loading is set before the error is cleared, so the screen goes straight from
                    // the error view to the spinner.
                    isLoading.value = true
                    error.value = null
                    try {
                        val response = apiClient.api.getForumThreads(null)
                        // If success is false, threads keep their old value and error stays null,
                        // so the previous list is shown again.
                        if (response.success) {
                            threads.value = response.threads
                        }
                    } catch (e: Exception) {
                        error.value = e.message
                    }
                    // This runs after both the success path and the caught-exception path, so the
                    // spinner is always cleared.
                    isLoading.value = false
                }
            }
        }
        else -> {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(threads.value) { thread ->
                    ForumThreadItem(thread) {
                        // The list passes the thread's id and title to the navigation callback.
                        onNavigateToThread(thread.id, thread.title)
                    }
                }
            }
        }
    }
}
