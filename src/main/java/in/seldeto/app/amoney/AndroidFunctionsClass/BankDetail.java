/*
 * Holds one bank entry: an int ID, a bank name and an account number, each filled through its own
 * setter.
 */
package in.seldeto.app.amoney.AndroidFunctionsClass;

public class BankDetail {
    int ID;
    String BankName, AccountNo;

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setBankName(String BankName) {
        this.BankName = BankName;
    }

    public void setAccountNo(String AccountNo) {
        this.AccountNo = AccountNo;
    }
}
