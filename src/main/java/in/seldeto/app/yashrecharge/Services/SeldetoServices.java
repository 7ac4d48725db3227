/*
 * Wraps each operation of one SOAP web service in its own inner class, which builds a request of
 * named string parameters, posts it, and turns the reply into a status string or a list of report
 * rows. Every call takes the same path: a SoapObject carries the parameters, a SOAP 1.1 envelope
 * with dotNet set wraps it, a fresh HttpTransportSE posts it to SOAP_ADDRESS with the class's
 * SOAP_ACTION, and the reply's named child element is walked one row at a time. Most single-value
 * services return a value read from the last row they see. Report services build a new list on
 * each call and add a row of "-1" values when the reply is empty, flagged "-1" or throws. The only
 * state the classes share is the two static constants, and no call needs another to have run
 * first.
 */
package in.seldeto.app.yashrecharge.Services;

import android.util.Log;

import in.seldeto.app.yashrecharge.AndroidFunctionsClass.DisputeReportHelper;
import in.seldeto.app.yashrecharge.AndroidFunctionsClass.FundReceiveStatementHelper;
import in.seldeto.app.yashrecharge.AndroidFunctionsClass.LedgerHelper;
import in.seldeto.app.yashrecharge.AndroidFunctionsClass.RechargeReportHelper;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Each nested service is a non-static inner class, so an instance needs an enclosing
 * SeldetoServices object, for example outer.new BalanceCheck(). Every call blocks on the network.
 * On Android's main thread the platform raises an exception, which each method catches like any
 * other failure.
 */
public class SeldetoServices {
    /**
     * Read once, when SeldetoServices is first loaded, from the system property
     * seldeto.soap.address, with the built-in address as the fallback. Because the field is static
     * final, setting the property after the class has loaded has no effect. Every HttpTransportSE
     * in this file posts to this one endpoint.
     */
    public static final String SOAP_ADDRESS = System.getProperty("seldeto.soap.address", "https://recharge-service.example/WebService/AppsServiceNew.asmx");
    /**
     * Namespace of every request element. Each SOAP_ACTION below is this namespace with the
     * class's OPARATION_NAME appended, so the Login action ends in "Login". If this value changes,
     * every SOAP_ACTION string must change with it, or the action and the element would name
     * different namespaces.
     */
    public static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

    public class HelloWorld {
        /**
         * SOAP_ACTION goes in the HTTP request that carries the envelope, and OPARATION_NAME names
         * the request element. Each class keeps the pair as instance constants.
         */
        public final String SOAP_ACTION = "http://tempuri.org/HelloWorld";
        public final String OPARATION_NAME = "HelloWorld";

        public HelloWorld() {

        }

        /**
         * Sends the HelloWorld operation with no parameters. The method is void, so a caller
         * learns of a failure only through the log.
         */
        public void HelloWorld() {
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);

