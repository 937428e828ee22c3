// Stand-in for Google Play services' LocationRequest: the settings the fused client stand-in reads.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private long interval, fastestInterval;
    private int priority = PRIORITY_HIGH_ACCURACY;
    private float smallestDisplacement;

    public static LocationRequest create() { return new LocationRequest(); }
    public long getInterval() { return interval; }
    /**
     * These setters return nothing, where the Play services ones return the request for chaining.
     */
    public void setInterval(long interval) { this.interval = interval; }
    public long getFastestInterval() { return fastestInterval; }
    public void setFastestInterval(long fastestInterval) { this.fastestInterval = fastestInterval; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public float getSmallestDisplacement() { return smallestDisplacement; }
    public void setSmallestDisplacement(float smallestDisplacement) { this.smallestDisplacement = smallestDisplacement; }

    /** The newer form: priority and interval, then the shortest interval; batching is not handed on. */
    public static final class Builder {
        private final LocationRequest request = new LocationRequest();

        public Builder(int priority, long intervalMillis) {
            request.priority = priority;
            request.interval = intervalMillis;
        }

        public Builder setMinUpdateIntervalMillis(long millis) {
            request.fastestInterval = millis;
            return this;
        }

        public Builder setMaxUpdateDelayMillis(long millis) {
            return this;
        }

        /**
         * Each build returns the same object, so later Builder calls change a request already
         * built; the Play services Builder builds a new one.
         */
        public LocationRequest build() {
            return request;
        }
    }
}
