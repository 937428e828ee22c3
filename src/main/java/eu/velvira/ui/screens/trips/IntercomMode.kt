/*
 * Lists the four intercom modes: Idle, AutoDiscover, CreateSession, JoinSession.
 */
package eu.velvira.ui.screens.trips

private enum class IntercomMode { Idle, AutoDiscover, CreateSession, JoinSession }
