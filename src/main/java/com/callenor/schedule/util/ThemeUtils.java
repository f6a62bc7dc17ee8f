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
        Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");

        Configuration configuration = resources.getConfiguration();
        // 48 masks the night bits of uiMode (UI_MODE_NIGHT_MASK) and 32 is UI_MODE_NIGHT_YES. An
        // undefined or off night mode returns false.
        return (configuration.uiMode & 48) == 32;
    }

    private ThemeUtils() {
    }

    static {
        instance = new ThemeUtils();
    }
}
