/*
 * Holds one dispute report row as seven plain strings. The constructor sets all of them through
 * the setters, and matching getters read them back. No value is parsed or checked, so null or
 * empty strings are stored as given.
 */
package in.seldeto.app.netlink.AndroidFunctionsClass;

public class DisputeReportHelper {
    /**
     * Package-private, so classes in this package can read or write these fields without going
     * through the setters.
     */
    String RDATE,TID,RECHARGENO,AMOUNT,REFUNDREQUEST,REMARK,STATUS;

    /**
     * Arguments map by position to the fields. Since all are strings, passing two of them in
     * swapped order compiles without error and stores them in the wrong fields.
     */
    public DisputeReportHelper(String rdate,String tid,String rechargeno,String amt,String refundreq,String rem,String sts) {
        setRDATE(rdate);setTID(tid);setRECHARGENO(rechargeno);setAMOUNT(amt);
        setREFUNDREQUEST(refundreq);setREMARK(rem);setSTATUS(sts);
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
    public void setREFUNDREQUEST(String refundrequest) {
        this.REFUNDREQUEST = refundrequest;
    }

    public String getREMARK() {
        return REMARK;
    }
    public void setREMARK(String remark) {
        this.REMARK = remark;
    }

    public String getSTATUS() {
        return STATUS;
    }
    public void setSTATUS(String sts) {
        this.STATUS = sts;
    }

    public String getRDATE(){
        return RDATE;
    }
    public void setRDATE(String r_date){
        this.RDATE=r_date;
    }

    public String getTID(){
        return TID;
    }
    public void setTID(String tid){
        this.TID=tid;
    }
}
