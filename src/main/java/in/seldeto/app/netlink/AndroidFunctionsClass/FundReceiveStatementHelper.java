/*
 * Holds one fund-receive statement row as four plain strings. The constructor sets them in its
 * parameter order, and getters read them back. Values are stored unchecked, so nulls pass through.
 */
package in.seldeto.app.netlink.AndroidFunctionsClass;

public class FundReceiveStatementHelper {
    /**
     * Package-private, so classes in this package can reach these fields without the accessors.
     */
    String FDATE,TID,FROM,AMOUNT;

    public FundReceiveStatementHelper(String fdate,String tid,String from,String amt) {
        setFDATE(fdate);setTID(tid);setFROM(from);setAMOUNT(amt);
    }

    public String getFDATE(){
        return FDATE;
    }
    public void setFDATE(String f_date){
        this.FDATE=f_date;
    }

    public String getTID(){
        return TID;
    }
    public void setTID(String tid){
        this.TID=tid;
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
