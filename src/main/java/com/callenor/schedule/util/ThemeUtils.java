/*
 * Reports whether the context's current configuration is in dark mode. It masks the night bits out
 * of uiMode and compares them with UI_MODE_NIGHT_YES. The configuration is read anew on each call.
 */
package com.callenor.schedule.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import kotlin.jvm.internal.Intrinsics;

public final class ThemeUtils {
    public static final ThemeUtils instance;

    public final boolean isNightMode(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        // An undefined or off night mode returns false.
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    private ThemeUtils() {
    }

    static {
        instance = new ThemeUtils();
    }
}
