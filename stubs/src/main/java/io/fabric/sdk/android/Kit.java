// Stand-in for Fabric's io.fabric.sdk.android.Kit (the Fabric SDK, not served by any registry
// here): a part of the SDK that Fabric.with starts with the application context.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    Context context;
}
