/*
 * Fills a lazy list with one clickable card per language and serves as its content lambda; every
 * card shares the same selectedLanguage state.
 */
package eu.velvira.ui.screens.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Card
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class LanguageSettingsLazyColumnContent(
    private val languages: List<String>,
    private val selectedLanguage: MutableState<String>
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        // An empty languages list emits no cards.
        lazyColumn.items(languages.size) { index ->
            val language = languages[index]
            // Keyed on language, so the click handler is rebuilt only when this index holds a
            // different language.
            val onLanguageClick = remember(language) { languageClick(language, selectedLanguage) }
            Card(
                onClick = onLanguageClick
            ) { 
                languageCardContent(language, selectedLanguage)
            }
        }
    }
}
