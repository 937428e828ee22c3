/*
 * Builds the fixed empty-state screens for a riding community app, each a composable that forwards
 * a set icon, title, description and optional action to the shared EmptyState composable. Callers
 * pick the function that matches the empty list. Six take a callback that becomes the action,
 * while four pass null for both the label and the callback. Nothing is stored between calls, so
 * each call rebuilds the same fixed content.
 */
package eu.velvira.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Message
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Route
import androidx.compose.runtime.Composable

/**
 * Empty state components with guidance
 */
object EmptyStates {

    /**
     * The caller's refresh lambda goes to EmptyState unchanged as onAction. Nothing here reloads,
     * retries or tracks loading, so the screen must supply that work.
     */
    @Composable
    fun NoNews(onRefresh: () -> Unit) {
        EmptyState(
            icon = Icons.Default.Newspaper,
            title = "No News Yet",
            description = "Stay tuned for updates and announcements from the community",
            actionLabel = "Refresh",
            onAction = onRefresh
        )
    }

    /**
     * onCreate is forwarded as is with the label Create Group; no check on whether the user may
     * create a group happens here.
     */
    @Composable
    fun NoGroups(onCreate: () -> Unit) {
        EmptyState(
            icon = Icons.Default.Group,
            title = "No Groups Found",
            description = "Join or create a group to connect with fellow riders",
            actionLabel = "Create Group",
            onAction = onCreate
        )
    }

    /**
     * The parameter is named onSearch, yet it fills the same onAction slot that every other
     * callback uses.
     */
    @Composable
    fun NoFriends(onSearch: () -> Unit) {
        EmptyState(
            icon = Icons.Default.People,
            title = "No Friends Yet",
            description = "Find and connect with other riders in your area",
            actionLabel = "Find Friends",
            onAction = onSearch
        )
    }

    @Composable
    fun NoEvents(onCreate: () -> Unit) {
        EmptyState(
            icon = Icons.Default.Event,
            title = "No Events Scheduled",
            description = "Be the first to organize a riding event for your community",
            actionLabel = "Create Event",
            onAction = onCreate
        )
    }

    @Composable
    fun NoRoutes(onDiscover: () -> Unit) {
        EmptyState(
            icon = Icons.Default.Route,
            title = "No Routes Yet",
            description = "Discover scenic routes or create your own riding adventure",
            actionLabel = "Discover Routes",
            onAction = onDiscover
        )
    }

    /**
     * Label and callback are both null here, unlike the variants that take a lambda, which always
     * set the two together.
     */
    @Composable
    fun NoRides() {
        EmptyState(
            icon = Icons.Default.DirectionsCar,
            title = "No Rides Recorded",
            description = "Start your first ride to track your journey and statistics",
            actionLabel = null,
            onAction = null
        )
    }

    /**
     * Like NoRides, it offers no action, so the caller cannot attach one.
     */
    @Composable
    fun NoMessages() {
        EmptyState(
            icon = Icons.Default.Message,
            title = "No Messages",
            description = "Your conversations will appear here",
            actionLabel = null,
            onAction = null
        )
    }

    /**
     * Takes no arguments, so every screen that calls it shows identical text and icon.
     */
    @Composable
    fun NoNotifications() {
        EmptyState(
            icon = Icons.Default.Notifications,
            title = "No Notifications",
            description = "You're all caught up! Notifications will appear here",
            actionLabel = null,
            onAction = null
        )
    }

    /**
     * Passes null for both action fields, the same as the other reward-free and history screens.
     */
    @Composable
    fun NoAchievements() {
        EmptyState(
            icon = Icons.Default.EmojiEvents,
            title = "No Achievements Yet",
            description = "Start riding to unlock achievements and milestones",
            actionLabel = null,
            onAction = null
        )
    }

    /**
     * Shares the onCreate shape with NoEvents but differs in its Groups icon and Create Group Ride
     * label.
     */
    @Composable
    fun NoGroupRides(onCreate: () -> Unit) {
        EmptyState(
            icon = Icons.Default.Groups,
            title = "No Group Rides Scheduled",
            description = "Organize a group ride and invite your riding buddies",
            actionLabel = "Create Group Ride",
            onAction = onCreate
        )
    }
}
