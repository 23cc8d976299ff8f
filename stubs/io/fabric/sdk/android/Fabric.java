// Stand-in for Fabric, the crash-reporting host whose real SDK reports to its servers. Starting
// it does nothing here.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
