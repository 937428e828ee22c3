/*
 * Holds a news entry as four strings: title, description, time and icon.
 */
package eu.velvira.ui.screens.online

private data class NewsItem(val title: String, val description: String, val time: String, val icon: String)
