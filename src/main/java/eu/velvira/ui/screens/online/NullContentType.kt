package eu.velvira.ui.screens.online

/**
 * contentType por omissão: não atribui tipo a nenhum item.
 */
val NullContentType: (Any?) -> Nothing? = { null }
