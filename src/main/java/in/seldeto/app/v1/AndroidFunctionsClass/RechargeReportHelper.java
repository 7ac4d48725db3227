/*
 * Holds one recharge report row as seven strings. The constructor sets all seven, and plain
 * getters and setters read or replace them afterwards.
 */
package in.seldeto.app.v1.AndroidFunctionsClass;

//
// this class helps to get data for recharge report
//
public class RechargeReportHelper {
    /**
     * Every value, including the amount and the date, is kept as text, so sorting or arithmetic
     * needs parsing first. The fields are package-private.
     */
    String TID,RDATE,RECHARGENO,AMOUNT,OPID,STATUS,OPNAME;

    /**
     * Parameters come in the order TID, RDATE, RECHARGENO, AMOUNT, OPID, STATUS, OPNAME. Because
     * all of them are Strings, swapped arguments still compile and land in the wrong field.
     */
    public RechargeReportHelper(String TID,String RDATE,String RECHARGENO,String AMOUNT,String OPID,String STATUS,String OPNAME){
        this.setTID(TID);
        this.setRDATE(RDATE);
        this.setRECHARGENO(RECHARGENO);
        this.setAMOUNT(AMOUNT);
        this.setOPID(OPID);
        this.setSTATUS(STATUS);
        this.setOPNAME(OPNAME);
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
