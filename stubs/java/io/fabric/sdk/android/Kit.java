// Stand-in for the Fabric crash-reporting SDK (an outside service that cannot be had here):
// the base of the kits that Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onStart(Context context);
}
