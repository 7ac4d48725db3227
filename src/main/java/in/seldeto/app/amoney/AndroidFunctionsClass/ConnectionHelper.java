/*
 * Answers whether the device currently has a mobile or Wi-Fi connection, using the
 * ConnectivityManager the caller passes in.
 */
package in.seldeto.app.amoney.AndroidFunctionsClass;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
the check of internet connection
*/
public class ConnectionHelper {

    /**
     * Returns true when either the mobile or the Wi-Fi NetworkInfo exists and its state is
     * CONNECTED. A null NetworkInfo counts as not connected, and states such as CONNECTING give
     * false.
     */
    public static boolean checkInternetConenction(ConnectivityManager connec) {
        boolean connected = false;
        // ARE WE CONNECTED TO THE NET
        if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED
                || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED) {
            connected = true;
        } else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != android.net.NetworkInfo.State.DISCONNECTED
                && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED) {

        }
        return connected;
    }
}
