/*
 * Reports whether either the mobile or the Wi-Fi network is connected, by asking the
 * ConnectivityManager passed in about each network type.
 */
package in.seldeto.app.netlink.AndroidFunctionsClass;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper
{
    public static boolean checkInternetConenction(ConnectivityManager connec){
        boolean connected = false;

        // ARE WE CONNECTED TO THE NET
        if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
                NetworkInfo.State.CONNECTED ||
                connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
                        NetworkInfo.State.CONNECTED) {
            connected = true;
        }

        else if (
                connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() !=
                        NetworkInfo.State.DISCONNECTED  &&
                        connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
                                NetworkInfo.State.DISCONNECTED)
        {
        }
        // Any other state leaves the result false, whichever branch ran; for example, CONNECTING
        // on both types returns false.
        return connected;
    }
}
