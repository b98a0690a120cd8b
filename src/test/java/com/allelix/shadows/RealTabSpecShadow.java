package com.allelix.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake ShadowTabHost.ShadowTabSpec: the real TabSpec code runs. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
