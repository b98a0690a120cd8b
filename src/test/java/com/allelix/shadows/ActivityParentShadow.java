package com.allelix.shadows;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * ShadowActivity.getParent() returns its own field (null unless setParent was called), so an
 * activity started inside a TabActivity by LocalActivityManager would not see its parent.
 * Fall back to the real Activity.mParent that ActivityThread.startActivityNow set.
 */
@Implements(Activity.class)
public class ActivityParentShadow extends ShadowActivity {
  @Implementation
  @Override
  protected Activity getParent() {
    Activity parent = super.getParent();
    return parent != null ? parent : ReflectionHelpers.<Activity>getField(realActivity, "mParent");
  }
}
