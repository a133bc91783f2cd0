/*
 * Passes a RoboSpice request's TrendData result or SpiceException straight to a
 * PriceTrendCallback. Neither path logs anything, so with a null callback both outcomes vanish
 * silently.
 */
package com.belvotec.mrinfo.custom;

import com.belvotec.mrinfo.model.estate.TrendData;
import com.octo.android.robospice.persistence.exception.SpiceException;

import com.octo.android.robospice.request.listener.RequestListener;

public class PriceTrendRequestListener implements RequestListener<TrendData> {
    public interface PriceTrendCallback {
        void onPriceTrendSuccess(TrendData result);

        void onPriceTrendFailure(SpiceException spiceException);
    }

    /**
     * Null is allowed and simply turns both result methods into no-ops.
     */
    private PriceTrendCallback onCallBackListener = null;

    public PriceTrendRequestListener(PriceTrendCallback callBackListener) {
        onCallBackListener = callBackListener;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        if (onCallBackListener != null) {
            onCallBackListener.onPriceTrendFailure(spiceException);
        }
    }

    @Override
    public void onRequestSuccess(TrendData result) {
        if (onCallBackListener != null) {
            // The TrendData object is handed over without being copied or checked, so a null
            // result reaches the callback as null.
            onCallBackListener.onPriceTrendSuccess(result);
        }
    }

}
