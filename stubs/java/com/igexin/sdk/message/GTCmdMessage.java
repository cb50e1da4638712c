// Stand-in for Getui's GTCmdMessage (not served here): the command-result type PushIntentService receives.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