            // A SOAP 1.1 envelope. Setting dotNet to true makes ksoap2 write the body in the form
            // an ASP.NET (.asmx) service expects, and every service in this file sets it the same
            // way.
            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            // A new transport on each call, so no connection or cookie state carries from one call
            // to the next.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                // Blocks until the reply arrives. Network errors, SOAP faults and XML parse errors
                // all come out as exceptions that the catch below handles.
                androidHttpTransport.call(SOAP_ACTION, objEnvelope);
                // The cast throws ClassCastException when the reply body is a primitive rather
                // than an object, and that exception is caught by the same handler.
                SoapObject response = (SoapObject) objEnvelope.getResponse();
            } catch (Exception e) {
                // Failures are only logged, under the "Login Error" tag that most services here
                // share. String.valueOf turns a null message into the text "null" rather than
                // passing null to Log.v.
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * Sends a PaymentRequest for an account and returns the STATUS text of the last row in the
     * reply.
     */
    public class PaymentRequestService {
        public final String SOAP_ACTION = "http://tempuri.org/PaymentRequest";
        public final String OPARATION_NAME = "PaymentRequest";
        /**
         * Cleared at each call. On failure or an empty reply, "" is returned.
         */
        private String paymentStatus = "";

        public PaymentRequestService() {

        }

        /**
         * The five arguments go out as string elements named UMobile, Password, AccountNo, Amount
         * and TransactionID, in that order. Amount is sent as text, so the caller decides its
         * format. Calls on one instance write the same field, so each instance should serve one
         * call at a time.
         */
        public String PaymentRequest(String UMobile, String Password, String AccountNo, String Amount, String TransactionID) {
            // The reset must come before the request. Otherwise a call that fails before reading
            // any row would return the previous call's status.
            paymentStatus = "";

            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);

            // Each PropertyInfo becomes one child element of the request. Setting its type to
            // String.class makes ksoap2 serialize the value as a string.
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
            pInfo2.setName("AccountNo");
            pInfo2.setValue(AccountNo);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);

            PropertyInfo pInfo3 = new PropertyInfo();
            pInfo3.setName("Amount");
            pInfo3.setValue(Amount);
            pInfo3.setType(String.class);
            objSoapObj.addProperty(pInfo3);


            PropertyInfo pInfo5 = new PropertyInfo();
            pInfo5.setName("TransactionID");
            pInfo5.setValue(TransactionID);
            pInfo5.setType(String.class);
            objSoapObj.addProperty(pInfo5);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                androidHttpTransport.call(SOAP_ACTION, objEnvelope);
                // Later casts rely on the reply being an object whose children are also objects.
                // Any mismatch throws and skips straight to the catch.
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // The response is expected to have a child named after the operation. A missing
                // child or a non-object reply throws and is caught below, leaving the status empty.
                SoapObject objTransferData = (SoapObject) response.getProperty("PaymentRequest");
                // A null child leaves the status at "". A present child with no rows leaves it at
                // "" as well, because the loop never runs.
                if (objTransferData != null) {
                    // The loop overwrites the status on each pass, so the last row wins. With rows
                    // whose STATUS values are "X" then "Y", the method returns "Y". If a later row
                    // is not an object, the cast throws, and the value from the earlier rows is
                    // kept.
                    for (int i = 0; i < objTransferData.getPropertyCount(); i++) {
                        paymentStatus = ((SoapObject) objTransferData.getProperty(i))
                                .getPrimitivePropertySafelyAsString("STATUS");
                    }
                }

            } catch (Exception e) {
                // The handler leaves the status alone, so the result is either "" or the STATUS of
                // the last row read before the throw.
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }

