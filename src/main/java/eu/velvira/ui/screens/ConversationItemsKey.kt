package eu.velvira.ui.screens

// Key lambda for the conversation `items` call: maps an index to the key of the item at it.
class ConversationItemsKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * An index outside items throws instead of returning null.
     */
    override fun invoke(i: Int): Any? {
        return key.invoke(items.get(i))
    }
}
