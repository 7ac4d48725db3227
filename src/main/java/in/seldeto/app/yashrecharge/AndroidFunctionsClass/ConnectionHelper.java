package in.seldeto.app.yashrecharge.AndroidFunctionsClass;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper {
	public static boolean checkInternetConenction(ConnectivityManager conManager) {
        
        
         
       
        if (conManager.getNetworkInfo(0) != null && conManager.getNetworkInfo(0).getState() == android.net.NetworkInfo.State.CONNECTED
                || conManager.getNetworkInfo(1) != null && conManager.getNetworkInfo(1).getState() == android.net.NetworkInfo.State.CONNECTED) {
                return true;
   
        } else if (conManager.getNetworkInfo(0) != null && conManager.getNetworkInfo(0).getState() != android.net.NetworkInfo.State.DISCONNECTED
                && conManager.getNetworkInfo(1) != null && conManager.getNetworkInfo(1).getState() == android.net.NetworkInfo.State.DISCONNECTED) {
            return false; 
        }
        return false;
    }

}
