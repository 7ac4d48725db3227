/*
 * Static helpers that keep one side of a "|"-separated string.
 */
package in.seldeto.app.yashrecharge.AndroidFunctionsClass;

public class FunctionHelper {

	private FunctionHelper() {

	}

	// Balance Shifting Helper Functions
	public static String BalanceInFormat(String strBal, String Format) {
		// Keeps the text after the first "|": "A|120" with Format "$" gives "Balance : $120".
		return strBal.contains("|") ? "Balance : " + Format + strBal.split("\\|")[1] : "Balance : " + Format + strBal;

	}
	public static String RechargeMsg(String msg) {
		return msg.contains("|") ? msg.split("\\|")[0] : msg;
	}

}
