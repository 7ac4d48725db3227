package in.seldeto.app.netlink.AndroidFunctionsClass;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper
{
    public static boolean checkInternetConenction(ConnectivityManager connec){
        boolean connected = false;

        // ARE WE CONNECTED TO THE NET
        if (connec.getNetworkInfo(0) != null && connec.getNetworkInfo(0).getState() ==
                NetworkInfo.State.CONNECTED ||
                connec.getNetworkInfo(1) != null && connec.getNetworkInfo(1).getState() ==
                        NetworkInfo.State.CONNECTED) {
            connected = true;
        }

        else if (
                connec.getNetworkInfo(0) != null && connec.getNetworkInfo(0).getState() !=
                        NetworkInfo.State.DISCONNECTED  &&
                        connec.getNetworkInfo(1) != null && connec.getNetworkInfo(1).getState() ==
                                NetworkInfo.State.DISCONNECTED)
        {
        }
        return connected;
    }
}
