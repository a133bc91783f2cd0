/*
 * Forwards the outcome of a RoboSpice request for a VersionCheckItem to a VersionCheckCallback. A
 * success passes the item through, and a failure passes the SpiceException through; neither path
 * logs.
 */
package com.belvotec.mrinfo.custom;

import com.belvotec.mrinfo.model.VersionCheckItem;
import com.octo.android.robospice.persistence.exception.SpiceException;

import com.octo.android.robospice.request.listener.RequestListener;

public class VersionCheckRequestListener implements RequestListener<VersionCheckItem> {

    public interface VersionCheckCallback {
        void onVersionCheckSuccess(VersionCheckItem result);

        void onVersionCheckFailure(SpiceException spiceException);
    }

    /**
     * May be null; both outcomes are then dropped without any trace, since nothing here logs.
     */
    private VersionCheckCallback onCallBackListener = null;

    public VersionCheckRequestListener(VersionCheckCallback callBackListener) {
        onCallBackListener = callBackListener;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        if (onCallBackListener != null)
            onCallBackListener.onVersionCheckFailure(spiceException);
    }

    @Override
    public void onRequestSuccess(VersionCheckItem result) {
        // The item is handed on exactly as the request produced it, with no check on its contents.
        if (onCallBackListener != null)
            onCallBackListener.onVersionCheckSuccess(result);
    }
}
