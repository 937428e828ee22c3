/*
 * Holds a thread summary as four strings: title, author, replies and time.
 */
package eu.velvira.ui.screens.online

private data class ThreadInfo(val title: String, val author: String, val replies: String, val time: String)