            // The field and the return value are the same string. A later call resets the field,
            // but the string already returned is unchanged.
            return paymentStatus;
        }
    }

    /**
     * Fetches bank data for the user as a single text value, taken from a row's STATUS field.
     */
    public class BankDetailService {
        public final String SOAP_ACTION = "http://tempuri.org/BankDetail";
        public final String OPARATION_NAME = "BankDetail";

        public BankDetailService() {

        }

        public String getBankDetail(String UMobile, String Password) {

            // This default is returned when no row supplies a STATUS other than "-1", or when the
            // call throws before such a row is read. It describes one entry with ID "0" and a
            // blank BankName.
            String bankList = "{banks:[{\"ID\":\"0\",\"BankName\":\"\"}]}";

            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);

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

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                androidHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // The data sits under a child named BankDetail. The same cast rules apply here as
                // in the other services.
                SoapObject objRechReport = (SoapObject) response.getProperty("BankDetail");

                // An absent child or one with no rows leaves the default in place. The list
                // services instead add a "-1" row in that case.
                if (objRechReport != null && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
                        // Only rows that pass the Table check are looked at. A row whose STATUS is
                        // "-1" is skipped, not turned into a marker row.
                        if (getNode.getPrimitivePropertySafely("Table") != null) {
                            if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {

                                // The STATUS field carries the bank text itself. A later
                                // qualifying row replaces an earlier one, so rows "A", "-1", "B"
                                // give "B".
                                bankList = getNode.getPrimitivePropertySafelyAsString("STATUS");
                            }
                        }
                    }
                }

            } catch (Exception e) {

            }

            // If the throw comes after a qualifying row has been read, that row's text is returned
            // instead of the default.
            return bankList;
        }
    }

    /**
     * Lists received funds for the user as FundReceiveStatementHelper rows, one per qualifying
     * reply row.
     */
    public class FundReceiveStatementService {
        public final String SOAP_ACTION = "http://tempuri.org/FundReceiveStatus";
        public final String OPARATION_NAME = "FundReceiveStatus";

        public FundReceiveStatementService() {

        }

        /**
         * After a throw, or when the reply child is absent or has no rows, the list holds an all
         * "-1" helper that callers can check for. If rows exist but none passes the Table check,
         * the list comes back empty.
         */
        public List<FundReceiveStatementHelper> getFundRecieveReport(String UMobile, String Password) {

            // A new list is made on each call, so lists from different calls are independent and
            // the caller owns each one.
            List<FundReceiveStatementHelper> reportList = new ArrayList<FundReceiveStatementHelper>();
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);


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


            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();

                // Reads the child named after the operation, FundReceiveStatus. Renaming
                // OPARATION_NAME changes both the request element and the element read from the
                // reply.
                SoapObject objRechReport = (SoapObject) response.getProperty(OPARATION_NAME);

                // The else branch covers an absent child and a child with zero rows, both of which
                // yield one marker helper.
                if (objRechReport != null && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
                        if (getNode.getPrimitivePropertySafely("Table") != null) {
                            // A STATUS of "-1" turns that row into an all "-1" helper at its
                            // position in the list, while any other value gives a helper built
                            // from the row's fields. Marker and real rows can therefore mix: rows
                            // with STATUS "1" then "-1" give one real helper followed by one
                            // marker.
                            if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {

                                String FDATE = getNode.getPrimitivePropertySafelyAsString("FDATE");
                                String TID = getNode.getPrimitivePropertySafelyAsString("TID");
                                String FROM = getNode.getPrimitivePropertySafelyAsString("FROM");
                                String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
                                String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");

                                // The helper takes its fields in the order FDATE, TID, FROM,
                                // AMOUNT, so this call must match the constructor's parameter
                                // order.
                                reportList.add(new FundReceiveStatementHelper(FDATE, TID, FROM, AMOUNT));
                            } else {

                                reportList.add(new FundReceiveStatementHelper("-1", "-1", "-1", "-1"));
                            }
                        }
                    }
                } else {
                    reportList.add(new FundReceiveStatementHelper("-1", "-1", "-1", "-1"));
                }

            } catch (Exception e) {
                // The marker is appended after any rows already added. A throw partway through
                // therefore leaves the earlier real rows followed by one all "-1" helper.
                reportList.add(new FundReceiveStatementHelper("-1", "-1", "-1", "-1"));
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }

            return reportList;
        }
    }

    /**
     * Sends FundTransfer with UMobile, Password, a target UserMobile and an Amount, and returns
     * the reply's Status text.
     */
    public class FundTransferService {
        public final String SOAP_ACTION = "http://tempuri.org/FundTransfer";
        public final String OPARATION_NAME = "FundTransfer";

        /**
         * Cleared to "" at each call.
         */
        private String transferStatus = "";

        public FundTransferService() {

        }

        public String FundTransfer(String UMobile, String Password, String UserMobile, String Amount) {
            // The reset comes before the request, so a call that fails before any row is read
            // returns "" and not the previous result.
            transferStatus = "";

            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);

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


            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                androidHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // OPARATION_NAME serves both as the request element and as the reply child read
                // here, so the two names stay in step.
                SoapObject objTransferData = (SoapObject) response.getProperty(OPARATION_NAME);
                if (objTransferData != null) {
                    for (int i = 0; i < objTransferData.getPropertyCount(); i++) {
                        // Reads "Status"; only the last row's value is returned. An empty or
                        // failed reply returns "".
                        transferStatus = ((SoapObject) objTransferData.getProperty(i))
                                .getPrimitivePropertySafelyAsString("Status");
                    }
                }

            } catch (Exception e) {
                // The handler leaves the status unchanged: the result is "" or the Status of the
                // last row read before the throw.
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }

            return transferStatus;
        }
    }

    /**
     * Lists disputes for the user as DisputeReportHelper rows, with the same marker rules as the
     * other report services.
     */
    public class MarkDisputeReport {
        public final String SOAP_ACTION = "http://tempuri.org/DisputeReport";
        public final String OPARATION_NAME = "DisputeReport";

        public MarkDisputeReport() {

        }

        public List<DisputeReportHelper> getDisputeReport(String UMobile, String Password) {

            List<DisputeReportHelper> reportList = new ArrayList<DisputeReportHelper>();
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);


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


            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();

                // Rows come from a child named DisputeStatus, not DisputeReport. This reply
                // element name does not follow OPARATION_NAME and must match the server on its
                // own.
                SoapObject objRechReport = (SoapObject) response.getProperty("DisputeStatus");

                // An absent child or one with no rows adds one marker helper. Rows that fail the
                // Table check add nothing.
                if (objRechReport != null && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
                        if (getNode.getPrimitivePropertySafely("Table") != null) {
                            if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {

                                String RDATE = getNode.getPrimitivePropertySafelyAsString("RDATE");
                                String TID = getNode.getPrimitivePropertySafelyAsString("TID");
                                String RECHARGENO = getNode.getPrimitivePropertySafelyAsString("RECHARGENO");
                                String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
                                String REFUNDREQUEST = getNode.getPrimitivePropertySafelyAsString("REFUNDREQUEST");
                                String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
                                String REMARK = getNode.getPrimitivePropertySafelyAsString("REMARK");

                                // REMARK is passed before STATUS, the reverse of the order in
                                // which they are read. This argument order must match the
                                // DisputeReportHelper constructor.
                                reportList.add(new DisputeReportHelper(RDATE, TID, RECHARGENO, AMOUNT, REFUNDREQUEST, REMARK, STATUS));
                            } else {

                                // The "-1" marker has seven fields, one for each constructor
                                // argument, so that callers can test any field.
                                reportList.add(new DisputeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                            }
                        }
                    }
                } else {
                    reportList.add(new DisputeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                }

            } catch (Exception e) {
                // Appended after any rows already added, so a throw partway through keeps the
                // earlier rows.
                reportList.add(new DisputeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }

            return reportList;
        }
    }

    /**
     * Sends MarkDispute with a TransactionID and returns the reply's Status text.
     */
    public class MarkDispute {
        public final String SOAP_ACTION = "http://tempuri.org/MarkDispute";
        public final String OPARATION_NAME = "MarkDispute";
        private String disputeStatus = "";

        public MarkDispute() {

        }

        /**
         * Returns the last row's "Status", or "" if nothing was parsed (the field is cleared at
         * each call).
         */
        public String Dispute(String UMobile, String Password, String TransactionID) {
            disputeStatus = "";

            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);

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


            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                androidHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // The reply's rows sit under a child named Dispute, not MarkDispute.
                SoapObject objLoginData = (SoapObject) response.getProperty("Dispute");
                if (objLoginData != null) {
                    for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
                        // Each pass overwrites the result. If a later row fails the cast, the
                        // value from the earlier rows survives the throw.
                        disputeStatus = ((SoapObject) objLoginData.getProperty(i))
                                .getPrimitivePropertySafelyAsString("Status");
                    }
                }

            } catch (Exception e) {
                // Only logged. The field still holds "" or the last Status read.
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }

            return disputeStatus;
        }
    }

    /**
     * Asks for the user's balance and returns the reply's Status text as it is, with no numeric
     * parsing.
     */
    public class BalanceCheck {
        public final String SOAP_ACTION = "http://tempuri.org/BalanceCheck";
        public final String OPARATION_NAME = "BalanceCheck";
        /**
         * Starts at "0" and is set only when a row is parsed; CheckBal never resets it. A failed
         * call therefore returns "0" on a fresh instance, or the result of the previous success on
         * a reused one.
         */
        private String balanceStatus = "0";

        public BalanceCheck() {

        }

        public String CheckBal(String UMobile, String Password) {

            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);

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


            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                androidHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Reads the child named BalanceCheck, which matches OPARATION_NAME.
                SoapObject objLoginData = (SoapObject) response.getProperty("BalanceCheck");
                if (objLoginData != null) {
                    for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
                        // The last row wins: rows with Status "10" then "20" give "20". A present
                        // child with no rows leaves the field as it was.
                        balanceStatus = ((SoapObject) objLoginData.getProperty(i))
                                .getPrimitivePropertySafelyAsString("Status");
                    }
                }

            } catch (Exception e) {
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }

            // The caller gets the field's current string. No copy is needed, because Java strings
            // cannot be changed.
            return balanceStatus;
        }
    }

    /**
     * Sends the Login operation with UMobile and Password and returns the reply's Status text.
     */
    public class SeldetoLoginService {
        public final String SOAP_ACTION = "http://tempuri.org/Login";
        public final String OPARATION_NAME = "Login";
        /**
         * Starts at "0" and changes only when a row is parsed. doLogin does not reset it, so a
         * reused instance whose call fails returns its previous result.
         */
        private String loginStatus = "0";

        public SeldetoLoginService() {

        }

        public String doLogin(String UMobile, String Password) {

            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);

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


            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                androidHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Rows sit under a child named Login. A non-object child throws
                // ClassCastException, which the catch handles.
                SoapObject objLoginData = (SoapObject) response.getProperty("Login");
                if (objLoginData != null) {
                    for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
                        // Each pass overwrites the result, so with several rows only the last
                        // Status is returned.
                        loginStatus = ((SoapObject) objLoginData.getProperty(i))
                                .getPrimitivePropertySafelyAsString("Status");
                    }
                }

            } catch (Exception e) {
                // The field keeps its earlier value here.
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }

            return loginStatus;
        }
    }

    /**
     * Lists ledger entries for the user as LedgerHelper rows, with the same marker rules as the
     * other report services.
     */
    public class LederService {
        public final String SOAP_ACTION = "http://tempuri.org/Ledger";
        public final String OPARATION_NAME = "Ledger";

        public LederService() {

        }

        /**
         * The list is empty only when the child has rows but none passes the Table check. Every
         * other failure path adds an all "-1" helper.
         */
        public List<LedgerHelper> getLedger(String UMobile, String Password) {

            List<LedgerHelper> ledgerList = new ArrayList<LedgerHelper>();

            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);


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


            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();

                // Reads the child named Ledger, the same string as OPARATION_NAME.
                SoapObject objRechReport = (SoapObject) response.getProperty("Ledger");

                if (objRechReport != null && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
                        if (getNode.getPrimitivePropertySafely("Table") != null) {
                            // A STATUS of "-1" gives a marker helper, and any other value gives a
                            // row built from DESCRIPTION, STATUS, AMOUNT and BALANCEAMOUNT.
                            if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {

                                String DESCRIPTION = getNode.getPrimitivePropertySafelyAsString("DESCRIPTION");

                                String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
                                String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
                                String BALANCEAMOUNT = getNode.getPrimitivePropertySafelyAsString("BALANCEAMOUNT");

                                // Unlike the fund receive report, STATUS is kept in the helper here.
                                ledgerList.add(new LedgerHelper(DESCRIPTION, STATUS, AMOUNT, BALANCEAMOUNT));
                            } else {

                                // A marker helper in place of the flagged row, so the list keeps
                                // the reply's row order.
                                ledgerList.add(new LedgerHelper("-1", "-1", "-1", "-1"));
                            }
                        }
                    }
                } else {

                    // Covers both an absent Ledger child and one with zero rows.
                    ledgerList.add(new LedgerHelper("-1", "-1", "-1", "-1"));
                }

            } catch (Exception e) {
                // Appended after any rows already built, so a throw partway through leaves real
                // rows followed by one marker.
                ledgerList.add(new LedgerHelper("-1", "-1", "-1", "-1"));
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }

            return ledgerList;
        }
    }

    /**
     * Looks up recharges for a single RechargeMobile number and returns them as
     * RechargeReportHelper rows.
     */
    public class SpecificReportService {
        public final String SOAP_ACTION = "http://tempuri.org/SpecificRechargeStatus";
        public final String OPARATION_NAME = "SpecificRechargeStatus";

        public SpecificReportService() {

        }

        /**
         * Sends three string parameters, UMobile, Password and RechargeMobile, in that order. The
         * result follows the same marker rules as the other report lists.
         */
        public List<RechargeReportHelper> getSpecificReport(String UMobile, String Password, String RechargeMobile) {

            List<RechargeReportHelper> reportList = new ArrayList<RechargeReportHelper>();
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);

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

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();

                // Reads the child named SpecificRechargeStatus through OPARATION_NAME.
                SoapObject objRechReport = (SoapObject) response.getProperty(OPARATION_NAME);

                if (objRechReport != null && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
                        if (getNode.getPrimitivePropertySafely("Table") != null) {
                            // A STATUS of "-1" yields an all "-1" helper at that row's position,
                            // and any other value yields a row built from the seven fields read
                            // below.
                            if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {

                                String RDATE = getNode.getPrimitivePropertySafelyAsString("RDATE");
                                String TID = getNode.getPrimitivePropertySafelyAsString("TID");
                                String RECHARGENO = getNode.getPrimitivePropertySafelyAsString("RECHARGENO");
                                String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
                                String OPID = getNode.getPrimitivePropertySafelyAsString("OPID");
                                String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
                                String OPNAME = getNode.getPrimitivePropertySafelyAsString("OPNAME");

                                // TID is passed before RDATE, the reverse of the order in which
                                // they are read. RechargeReportService uses the same argument
                                // order, and both must match the constructor.
                                reportList.add(new RechargeReportHelper(TID, RDATE, RECHARGENO, AMOUNT, OPID, STATUS, OPNAME));
                            } else {

                                reportList.add(new RechargeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                            }
                        }
                    }
                } else {
                    // An absent child or one with no rows gives one marker helper.
                    reportList.add(new RechargeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                }

            } catch (Exception e) {
                // Appended after any rows already added, so earlier real rows are kept when a
                // later row throws.
                reportList.add(new RechargeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }

            return reportList;
        }
    }

    /**
     * Lists recent recharges through the LastRechargeStatus operation, reusing
     * RechargeReportHelper and the same marker rules as the specific report.
     */
    public class RechargeReportService {
        public final String SOAP_ACTION = "http://tempuri.org/LastRechargeStatus";
        public final String OPARATION_NAME = "LastRechargeStatus";

        public RechargeReportService() {

        }

        public List<RechargeReportHelper> getRechargeReport(String UMobile, String Password) {

            List<RechargeReportHelper> reportList = new ArrayList<RechargeReportHelper>();
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);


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


            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();

                // Rows sit under a child named RechargeStatus, not LastRechargeStatus. This name
                // does not follow OPARATION_NAME.
                SoapObject objRechReport = (SoapObject) response.getProperty("RechargeStatus");

                if (objRechReport != null && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport.getProperty(i);
                        if (getNode.getPrimitivePropertySafely("Table") != null) {
                            if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {

                                String RDATE = getNode.getPrimitivePropertySafelyAsString("RDATE");
                                String TID = getNode.getPrimitivePropertySafelyAsString("TID");
                                String RECHARGENO = getNode.getPrimitivePropertySafelyAsString("RECHARGENO");
                                String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
                                String OPID = getNode.getPrimitivePropertySafelyAsString("OPID");
                                String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
                                String OPNAME = getNode.getPrimitivePropertySafelyAsString("OPNAME");

                                // The argument order matches SpecificReportService: TID, RDATE,
                                // RECHARGENO, AMOUNT, OPID, STATUS, OPNAME.
                                reportList.add(new RechargeReportHelper(TID, RDATE, RECHARGENO, AMOUNT, OPID, STATUS, OPNAME));
                            } else {

                                reportList.add(new RechargeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                            }
                        }
                    }
                } else {
                    reportList.add(new RechargeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                }

            } catch (Exception e) {
                // A throw partway through leaves the rows built so far followed by one marker.
                reportList.add(new RechargeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }

            return reportList;
        }
    }

    /**
     * Submits a recharge and returns the reply's Status text, or a fixed text when the call
     * throws.
     */
    public class RechargeServices {
        public final String SOAP_ACTION = "http://tempuri.org/Recharge";
        public final String OPARATION_NAME = "Recharge";
        /**
         * Not reset per call. A reply whose child has no rows returns the previous call's value,
         * or "" on a fresh instance.
         */
        private String RechargeStatus = "";

        public RechargeServices() {

        }

        /**
         * Sends six string parameters in the order UMobile, Password, Mobile, Amount, OperatorID,
         * STDCode. STDCode is sent whatever its value.
         */
        public String doRecharge(String UMobile, String Password, String Mobile, String Amount, String OperatorID,
                                 String STDCode) {

            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);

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
            pInfo2.setName("Mobile");
            pInfo2.setValue(Mobile);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);

            PropertyInfo pInfo3 = new PropertyInfo();
            pInfo3.setName("Amount");
            pInfo3.setValue(Amount);
            pInfo3.setType(String.class);
            objSoapObj.addProperty(pInfo3);


            PropertyInfo pInfo5 = new PropertyInfo();
            pInfo5.setName("OperatorID");
            pInfo5.setValue(OperatorID);
            pInfo5.setType(String.class);
            objSoapObj.addProperty(pInfo5);

            PropertyInfo pInfo6 = new PropertyInfo();
            pInfo6.setName("STDCode");
            pInfo6.setValue(STDCode);
            pInfo6.setType(String.class);
            objSoapObj.addProperty(pInfo6);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                androidHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Rows sit under a child named Recharge, which matches OPARATION_NAME.
                SoapObject objRechargeData = (SoapObject) response.getProperty("Recharge");

                if (objRechargeData != null) {
                    for (int i = 0; i < objRechargeData.getPropertyCount(); i++) {
                        // The last row wins, so with several rows only the final Status is
                        // returned.
                        RechargeStatus = ((SoapObject) objRechargeData.getProperty(i))
                                .getPrimitivePropertySafelyAsString("Status");
                    }
                }

            } catch (Exception e) {

                // Unlike the other status services, this handler overwrites the result with a
                // fixed text. It is returned for any exception, including a malformed reply, not
                // only when the connection fails. Callers that split the result on "|" get the
                // message followed by "0.00".
                RechargeStatus = "FAILED! Could't connect to Internet|0.00";
            }

            // The result is either the last Status read, the fixed failure text, or a value left
            // from an earlier call.
            return RechargeStatus;
        }
    }
}
