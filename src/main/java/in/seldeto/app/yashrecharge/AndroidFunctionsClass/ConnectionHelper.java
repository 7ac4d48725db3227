/*
 * Reports whether the mobile or Wi-Fi network is currently connected, using ConnectivityManager's
 * per-type network info.
 */
package in.seldeto.app.yashrecharge.AndroidFunctionsClass;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper {
	public static boolean checkInternetConenction(ConnectivityManager conManager) {
        
        
         
       
        // && binds tighter than ||, so this is true when either type's info is non-null and
        // CONNECTED; a null info for one type skips only that side.
        if (conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED
                || conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED) {
                return true;
   
        } else if (conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != android.net.NetworkInfo.State.DISCONNECTED
                && conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.DISCONNECTED) {
            // This case and the fallthrough both give false, so any other state, such as
            // CONNECTING, counts as offline.
            return false; 
        }
        return false;
    }

}
