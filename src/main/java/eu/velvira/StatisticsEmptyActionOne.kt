package eu.velvira

/**
 * Statistics route — displays the statistics screen with action callbacks
 * routed to the appropriate destination or no-op stubs.
 */
object StatisticsEmptyActionOne : () -> Unit {
    /**
     * Stateless no-op bound to onOpenVehicleInfo on the statistics screen.
     */
    override fun invoke() {}
}
