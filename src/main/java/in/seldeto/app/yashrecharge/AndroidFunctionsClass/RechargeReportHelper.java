/*
 * Holds one row of a recharge report as seven strings, all set together by the constructor and
 * each readable or replaceable through a matching getter and setter.
 */
package in.seldeto.app.yashrecharge.AndroidFunctionsClass;

public class RechargeReportHelper {

    /**
     * The field names are in upper case and the setters assign with this., because the parameters
     * share these names.
     */
    String TID, RDATE, RECHARGENO, AMOUNT, OPID, STATUS, OPNAME;


    /**
     * Arguments are stored in the order given without checks, so null or empty values pass
     * straight through to the getters.
     */
    public RechargeReportHelper(String TID, String RDATE, String RECHARGENO, String AMOUNT, String OPID, String STATUS, String OPNAME) {
        setTID(TID);
        setRDATE(RDATE);
        setRECHARGENO(RECHARGENO);
        setAMOUNT(AMOUNT);
        setOPID(OPID);
        setSTATUS(STATUS);
        setOPNAME(OPNAME);
    }

    public String getTID() {
        return TID;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }

    public String getRDATE() {
        return RDATE;
    }

    public void setRDATE(String RDATE) {
        this.RDATE = RDATE;
    }

    public String getRECHARGENO() {
        return RECHARGENO;
    }

    public void setRECHARGENO(String RECHARGENO) {
        this.RECHARGENO = RECHARGENO;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(String AMOUNT) {
        this.AMOUNT = AMOUNT;
    }

    public String getOPID() {
        return OPID;
    }

    public void setOPID(String OPID) {
        this.OPID = OPID;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getOPNAME() {
        return OPNAME;
    }

    public void setOPNAME(String OPNAME) {
        this.OPNAME = OPNAME;
    }
}
