// Stand-in for Fabric's io.fabric.sdk.android.Fabric (the Fabric SDK, not served by any registry
// here): starts the kits it is given, once per process.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
            for (Kit kit : kits) {
                kit.context = context.getApplicationContext();
            }
        }
        return singleton;
    }
}
