// Stand-in for Google Maps Android API's com.google.android.gms.maps.model.BitmapDescriptorFactory
// (Play services maps, not served by any registry here).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
