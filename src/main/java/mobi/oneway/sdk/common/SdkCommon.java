package mobi.oneway.sdk.common;

import android.content.Context;

/**
 * The application context for the common utilities.
 */
public class SdkCommon {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
