/*
 * Wraps a set of SOAP 1.1 operations on one ASMX endpoint: each inner class builds a request from
 * string parameters, posts it with ksoap2 and reduces the reply to a status string or a list of
 * row helpers. Every method follows the same path: fill a SoapObject named after the operation,
 * wrap it in a .NET-style envelope, call HttpTransportSE with the namespace-prefixed action, then
 * walk one named child of the response. The status calls keep their result in an instance field
 * and return the Status of the last child row. The report calls build a fresh list per call and
 * add all-"-1" entries for empty or failed replies. Exceptions from the call or from parsing the
 * reply are caught inside each method, and only the two static constants are shared by all the
 * inner classes.
 */
package in.seldeto.app.netlink.Services;

import android.util.Log;

import in.seldeto.app.netlink.AndroidFunctionsClass.DisputeReportHelper;
import in.seldeto.app.netlink.AndroidFunctionsClass.FundReceiveStatementHelper;
import in.seldeto.app.netlink.AndroidFunctionsClass.LedgerHelper;
import in.seldeto.app.netlink.AndroidFunctionsClass.RechargeReportHelper;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Groups one inner class per SOAP operation on the same ASMX endpoint. The classes are non-static,
 * so creating one needs an enclosing SeldetoServices instance. Every call below blocks on network
 * I/O.
 */
public class SeldetoServices {

    /**
     * Resolved once, when the class initialises: the seldeto.soap.address system property wins if
     * set, otherwise the built-in default is used. Because the field is static final, setting the
     * property after the class has loaded has no effect, and every HttpTransportSE below is built
     * from this one value.
     */
    public static final String SOAP_ADDRESS = System.getProperty("seldeto.soap.address", "https://recharge-api.example/WebService/AppsServiceNew.asmx");

    public static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

    //    Login Service
    public class SeldetoLoginService {

        /**
         * Instance fields, so each new inner instance recomputes them from the static namespace;
         * SOAP_ACTION goes into the HTTP header, while OPARATION_NAME names the request element.
         */
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + "Login";
        public final String OPARATION_NAME = "Login";
        /**
         * Starts at "0" and is never reset between calls. A call that throws, or whose reply has
         * no usable Login rows, returns the Status stored by this instance's last successful call,
         * or "0" on a fresh instance.
         */
        private String loginStatus = "0";

        /**
         * Sends UMobile and Password as string parameters and returns the Status text of the
         * reply. The call blocks the calling thread; on Android the main thread gets
         * NetworkOnMainThreadException, which the catch below absorbs, leaving the previous or
         * default status as the result.
         */
        public String doLogin(String UMobile, String Password) {
            // The element name must equal the operation name; the parameters added below become
            // its children in the order they are added.
            final SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            // Declaring String.class makes ksoap2 write the value as a plain string; a null
            // UMobile is passed through as given.
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);

            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);

