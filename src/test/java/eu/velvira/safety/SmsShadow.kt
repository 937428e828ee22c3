package eu.velvira.safety

import android.telephony.SmsManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSmsManager

/**
 * Robolectric's SMS shadow, with the subscription that divideMessage asks the (absent) SMS service
 * for. Set for all tests in robolectric.properties, as the default SmsManager outlives a test.
 */
@Implements(SmsManager::class)
class SmsShadow : ShadowSmsManager() {
    @Implementation
    fun getSubscriptionId() = 1
}
