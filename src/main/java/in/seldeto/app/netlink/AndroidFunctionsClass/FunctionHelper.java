/*
 * Static helpers that pick one part of a pipe-separated reply; the private constructor prevents
 * creating instances.
 */
package in.seldeto.app.netlink.AndroidFunctionsClass;

public class FunctionHelper {
    private FunctionHelper(){}

    /**
     * For example, "ok|250" with Format "Rs " gives "Balance : Rs 250".
     */
    public static String BalanceInFormat(String strBal,String Format){
        return strBal.contains("|")?"Balance : "+Format + strBal.split("\\|")[1]:"Balance : "+Format + strBal;
    }

    public static String RechargeMsg(String msg){
        return msg.contains("|") ? msg.split("\\|")[0] : msg;
    }
}
