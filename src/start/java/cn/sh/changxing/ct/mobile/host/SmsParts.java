package cn.sh.changxing.ct.mobile.host;

import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * The phone's multipart SMS: a long text is divided as the phone divides it for its encoding
 * (SmsMessage.fragmentText on the default SMS subscription; Robolectric has no SMS service to ask),
 * and Robolectric records the parts sent. Registered in robolectric.properties.
 */
@Implements(SmsManager.class)
public class SmsParts extends ShadowSmsManager {
    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        return SmsMessage.fragmentText(text, SubscriptionManager.getDefaultSmsSubscriptionId());
    }
}
