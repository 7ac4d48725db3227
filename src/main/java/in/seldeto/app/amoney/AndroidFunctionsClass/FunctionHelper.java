package in.seldeto.app.amoney.AndroidFunctionsClass;

/**
 * This Helper class contains, methods that could be use commonly through out the Application.
 */
public class FunctionHelper {

    /**
     * Only static methods, so no instances.
     */
    private FunctionHelper() {

    }

    /**
     * This method is used to customize, the account balance amount in format say 'Rs' .
     *
     * @param strBal
     * @param Format
     * @return Balance
     */
    public static String BalanceInFormat(String strBal, String Format) {
        // The pipe is escaped because split takes a regex. "OK|150.00" with "Rs" gives "Balance :
        // Rs150.00". "OK|" has no index 1 and throws.
        if (strBal.contains("|"))
            return "Balance : " + Format + strBal.split("\\|")[1];
        else
            return "Balance : " + Format + strBal;
    }

    /**
     * This method is used to customize, 'Recharge' request response
     *
     * @param msg
     * @return MessageResponse
     */
    public static String RechargeMsg(String msg) {
        // Keeps the text before the first pipe: "Success|123" gives "Success".
        if (msg.contains("|"))
            return msg.split("\\|")[0];
        else
            return msg;
    }

}
