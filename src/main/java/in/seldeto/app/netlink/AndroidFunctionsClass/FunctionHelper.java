package in.seldeto.app.netlink.AndroidFunctionsClass;

public class FunctionHelper {
    private FunctionHelper(){}

    public static String BalanceInFormat(String strBal,String Format){
        strBal=strBal.contains("|")?"Balance : "+Format + strBal.split("\\|")[1].toString():"Balance : "+Format + strBal.toString();
        return strBal;
    }

    public static String RechargeMsg(String msg){
        msg = msg.contains("|") ? msg.split("\\|")[0].toString() : msg;
        return msg;
    }
}