            // SOAP 1.1 envelope; in SOAP 1.1 the SOAPAction header passed to call() is what names
            // the operation on the server side.
            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            // The dotNet flag makes ksoap2 write parameters in the namespace-qualified form that
            // .NET ASMX services read by name.
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            // A new transport is built for each call from SOAP_ADDRESS; nothing is pooled or
            // reused between calls or instances.
            final HttpTransportSE objHttpTransport = new
                    HttpTransportSE(SOAP_ADDRESS);
            try {
                // Sends the request and fills the envelope with the parsed reply. Errors from this
                // call or from getResponse on the next line surface as exceptions caught below.
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                // The cast assumes a structured reply; if the service returns a primitive,
                // ClassCastException is raised and handled by the same catch.
                final SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Looks up the child named Login. If it is present but null, the loop is skipped
                // and the previous status stands.
                SoapObject objLoginData = (SoapObject) response.getProperty("Login");

                if(objLoginData != null){
                    // Each row overwrites loginStatus, so only the last row's Status survives:
                    // with two rows whose Status values are "1" and then "0", the method returns
                    // "0".
                    for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
                        // Each child is cast to SoapObject; a primitive child throws, which ends
                        // the loop and keeps the Status of the rows already read.
                        SoapObject objPropertyTable = (SoapObject) objLoginData.getProperty(i);
                        // The Safely variant gives an empty string rather than throwing when
                        // Status is absent, so a row without it sets the result to "".
                        loginStatus = objPropertyTable.getPrimitivePropertySafelyAsString("Status");
                    }
                }

            } catch (Exception e) {
                // String.valueOf turns a null message into "null"; passing null straight to Log.v
                // would throw NullPointerException inside the handler itself.
                Log.v("Login Error",String.valueOf(e.getMessage()));
            }
            return loginStatus;
        }
    }


    //Balance Check service
    public class BalanceCheck{
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE+"BalanceCheck";
        public final String OPARATION_NAME = "BalanceCheck";
        /**
         * Same life cycle as loginStatus: it starts at "0" and is never cleared, so a failed call
         * returns the last value stored on this instance.
         */
        private String balanceStatus = "0";

        /**
         * Uses the same request shape as doLogin; only the action and the response child differ.
         * The result is the Status text of the last BalanceCheck row, returned as a string with no
         * numeric parsing.
         */
        public String CheckBal(String UMobile, String Password) {
            final SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);

            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            final HttpTransportSE objHttpTransport = new
                    HttpTransportSE(SOAP_ADDRESS);
            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                final SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Reads the child named BalanceCheck. The local variable keeps the login name, but
                // it holds balance rows here.
                SoapObject objLoginData = (SoapObject) response.getProperty("BalanceCheck");

                if(objLoginData != null){
                    for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
                        SoapObject objPropertyTable = (SoapObject) objLoginData.getProperty(i);
                        // As in doLogin, the last row wins; an absent Status leaves "" as the
                        // result.
                        balanceStatus = objPropertyTable.getPrimitivePropertySafelyAsString("Status");
                    }
                }

            } catch (Exception e) {
                // Logged under the same tag as the login call, so a log filter on that tag also
                // shows balance errors.
                Log.v("Login Error",String.valueOf(e.getMessage()));
            }
            return balanceStatus;
        }
    }

//    Recharge Service
    public class RechargeServices{

        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE+"Recharge";
        public final String OPARATION_NAME = "Recharge";
        /**
         * Starts empty and is never cleared. On a reused instance, a reply without usable Recharge
         * rows returns the status from the earlier call.
         */
        private String RechargeStatus = "";

        /**
         * Sends the credentials plus Mobile, Amount, OperatorID and STDCode, all as strings in
         * that order, and returns the Status of the last Recharge row. Unlike the other status
         * calls, a failure replaces the result with a fixed message instead of keeping the old
         * value. Amount is passed as the caller formatted it.
         */
        public String doRecharge(String UMobile, String Password, String Mobile, String Amount, String OperatorID,
                String STDCode) {
            final SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);

            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);

            // The four recharge parameters follow the credentials; the order of addProperty calls
            // is the order of child elements in the request.
            PropertyInfo pInfo2 = new PropertyInfo();
            pInfo2.setName("Mobile");
            pInfo2.setValue(Mobile);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);

            PropertyInfo pInfo3 = new PropertyInfo();
            pInfo3.setName("Amount");
            pInfo3.setValue(Amount);
            pInfo3.setType(String.class);
            objSoapObj.addProperty(pInfo3);

            PropertyInfo pInfo4 = new PropertyInfo();
            pInfo4.setName("OperatorID");
            pInfo4.setValue(OperatorID);
            pInfo4.setType(String.class);
            objSoapObj.addProperty(pInfo4);

            PropertyInfo pInfo5 = new PropertyInfo();
            pInfo5.setName("STDCode");
            pInfo5.setValue(STDCode);
            pInfo5.setType(String.class);
            objSoapObj.addProperty(pInfo5);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            final HttpTransportSE objHttpTransport = new
                    HttpTransportSE(SOAP_ADDRESS);
            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                final SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Rows are read from the child named Recharge, which matches the operation name.
                SoapObject objRechargeData = (SoapObject) response.getProperty("Recharge");

                if(objRechargeData != null){
                    for (int i = 0; i < objRechargeData.getPropertyCount(); i++) {
                        SoapObject objPropertyTable = (SoapObject) objRechargeData.getProperty(i);
                        // The last row's Status overwrites any earlier one, exactly as in the
                        // login call.
                        RechargeStatus = objPropertyTable.getPrimitivePropertySafelyAsString("Status");
                    }
                }

            } catch (Exception e) {
                // Any exception, including a parse failure after a successful network call, yields
                // this text: a message, then "|", then "0.00". Nothing is logged on this path,
                // unlike the other calls.
                RechargeStatus = "FAILED! Could't connect to Internet|0.00";
            }

            return RechargeStatus;

        }
    }

