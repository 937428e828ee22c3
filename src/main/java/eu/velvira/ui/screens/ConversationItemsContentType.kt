package eu.velvira.ui.screens

// contentType lambda for the conversation `items` call: maps an index to the content type of the item at it.
class ConversationItemsContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Resolves each index against the list captured at construction, not a later one.
     */
    override fun invoke(i: Int): Any? {
        return contentType.invoke(items.get(i))
    }
}
