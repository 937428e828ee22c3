/*
 * Value holder for one achievement; id is the only defaulted field, so callers may omit it.
 */
package eu.velvira.ui.screens.online

data class Achievement(
    val icon: String,
    val title: String,
    val description: String,
    val unlockedDate: String,
    val unlocked: Boolean,
    val rarity: String,
    val id: String = ""
)
