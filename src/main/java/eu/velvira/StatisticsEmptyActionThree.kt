package eu.velvira

/**
 * Statistics route — displays the statistics screen with action callbacks
 * routed to the appropriate destination or no-op stubs.
 */
object StatisticsEmptyActionThree : () -> Unit {
    /**
     * No-op singleton bound to onTopAction in StatisticsRoute; taps have no effect.
     */
    override fun invoke() {}
}
