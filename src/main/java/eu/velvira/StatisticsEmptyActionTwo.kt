package eu.velvira

/**
 * Statistics route — displays the statistics screen with action callbacks
 * routed to the appropriate destination or no-op stubs.
 */
object StatisticsEmptyActionTwo : () -> Unit {
    /**
     * No-op singleton bound to onOpenRecordingHistory in StatisticsRoute.
     */
    override fun invoke() {}
}
