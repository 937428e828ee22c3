package eu.velvira.ui.screens

import androidx.compose.runtime.Composable
import eu.velvira.ui.screens.online.EventsListScreenUI
import eu.velvira.ui.screens.online.ForumScreenUI

// The Online tab's own forms of its screens (OnlineMainScreen).

@Composable
fun EventsListScreen(onNavigateToCreate: () -> Unit, onEventClick: (String) -> Unit, onDiscover: () -> Unit = {}) =
    EventsListScreenUI(onCreateEvent = onNavigateToCreate, onOpenEventDetail = onEventClick)

/** The forum; a thread opens by its id (there are no boards, so boardId is empty). */
@Composable
fun ForumScreen(onBackClick: () -> Unit, onCreateThread: () -> Unit = {}, onTopicClick: (String, String) -> Unit) =
    ForumScreenUI(onCreateThread = onCreateThread, onOpenThread = { onTopicClick("", it) })