//    Mark Recharge As Dispute
    public class MarkDispute{

        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE+"MarkDispute";
        public final String OPARATION_NAME = "MarkDispute";
        /**
         * Cleared at each call. A call that fails or finds no "Dispute" child returns "".
         */
        private String disputeStatus = "";

        /**
         * Sends the credentials and TransactionID, and returns the Status of the last row under
         * the response child, which is named Dispute rather than MarkDispute.
         */
        public String Dispute(String UMobile, String Password, String TransactionID) {
            disputeStatus = "";
            final SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);

            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);

            PropertyInfo pInfo2 = new PropertyInfo();
            pInfo2.setName("TransactionID");
            pInfo2.setValue(TransactionID);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            final HttpTransportSE objHttpTransport = new
                    HttpTransportSE(SOAP_ADDRESS);
            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                final SoapObject response = (SoapObject) objEnvelope.getResponse();
                // The child is named Dispute, not the operation name. If the child is null,
                // nothing is read and the cleared value "" is returned.
                SoapObject objLoginData = (SoapObject) response.getProperty("Dispute");
                if(objLoginData != null){
                    for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
                        SoapObject objPropertyTable = (SoapObject) objLoginData.getProperty(i);
                        // The last row wins; a reply with several rows reports only the final
                        // row's Status.
                        disputeStatus = objPropertyTable.getPrimitivePropertySafelyAsString("Status");
                    }
                }

            } catch (Exception e) {
                // Failures leave disputeStatus at "" because of the reset at the start of the
                // method.
                Log.v("Login Error",String.valueOf(e.getMessage()));
            }
            return disputeStatus;
        }
    }

//  Fund Transfer
    public class FundTransferService{

        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE+"FundTransfer";
        public final String OPARATION_NAME = "FundTransfer";
        /**
         * Cleared at each call, so a failed call returns "".
         */
        private String transferStatus = "";

        /**
         * Sends the credentials, UserMobile and Amount as strings and returns the Status of the
         * last FundTransfer row, or "" on failure.
         */
        public String FundTransfer(String UMobile, String Password, String UserMobile, String Amount) {
            transferStatus = "";
            final SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);

            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);

            PropertyInfo pInfo2 = new PropertyInfo();
            pInfo2.setName("UserMobile");
            pInfo2.setValue(UserMobile);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);

            PropertyInfo pInfo3 = new PropertyInfo();
            pInfo3.setName("Amount");
            pInfo3.setValue(Amount);
            pInfo3.setType(String.class);
            objSoapObj.addProperty(pInfo3);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            final HttpTransportSE objHttpTransport = new
                    HttpTransportSE(SOAP_ADDRESS);
            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                final SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Here the response child has the same name as the operation.
                SoapObject objTransferData = (SoapObject) response.getProperty("FundTransfer");
                if(objTransferData != null){
                    for (int i = 0; i < objTransferData.getPropertyCount(); i++) {
                        SoapObject objPropertyTable = (SoapObject) objTransferData.getProperty(i);
                        // Only the last row's Status is kept; if no rows are present, the reset
                        // value "" is returned.
                        transferStatus = objPropertyTable.getPrimitivePropertySafelyAsString("Status");
                    }
                }

            } catch (Exception e) {
                // The exception is logged and dropped; the caller sees only the empty result.
                Log.v("Login Error",String.valueOf(e.getMessage()));
            }
            return transferStatus;
        }
    }

