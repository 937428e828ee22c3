package eu.velvira.ui.screens

// Default contentType lambda for the conversation `items` call: always null.
object ConversationItemsNoContentType : Function1<Any?, Any?> {
    /**
     * Returning null for every item puts all items under one content type.
     */
    override fun invoke(obj: Any?): Any? = null
}
