/*
 * Holds one fund-receive statement entry as four strings, FDATE, TID, FROM and AMOUNT, set through
 * the setters by the constructor and returned unchanged by the getters; nothing is parsed or
 * checked.
 */
package in.seldeto.app.v1.AndroidFunctionsClass;

public class FundReceiveStatementHelper {
    String FDATE, TID, FROM, AMOUNT;

    public FundReceiveStatementHelper(String FDATE, String TID, String FROM, String AMOUNT) {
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
