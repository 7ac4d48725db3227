/*
 * Carries one ledger row as four strings (description, status, amount and balance amount), set
 * together by the constructor and read back only through getters; no value is parsed or checked
 * here.
 */
package in.seldeto.app.netlink.AndroidFunctionsClass;

public class LedgerHelper {
    String DESCRIPTION, STATUS, AMOUNT, BALANCEAMOUNT;

    public LedgerHelper(String DESCRIPTION, String STATUS, String AMOUNT, String BALANCEAMOUNT) {
        this.DESCRIPTION = DESCRIPTION;
        this.STATUS = STATUS;
        this.AMOUNT = AMOUNT;
        this.BALANCEAMOUNT = BALANCEAMOUNT;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    public String getBALANCEAMOUNT() {
        return BALANCEAMOUNT;
    }
}
