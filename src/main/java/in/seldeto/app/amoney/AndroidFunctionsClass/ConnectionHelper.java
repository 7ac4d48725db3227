package in.seldeto.app.amoney.AndroidFunctionsClass;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
the check of internet connection
*/
public class ConnectionHelper {

    public static boolean checkInternetConenction(ConnectivityManager connec) {
        boolean blueToothStatus = false;
        // ARE WE CONNECTED TO THE NET
        if (connec.getNetworkInfo(0) != null && connec.getNetworkInfo(0).getState() == android.net.NetworkInfo.State.CONNECTED
                || connec.getNetworkInfo(1) != null && connec.getNetworkInfo(1).getState() == android.net.NetworkInfo.State.CONNECTED) {
            blueToothStatus = true;
        } else if (connec.getNetworkInfo(0) != null && connec.getNetworkInfo(0).getState() != android.net.NetworkInfo.State.DISCONNECTED
                && connec.getNetworkInfo(1) != null && connec.getNetworkInfo(1).getState() == android.net.NetworkInfo.State.DISCONNECTED) {

        }
        return blueToothStatus;
    }
}
