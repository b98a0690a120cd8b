package com.allelix.shadows;

import android.app.ActivityGroup;
import org.robolectric.annotation.Implements;

/** Replaces Robolectric's ShadowActivityGroup (whose getCurrentActivity() is a plain field). */
@SuppressWarnings("deprecation")
@Implements(ActivityGroup.class)
public class RealActivityGroupShadow extends ActivityParentShadow {
}
