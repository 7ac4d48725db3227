package in.seldeto.app.v1.AndroidFunctionsClass;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public class FunctionHelper {

    private FunctionHelper() {
    }


    /**
     * For input like "x|250" the field after the first bar is shown, giving "Balance : " + Format +
     * "250"; throws when strBal is null.
     */
    public static String BalanceInFormat(String strBal, String Format) {
        return strBal.contains("|") ? "Balance : " + Format + strBal.split("\\|")[1] : "Balance : " + Format + strBal;
    }

    /**
     * Keeps only the text before the first bar, for example "Done|250" gives "Done".
     */
    public static String RechargeMsg(String msg) {
        return msg.contains("|") ? msg.split("\\|")[0] : msg;
    }
}
