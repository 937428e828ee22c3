package eu.velvira.ui.screens.online

// This class is a wrapper for a lambda function that handles group clicks.
// The lambda function wont be called until the group is actually clicked.
class GroupClickAction(onSelectGroup: (String) -> Unit, private var group: GroupInfo) {
    /**
     * group.name is read when the lambda runs, not when this object is built.
     */
    val wrappedClickAction: () -> Unit = { onSelectGroup(group.name) }
}
