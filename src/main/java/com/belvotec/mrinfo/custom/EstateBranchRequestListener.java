/*
 * Relays the outcome of a RoboSpice request for EstateBranchData to the EstateBranchCallback
 * passed in. A success forwards the result object as is, and a failure is logged at verbose level
 * and then forwarded as the same SpiceException.
 */
package com.belvotec.mrinfo.custom;

import android.util.Log;

import com.belvotec.mrinfo.model.branch.EstateBranchData;
import com.octo.android.robospice.persistence.exception.SpiceException;

import com.octo.android.robospice.request.listener.RequestListener;

public class EstateBranchRequestListener implements RequestListener<EstateBranchData> {
    public interface EstateBranchCallback {
        void onEstateBranchSuccess(EstateBranchData result);

        void onEstateBranchFailure(SpiceException spiceException);
    }

    /**
     * Can be null, in which case results are ignored and failures only reach the log.
     */
    private EstateBranchCallback onCallBackListener = null;

    public EstateBranchRequestListener(EstateBranchCallback callBackListener) {
        onCallBackListener = callBackListener;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Log.v("zorvan", "failure " + spiceException);
        // Logging happens before this check, so failures are recorded even with no callback.
        if (onCallBackListener != null)
            onCallBackListener.onEstateBranchFailure(spiceException);
    }

    @Override
    public void onRequestSuccess(EstateBranchData result) {
        if (onCallBackListener != null)
            onCallBackListener.onEstateBranchSuccess(result);
    }
}
