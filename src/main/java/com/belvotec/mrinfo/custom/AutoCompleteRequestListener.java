/*
 * Passes the result of a RoboSpice request for an AutoCompleteList on to a narrower callback. The
 * spice framework calls onRequestSuccess or onRequestFailure, and each hands its argument
 * unchanged to the AutoCompleteCallback given at construction. Failures are also logged at verbose
 * level first.
 */
package com.belvotec.mrinfo.custom;

import android.util.Log;

import com.belvotec.mrinfo.model.AutoCompleteList;
import com.octo.android.robospice.persistence.exception.SpiceException;

import com.octo.android.robospice.request.listener.RequestListener;

public class AutoCompleteRequestListener implements RequestListener<AutoCompleteList> {
    public interface AutoCompleteCallback {
        void onAutoCompleteSuccess(AutoCompleteList autocompleteList);

        void onAutoCompleteFailure(SpiceException spiceException);
    }

    /**
     * May be null; then successes are dropped and failures are only logged.
     */
    private AutoCompleteCallback onCallBackListener = null;

    public AutoCompleteRequestListener(AutoCompleteCallback callBackListener) {
        onCallBackListener = callBackListener;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Log.v("zorvan", "failure " + spiceException);
        // The null check keeps a listener built without a callback from throwing when a request
        // fails.
        if (onCallBackListener != null)
            onCallBackListener.onAutoCompleteFailure(spiceException);
    }

    @Override
    public void onRequestSuccess(AutoCompleteList autocompleteList) {
        if (onCallBackListener != null)
            onCallBackListener.onAutoCompleteSuccess(autocompleteList);
    }
}
