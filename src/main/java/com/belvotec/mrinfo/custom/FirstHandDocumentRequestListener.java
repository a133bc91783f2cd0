/*
 * Bridges a RoboSpice request for FirstHandDocumentDetailData to a FirstHandDocumentCallback. The
 * framework's two result methods each forward their single argument to the matching callback
 * method, and failures are written to the verbose log before forwarding.
 */
package com.belvotec.mrinfo.custom;

import android.util.Log;

import com.belvotec.mrinfo.model.firsthand.FirstHandDocumentDetailData;
import com.octo.android.robospice.persistence.exception.SpiceException;

import com.octo.android.robospice.request.listener.RequestListener;

public class FirstHandDocumentRequestListener implements RequestListener<FirstHandDocumentDetailData> {

    public interface FirstHandDocumentCallback {
        void onFirstHandDocumentSuccess(FirstHandDocumentDetailData result);

        void onFirstHandDocumentFailure(SpiceException spiceException);
    }

    /**
     * Set once in the constructor; when null, a success is discarded and a failure is only logged.
     */
    private FirstHandDocumentCallback onCallBackListener = null;

    public FirstHandDocumentRequestListener(FirstHandDocumentCallback callBackListener) {
        onCallBackListener = callBackListener;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Log.v("zorvan", "failure " + spiceException);
        // Without this guard, a listener created with a null callback would throw inside the spice
        // framework's failure dispatch.
        if (onCallBackListener != null)
            onCallBackListener.onFirstHandDocumentFailure(spiceException);
    }

    @Override
    public void onRequestSuccess(FirstHandDocumentDetailData result) {
        if (onCallBackListener != null)
            onCallBackListener.onFirstHandDocumentSuccess(result);
    }
}
