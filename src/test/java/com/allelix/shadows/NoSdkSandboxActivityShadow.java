package com.allelix.shadows;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ActivityThread.performLaunchActivity (SDK 34+) asks this hidden class whether the intent is an
 * SDK-sandbox activity, passing ActivityThread.mSystemContext, which is null under Robolectric.
 * LocalActivityManager (TabActivity's intent tabs) goes through that path.
 */
@Implements(
    className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
    isInAndroidSdk = false,
    minSdk = 34)
public class NoSdkSandboxActivityShadow {
  @Implementation
  protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
    return false;
  }
}
