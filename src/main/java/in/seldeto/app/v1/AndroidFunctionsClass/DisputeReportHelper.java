/*
 * Holds one row of a dispute report as seven strings, set by the constructor through the setters
 * and returned unchanged by the getters. Nothing is parsed or checked, so amounts and dates stay
 * in whatever text form the caller passes in.
 */
package in.seldeto.app.v1.AndroidFunctionsClass;

public class DisputeReportHelper {
    /**
     * Package-private, so other classes in this package can read or write these fields directly as
     * well as through the accessors.
     */
    String RDATE, TID, RECHARGENO, AMOUNT, REFUNDREQUEST, REMARK, STATUS;

    public DisputeReportHelper(String RDATE, String TID, String RECHARGENO, String AMOUNT, String REFUNDREQUEST, String REMARK, String STATUS) {
        setRDATE(RDATE);
        setTID(TID);
        setRECHARGENO(RECHARGENO);
        setAMOUNT(AMOUNT);
        setREFUNDREQUEST(REFUNDREQUEST);
        setREMARK(REMARK);
        setSTATUS(STATUS);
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

    public String getREFUNDREQUEST() {
        return REFUNDREQUEST;
    }

    public void setREFUNDREQUEST(String REFUNDREQUEST) {
        this.REFUNDREQUEST = REFUNDREQUEST;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getRDATE() {
        return RDATE;
    }

    public void setRDATE(String RDATE) {
        this.RDATE = RDATE;
    }

    public String getTID() {
        return TID;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }
}
