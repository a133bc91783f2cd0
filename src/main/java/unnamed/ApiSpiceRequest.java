package unnamed;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Base of the app's requests: getService() is the InterfaceAPI proxy that MrinfoService sets.
 * Subclasses override either loadDataFromNetwork() or loadInBackground(); both run the request.
 */
public abstract class ApiSpiceRequest extends RetrofitSpiceRequest {

    public ApiSpiceRequest(Class resultType, Class retrofitedInterfaceClass) {
        super(resultType, retrofitedInterfaceClass);
    }

    @Override
    public Object loadDataFromNetwork() {
        return loadInBackground();
    }

    public Object loadInBackground() {
        return null;
    }
}
