/*
 * Gives one shared AdHelper and reports whether a connected network is active. Ad callbacks run
 * straight away without showing anything.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * isInternetOn is real. The rest is a stand-in for the interstitial ad service, which this build
 * does not include: it shows no ad and runs the callback at once.
 */
public class AdHelper {

    private static AdHelper instance;

    public interface AdCallback {
        void callbackCall();
    }

    /**
     * Created on the first call and reused after that.
     */
    public static AdHelper getInstance() {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    public static boolean isInternetOn(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the lookup gives null, and so false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void loadintertialads(Context context, AdCallback callback) {
        // The callback runs synchronously, before this method returns, so callers carry on at
        // once.
        callback.callbackCall();
    }
}
