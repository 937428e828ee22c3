/*
 * Seven stop categories; OTHER covers any stop outside the six named kinds.
 */
package eu.velvira.data

enum class StopType { FUEL, BREAK, PHOTO, MEAL, REPAIR, SCENIC, OTHER }
