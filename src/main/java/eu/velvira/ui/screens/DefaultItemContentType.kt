package eu.velvira.ui.screens

// Tipul de continut implicit pentru fiecare element al listei: niciunul.
object DefaultItemContentType : (Any?) -> Any? {
    /**
     * Null for every item puts all items under one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
