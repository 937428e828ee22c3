/*
 * Records a chosen category by writing it into the caller's MutableState, which recomposes any
 * composable reading it.
 */
package eu.velvira

import androidx.compose.runtime.MutableState

internal class UICatalogAppCategoryChange(
    private val selectedCategory: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(category: String) {
        selectedCategory.value = category
    }
}