//    Recharge Report Services
    public class RechargeReportService{
        /**
         * The operation is LastRechargeStatus, but the reply rows are read from a child named
         * RechargeStatus.
         */
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE+"LastRechargeStatus";
        public final String OPARATION_NAME = "LastRechargeStatus";

        /**
         * Returns a new list on every call, never null. One all-"-1" entry stands for a missing or
         * empty container, a row whose STATUS is "-1", or an exception. If rows exist but none
         * passes the Table check, the list comes back empty.
         */
        public List<RechargeReportHelper> getRechargeReport(String UMobile, String Password){
            List<RechargeReportHelper> reportList = new ArrayList<>();

            final SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);

            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            final HttpTransportSE objHttpTransport = new
                    HttpTransportSE(SOAP_ADDRESS);
            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                final SoapObject response = (SoapObject) objEnvelope.getResponse();
                // The name differs from the operation name, so both must be changed together if
                // the service renames its result.
                SoapObject objRechReport = (SoapObject) response.getProperty("RechargeStatus");
                // A null or childless container reaches the else branch and produces exactly one
                // sentinel entry.
                if(objRechReport != null && objRechReport.getPropertyCount() > 0){
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++){
                        SoapObject getNode = (SoapObject)objRechReport.getProperty(i);
                        // Rows are read only when the Table lookup yields a non-null value; other
                        // children are skipped without adding anything.
                        if(getNode.getPrimitivePropertySafely("Table") != null){
                            String str = getNode.getPrimitivePropertySafelyAsString("STATUS");
                            // A STATUS of "-1" maps the whole row to the sentinel entry; any other
                            // value, including an empty one, is copied as data.
                            if(str.equals("-1")){
                                reportList.add(new RechargeReportHelper("-1","-1","-1","-1","-1","-1","-1"));
                            }else{
                                String RDATE = getNode.getPrimitivePropertySafelyAsString("RDATE");
                                String TID = getNode.getPrimitivePropertySafelyAsString("TID");
                                String RECHARGENO = getNode.getPrimitivePropertySafelyAsString("RECHARGENO");
                                String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
                                String OPID = getNode.getPrimitivePropertySafelyAsString("OPID");
                                String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
                                String OPNAME = getNode.getPrimitivePropertySafelyAsString("OPNAME");

                                // TID is passed before RDATE, the reverse of the read order above;
                                // the argument order must match RechargeReportHelper's
                                // constructor.
                                reportList.add(new RechargeReportHelper(TID,RDATE,RECHARGENO,AMOUNT,OPID,STATUS,OPNAME));

                            }
                        }
                    }
                }else{
                    reportList.add(new RechargeReportHelper("-1","-1","-1","-1","-1","-1","-1"));
                }

            } catch (Exception e) {
                // Rows parsed before the failure stay in the list and the sentinel is appended
                // after them: two good rows followed by a bad cast give three entries, the last
                // one all "-1".
                reportList.add(new RechargeReportHelper("-1","-1","-1","-1","-1","-1","-1"));
                Log.v("Login Error",String.valueOf(e.getMessage()));
            }
            return reportList;
        }

    }

    //    Specific Recharge Report Services
    public class SpecificReportService{
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE+"SpecificRechargeStatus";
        public final String OPARATION_NAME = "SpecificRechargeStatus";

        /**
         * Uses the same parsing as getRechargeReport, with RechargeMobile as an extra string
         * parameter. Rows are read from the SpecificRechargeStatus child, and the same sentinel
         * rules apply.
         */
        public List<RechargeReportHelper> getSpecificReport(String UMobile, String Password, String RechargeMobile){
            List<RechargeReportHelper> reportList = new ArrayList<>();

            final SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);

            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);

            PropertyInfo pInfo2 = new PropertyInfo();
            pInfo2.setName("RechargeMobile");
            pInfo2.setValue(RechargeMobile);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            final HttpTransportSE objHttpTransport = new
                    HttpTransportSE(SOAP_ADDRESS);
            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                final SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Unlike the last-recharge call, the container name here equals the operation
                // name.
                SoapObject objRechReport = (SoapObject) response.getProperty("SpecificRechargeStatus");
                if(objRechReport != null && objRechReport.getPropertyCount() > 0){
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++){
                        SoapObject getNode = (SoapObject)objRechReport.getProperty(i);
                        if(getNode.getPrimitivePropertySafely("Table") != null){
                            String str = getNode.getPrimitivePropertySafelyAsString("STATUS");
                            if(str.equals("-1")){
                                reportList.add(new RechargeReportHelper("-1","-1","-1","-1","-1","-1","-1"));
                            }else{
                                String RDATE = getNode.getPrimitivePropertySafelyAsString("RDATE");
                                String TID = getNode.getPrimitivePropertySafelyAsString("TID");
                                String RECHARGENO = getNode.getPrimitivePropertySafelyAsString("RECHARGENO");
                                String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
                                String OPID = getNode.getPrimitivePropertySafelyAsString("OPID");
                                String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
                                String OPNAME = getNode.getPrimitivePropertySafelyAsString("OPNAME");

                                // Keeps the TID-first argument order used by getRechargeReport, so
                                // both reports fill RechargeReportHelper the same way.
                                reportList.add(new RechargeReportHelper(TID,RDATE,RECHARGENO,AMOUNT,OPID,STATUS,OPNAME));

                            }
                        }
                    }
                }else{
                    reportList.add(new RechargeReportHelper("-1","-1","-1","-1","-1","-1","-1"));
                }

            } catch (Exception e) {
                // As in getRechargeReport, partial rows are kept and the sentinel follows them.
                reportList.add(new RechargeReportHelper("-1","-1","-1","-1","-1","-1","-1"));
                Log.v("Login Error",String.valueOf(e.getMessage()));
            }
            return reportList;
        }

    }

    //    Ledger Service
    public class LederService{
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE+"Ledger";
        public final String OPARATION_NAME = "Ledger";

        /**
         * Reads Ledger rows into four-field LedgerHelper entries. The sentinel rules match the
         * recharge reports, with four "-1" fields instead of seven.
         */
        public List<LedgerHelper> getLedger(String UMobile, String Password){
            List<LedgerHelper> ledgerList = new ArrayList<>();

            final SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);

            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            final HttpTransportSE objHttpTransport = new
                    HttpTransportSE(SOAP_ADDRESS);
            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                final SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objRechReport = (SoapObject) response.getProperty("Ledger");
                if(objRechReport != null && objRechReport.getPropertyCount() > 0){
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++){
                        SoapObject getNode = (SoapObject)objRechReport.getProperty(i);
                        // As in the recharge reports, only children passing the Table check are
                        // read.
                        if(getNode.getPrimitivePropertySafely("Table") != null){
                            String str = getNode.getPrimitivePropertySafelyAsString("STATUS");
                            if(str.equals("-1")){
                                ledgerList.add(new LedgerHelper("-1","-1","-1","-1"));
                            }else{
                                String DESCRIPTION = getNode.getPrimitivePropertySafelyAsString("DESCRIPTION");
                                String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
                                String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
                                String BALANCEAMOUNT = getNode.getPrimitivePropertySafelyAsString("BALANCEAMOUNT");

                                // Arguments go in read order: description, status, amount, balance
                                // amount.
                                ledgerList.add(new LedgerHelper(DESCRIPTION,STATUS,AMOUNT,BALANCEAMOUNT));

                            }
                        }
                    }
                }else{
                    // A null or childless Ledger container gives a single four-field sentinel.
                    ledgerList.add(new LedgerHelper("-1","-1","-1","-1"));
                }

            } catch (Exception e) {
                // A failure appends one sentinel after any ledger rows already parsed.
                ledgerList.add(new LedgerHelper("-1","-1","-1","-1"));
                Log.v("Login Error",String.valueOf(e.getMessage()));
            }
            return ledgerList;
        }

    }

    //    Dispute Report Service
    public class MarkDisputeReport{
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE+"DisputeReport";
        public final String OPARATION_NAME = "DisputeReport";

        /**
         * Builds DisputeReportHelper rows from the DisputeStatus child of a DisputeReport call,
         * using the same sentinel rules as the other reports.
         */
        public List<DisputeReportHelper> getDisputeReport(String UMobile, String Password){
            List<DisputeReportHelper> reportList = new ArrayList<>();

            final SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);

            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            final HttpTransportSE objHttpTransport = new
                    HttpTransportSE(SOAP_ADDRESS);
            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                final SoapObject response = (SoapObject) objEnvelope.getResponse();
                // The container is named DisputeStatus, not after the DisputeReport operation.
                SoapObject objRechReport = (SoapObject) response.getProperty("DisputeStatus");
                if(objRechReport != null && objRechReport.getPropertyCount() > 0){
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++){
                        SoapObject getNode = (SoapObject)objRechReport.getProperty(i);
                        if(getNode.getPrimitivePropertySafely("Table") != null){
                            String str = getNode.getPrimitivePropertySafelyAsString("STATUS");
                            if(str.equals("-1")){
                                reportList.add(new DisputeReportHelper("-1","-1","-1","-1","-1","-1","-1"));
                            }else{
                                String RDATE = getNode.getPrimitivePropertySafelyAsString("RDATE");
                                String TID = getNode.getPrimitivePropertySafelyAsString("TID");
                                String RECHARGENO = getNode.getPrimitivePropertySafelyAsString("RECHARGENO");
                                String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
                                String REFUNDREQUEST = getNode.getPrimitivePropertySafelyAsString("REFUNDREQUEST");
                                String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
                                String REMARK = getNode.getPrimitivePropertySafelyAsString("REMARK");

                                // REMARK is passed before STATUS, swapping the order in which they
                                // were read; RDATE comes first here, unlike the recharge reports.
                                reportList.add(new DisputeReportHelper(RDATE,TID,RECHARGENO,AMOUNT,REFUNDREQUEST,REMARK,STATUS));

                            }
                        }
                    }
                }else{
                    reportList.add(new DisputeReportHelper("-1","-1","-1","-1","-1","-1","-1"));
                }

            } catch (Exception e) {
                // Parsed rows are kept and one seven-field sentinel is appended.
                reportList.add(new DisputeReportHelper("-1","-1","-1","-1","-1","-1","-1"));
                Log.v("Login Error",String.valueOf(e.getMessage()));
            }
            return reportList;
        }

    }//    Fund Receive Statement Service
    public class FundReceiveStatementService{
        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE+"FundReceiveStatus";
        public final String OPARATION_NAME = "FundReceiveStatus";

        /**
         * Reads FundReceiveStatus rows into four-field FundReceiveStatementHelper entries, with
         * the same sentinel rules as the ledger.
         */
        public List<FundReceiveStatementHelper> getFundRecieveReport(String UMobile, String Password){
            List<FundReceiveStatementHelper> reportList = new ArrayList<>();

            final SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            PropertyInfo pInfo = new PropertyInfo();
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);

            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            final HttpTransportSE objHttpTransport = new
                    HttpTransportSE(SOAP_ADDRESS);
            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                final SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Here the container name matches the operation name.
                SoapObject objRechReport = (SoapObject) response.getProperty("FundReceiveStatus");
                if(objRechReport != null && objRechReport.getPropertyCount() > 0){
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++){
                        SoapObject getNode = (SoapObject)objRechReport.getProperty(i);
                        if(getNode.getPrimitivePropertySafely("Table") != null){
                            String str = getNode.getPrimitivePropertySafelyAsString("STATUS");
                            if(str.equals("-1")){
                                reportList.add(new FundReceiveStatementHelper("-1","-1","-1","-1"));
                            }else{
                                String FDATE = getNode.getPrimitivePropertySafelyAsString("FDATE");
                                String TID = getNode.getPrimitivePropertySafelyAsString("TID");
                                String FROM = getNode.getPrimitivePropertySafelyAsString("FROM");
                                String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
                                String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");

                                // Arguments go in the order FDATE, TID, FROM, AMOUNT.
                                reportList.add(new FundReceiveStatementHelper(FDATE,TID,FROM,AMOUNT));

                            }
                        }
                    }
                }else{
                    reportList.add(new FundReceiveStatementHelper("-1","-1","-1","-1"));
                }

            } catch (Exception e) {
                // Parsed rows stay, followed by a four-field sentinel.
                reportList.add(new FundReceiveStatementHelper("-1","-1","-1","-1"));
                Log.v("Login Error",String.valueOf(e.getMessage()));
            }
            return reportList;
        }

    }


//    HelloWorld service

    public class HelloWorld{

        public final String SOAP_ACTION = WSDL_TARGET_NAMESPACE+"HelloWorld";
        public final String OPARATION_NAME = "HelloWorld";

        /**
         * Declared void, so it is an ordinary method that shares the class name rather than a
         * constructor, and it runs only when called explicitly. It sends an element with no
         * parameters and discards the reply, so its only visible effect is a log entry when the
         * call or the cast fails.
         */
        public void HelloWorld() {
            final SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            final HttpTransportSE objHttpTransport = new
                    HttpTransportSE(SOAP_ADDRESS);
            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                // The reply is cast but not used; the cast still throws if the service returns a
                // primitive, and that exception lands in the catch.
                final SoapObject response = (SoapObject) objEnvelope.getResponse();

            } catch (Exception e) {
                Log.v("Login Error",String.valueOf(e.getMessage()));
            }
        }
    }


}
