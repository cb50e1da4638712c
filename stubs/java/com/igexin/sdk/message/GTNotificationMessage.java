// Stand-in for Getui's GTNotificationMessage (not served here): the notification type PushIntentService receives.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
