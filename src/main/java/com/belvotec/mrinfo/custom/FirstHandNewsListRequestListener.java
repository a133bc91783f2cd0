/*
 * Forwards a RoboSpice request's FirstHandNewsList result or SpiceException to the
 * FirstHandNewsListCallback supplied at construction. Nothing is changed or cached on the way
 * through, and failures are logged at verbose level before being passed on.
 */
package com.belvotec.mrinfo.custom;

import android.util.Log;

import com.belvotec.mrinfo.model.firsthand.FirstHandNewsList;
import com.octo.android.robospice.persistence.exception.SpiceException;

import com.octo.android.robospice.request.listener.RequestListener;

public class FirstHandNewsListRequestListener implements RequestListener<FirstHandNewsList> {

    public interface FirstHandNewsListCallback {
        void onFirstHandNewsListSuccess(FirstHandNewsList result);

        void onFirstHandNewsListFailure(SpiceException spiceException);
    }

    /**
     * Only reference to the receiver; a null value makes both result methods end without calling
     * anything.
     */
    private FirstHandNewsListCallback onCallBackListener = null;

    public FirstHandNewsListRequestListener(FirstHandNewsListCallback callBackListener) {
        onCallBackListener = callBackListener;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Log.v("zorvan", "failure " + spiceException);
        if (onCallBackListener != null)
            onCallBackListener.onFirstHandNewsListFailure(spiceException);
    }

    @Override
    public void onRequestSuccess(FirstHandNewsList result) {
        // The result is passed through untouched, including a null list if the request returns
        // one.
        if (onCallBackListener != null)
            onCallBackListener.onFirstHandNewsListSuccess(result);
    }
}
