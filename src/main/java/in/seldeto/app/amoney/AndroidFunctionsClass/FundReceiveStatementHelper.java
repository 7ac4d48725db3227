package in.seldeto.app.amoney.AndroidFunctionsClass;

/**
 * Helper class for fund receive statement layout
 */

public class FundReceiveStatementHelper {
    /*
    * Helper class for fund receive statement layout
    */

    // <summary>
    // Member Variables
    // </summary>
    String FDATE;
    /**
     * Values are stored as the strings given, with no parsing.
     */
    String AMOUNT;
    String FROM;
    String TID;

    // <summary>
    // Methods
    // </summary>
    public FundReceiveStatementHelper(String FDATE, String TID, String FROM, String AMOUNT) {
        // The argument order FDATE, TID, FROM, AMOUNT differs from the field order. All are
        // String, so swapped arguments still compile.
        setFDATE(FDATE);
        setTID(TID);
        setFROM(FROM);
        setAMOUNT(AMOUNT);
    }

    public String getFDATE() {
        return FDATE;
    }

    public void setFDATE(String FDATE) {
        this.FDATE = FDATE;
    }

    public String getTID() {
        return TID;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }

    public String getFROM() {
        return FROM;
    }

    public void setFROM(String FROM) {
        this.FROM = FROM;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(String AMOUNT) {
        this.AMOUNT = AMOUNT;
    }
}
