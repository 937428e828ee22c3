package eu.velvira.ui.screens

// Default per-item lambda for the achievements list: yields no value for any item.
object AchievementsDefaultKey : (Any?) -> Any? {
    /**
     * Returns null for every argument, including null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
