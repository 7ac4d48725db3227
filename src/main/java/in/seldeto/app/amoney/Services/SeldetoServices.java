/*
 * Wraps each operation of a SOAP 1.1 web service in its own inner class. Every method builds a
 * request object named after the operation, adds the caller's strings as String-typed properties,
 * sends it over HTTP with ksoap2, and reads named fields from the nested reply. Status calls
 * return one string taken from the last child row of the reply, while report calls turn each row
 * into a helper object and mark "no data" or failure with an entry whose fields are all "-1". The
 * inner classes are non-static, so callers need an outer instance first, as in new
 * SeldetoServices().new BalanceCheck(). Each call blocks on network I/O, and exceptions are caught
 * inside the methods rather than thrown.
 */
package in.seldeto.app.amoney.Services;

import android.util.Log;

import in.seldeto.app.amoney.AndroidFunctionsClass.DisputeReportHelper;
import in.seldeto.app.amoney.AndroidFunctionsClass.FundReceiveStatementHelper;
import in.seldeto.app.amoney.AndroidFunctionsClass.LedgerHelper;
import in.seldeto.app.amoney.AndroidFunctionsClass.RechargeReportHelper;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Holds no instance state of its own; it supplies the shared namespace and endpoint constants and
 * is the enclosing instance that each inner class needs before it can be created.
 */
public class SeldetoServices {
    // Namespace of the Webservice.
    public static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

    // Webservice URL - WSDL File location.
    public static final String SOAP_ADDRESS = System.getProperty("seldeto.soap.address", "http://payments.example/WebService/AppServiceNew.asmx");

    /**
     * Sends the mobile number and password to the Login operation and hands back the Status text
     * of the reply.
     */
    public class SeldetoLoginService {
        // SOAP Action URI again Namespace + Web method name.
        public final String SOAP_ACTION = "http://tempuri.org/Login";

        // Web service method name.
        public final String OPARATION_NAME = "Login";
        /**
         * Starts at "0" and is not reset at the start of doLogin, so a failed call returns
         * whatever the last successful call on this same instance stored, or "0" if none has
         * succeeded yet.
         */
        private String loginStatus = "0";

        /**
         * Returns the Status of the last child row under the Login element; for example rows with
         * Status "1" then "2" give "2". Network, parse and cast exceptions are logged rather than
         * thrown, and the stored value is returned instead.
         */
        public String doLogin(String UMobile, String Password) {
            // Create request
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPARATION_NAME);

            // Each parameter is a separate PropertyInfo whose name must match the service's
            // parameter name exactly; the type marks the value as a string when it is serialised.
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

            // A SOAP 1.1 envelope, the version whose requests carry the SOAPAction header that
            // call passes below.
            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Switches ksoap2 to the encoding that .NET ASMX services expect, in which the
            // parameters are written in the operation's namespace.
            objEnvelope.dotNet = true;
            // Set output SOAP object
            objEnvelope.setOutputSoapObject(objSoapObj);
            // Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);

            try {
                // Blocking HTTP round trip; on Android it must run off the main thread, since the
                // exception the platform throws there is caught below like any other and would
                // just leave the default status.
                se.call(SOAP_ACTION, objEnvelope);
                // getResponse gives the first element of the reply body; the cast assumes it is a
                // structured object, and a plain value fails here and goes to the catch.
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Looks up the child named after the operation, which is expected to hold one
                // sub-object per result row.
                SoapObject objLoginData = (SoapObject) response
                        .getProperty(OPARATION_NAME);

                if (objLoginData != null) {
                    // Each pass overwrites loginStatus, so only the last row's Status survives;
                    // with zero rows the earlier value is kept unchanged.
                    for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
                        SoapObject objLoginList = (SoapObject) objLoginData
                                .getProperty(i);
                        loginStatus = objLoginList
                                .getPrimitivePropertySafelyAsString("Status");

                    }
                }

            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null", because
                // Log.v needs a non-null message.
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return loginStatus;
        }
    }

    /**
     * Sends the same UMobile and Password pair to the BalanceCheck operation and returns the
     * reply's Status text, following the same request and parsing steps as the login wrapper.
     */
    public class BalanceCheck {
        // SOAP Action URI again Namespace + Web method name.
        public final String SOAP_ACTION = "http://tempuri.org/BalanceCheck";

        // Web service method name.
        public final String OPARATION_NAME = "BalanceCheck";
        /**
         * Same rule as the login status: starts at "0", is never cleared between calls, and stays
         * unchanged after a failed call or an empty reply.
         */
        private String balanceStatus = "0";

        /**
         * Returns the Status of the last row under the BalanceCheck element; on error the previous
         * value, "0" on a fresh instance, is returned after logging.
         */
        public String CheckBal(String UMobile, String Password) {
            // Create request
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPARATION_NAME);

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
                    SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            // Set output SOAP object
            objEnvelope.setOutputSoapObject(objSoapObj);
            // Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);

            // Everything from the call to the last field read sits in one try, so a failure at any
            // step leaves balanceStatus as it was before.
            try {
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Reads the child named by OPARATION_NAME; the variable names match the login code
                // but hold the balance rows here.
                SoapObject objLoginData = (SoapObject) response
                        .getProperty(OPARATION_NAME);
                if (objLoginData != null) {
                    for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
                        SoapObject objLoginList = (SoapObject) objLoginData
                                .getProperty(i);
                        // With two rows carrying "100" then "250", the loop ends with "250"; only
                        // the final row's value is returned.
                        balanceStatus = objLoginList
                                .getPrimitivePropertySafelyAsString("Status");

                    }
                }

            } catch (Exception e) {
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return balanceStatus;
        }
    }

    /**
     * Fetches the bank list for the account; the list arrives as text inside a STATUS field and is
     * returned to the caller without being parsed here.
     */
    public class BankDetailService {

        public final String SOAP_ACTION = "http://tempuri.org/BankDetail";
        // Web service method name.
        public final String OPARATION_NAME = "BankDetail";

        /**
         * Always returns a string: either the STATUS text of the last qualifying row whose value
         * is not "-1", or the built-in default list. A reply of "-1", an empty reply or any
         * exception leaves the default in place.
         */
        public  String getBankDetail(String UMobile, String Password) {

            // Default returned when nothing usable arrives: a JSON-like text with one entry whose
            // ID is "0" and whose BankName is empty.
            String bankList="{banks:[{\"ID\":\"0\",\"BankName\":\"\"}]}";

            // Create request
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPARATION_NAME);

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
                    SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            // Set output SOAP object
            objEnvelope.setOutputSoapObject(objSoapObj);
            // Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);

            // The catch below is empty, so any exception here silently yields the default list
            // with nothing logged.
            try {
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Rows are read from the child named after the operation, BankDetail.
                SoapObject objRechReport = (SoapObject) response.getProperty(OPARATION_NAME);

                // The count check makes an empty element skip the loop and fall through to the
                // default.
                if (objRechReport != null && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport.getProperty(i);

                        // A row is looked at only when this Table lookup yields a non-null value;
                        // rows that fail it are skipped and do not change the result.
                        if (getNode.getPrimitivePropertySafely("Table") != null) {

                            // the STATUS field carries the bank list itself
                            if (!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
                                // Later qualifying rows overwrite earlier ones, so with two rows
                                // that both pass, the second row's list is returned.
                                bankList = getNode.getPrimitivePropertySafelyAsString("STATUS");
                            }
                        }
                    }
                }

            } catch (Exception e) {
            }

            // A failed call and a reply of "-1" both reach here with the default list, so a caller
            // sees the same value in either case.
            return bankList;

        }
    }

    /**
     * Raises a dispute for one transaction by sending UMobile, Password and TransactionID to the
     * MarkDispute operation.
     */
    public class MarkDispute {
        // SOAP Action URI again Namespace + Web method name.
        public final String SOAP_ACTION = "http://tempuri.org/MarkDispute";

        // Web service method name.
        public final String OPARATION_NAME = "MarkDispute";
        /**
         * Holds the result of the current call only, because the method clears it first; an empty
         * string means no Status was read during this call.
         */
        private String disputeStatus = "";

        /**
         * Returns the Status of the last row under the reply's Dispute element, or "" when the
         * call fails or that element has no rows.
         */
        public String Dispute(String UMobile, String Password,
                              String TransactionID) {
            // Cleared here so that an earlier call's status on this instance cannot be returned
            // after this call fails.
            disputeStatus = "";
            // Create request
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPARATION_NAME);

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

            // The third property is the only one that differs from the login request; the first
            // two carry the same credentials.
            PropertyInfo pInfo2 = new PropertyInfo();
            pInfo2.setName("TransactionID");
            pInfo2.setValue(TransactionID);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            // Set output SOAP object
            objEnvelope.setOutputSoapObject(objSoapObj);
            // Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);

            try {
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // The rows are read from a child named Dispute rather than from OPARATION_NAME, so
                // changing the operation name constant does not change this lookup.
                SoapObject objLoginData = (SoapObject) response
                        .getProperty("Dispute");
                if (objLoginData != null) {
                    for (int i = 0; i < objLoginData.getPropertyCount(); i++) {
                        SoapObject objLoginList = (SoapObject) objLoginData
                                .getProperty(i);
                        // Overwritten on every pass; only the final row's Status is kept.
                        disputeStatus = objLoginList
                                .getPrimitivePropertySafelyAsString("Status");

                    }
                }

            } catch (Exception e) {
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return disputeStatus;
        }
    }

    /**
     * Lists the account's disputes as DisputeReportHelper rows built from the DisputeStatus
     * element of the DisputeReport reply.
     */
    public class MarkDisputeReport {
        // SOAP Action URI again Namespace + Web method name.
        public final String SOAP_ACTION = "http://tempuri.org/DisputeReport";

        // Web service method name.
        public final String OPARATION_NAME = "DisputeReport";

        /**
         * Adds a helper whose seven fields are all "-1" for a "-1" row, for a null or childless
         * element, and for any exception. Real and "-1" rows can be mixed, and the list can still
         * be empty when rows exist but none passes the Table check.
         */
        public List<DisputeReportHelper> getDisputeReport(String UMobile, String Password) {
            List<DisputeReportHelper> reportList = new ArrayList<DisputeReportHelper>();
            // Create request
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPARATION_NAME);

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
                    SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            // Set output SOAP object
            objEnvelope.setOutputSoapObject(objSoapObj);
            // Create HTTP call object
            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            // A transport or parse failure jumps to the catch, which appends one all "-1" entry
            // after whatever rows were already added.
            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Rows come from the DisputeStatus child, whose name differs from the operation
                // name used in the request.
                SoapObject objRechReport = (SoapObject) response
                        .getProperty("DisputeStatus");

                // A null or childless element is treated like a "-1" reply and produces exactly
                // one sentinel entry.
                if (objRechReport != null
                        && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport
                                .getProperty(i);

                        if (getNode.getPrimitivePropertySafely("Table") != null) {

                            // A STATUS of "-1" turns this row into a sentinel entry, and the loop
                            // then moves on to the next row.
                            if (getNode.getPrimitivePropertySafelyAsString(
                                    "STATUS").equals("-1")) {
                                // add list item
                                reportList
                                        .add(new DisputeReportHelper(
                                                "-1", "-1",
                                                "-1", "-1", "-1", "-1","-1"));
                            } else {
                                // add list item

                                String RDATE = getNode
                                        .getPrimitivePropertySafelyAsString("RDATE");
                                String TID = getNode
                                        .getPrimitivePropertySafelyAsString("TID");
                                String RECHARGENO = getNode
                                        .getPrimitivePropertySafelyAsString("RECHARGENO");
                                String AMOUNT = getNode
                                        .getPrimitivePropertySafelyAsString("AMOUNT");
                                String REFUNDREQUEST = getNode
                                        .getPrimitivePropertySafelyAsString("REFUNDREQUEST");
                                String STATUS = getNode
                                        .getPrimitivePropertySafelyAsString("STATUS");
                                String REMARK = getNode
                                        .getPrimitivePropertySafelyAsString("REMARK");

                                // Arguments go in the order RDATE, TID, RECHARGENO, AMOUNT,
                                // REFUNDREQUEST, REMARK, STATUS, with REMARK before STATUS; this
                                // must line up with the DisputeReportHelper constructor's
                                // parameter order.
                                reportList
                                        .add(new DisputeReportHelper(
                                                RDATE,
                                                TID,
                                                RECHARGENO,
                                                AMOUNT,
                                                REFUNDREQUEST,REMARK,STATUS));

                            }
                        }
                    }
                } else {
                    // add list item
                    reportList
                            .add(new DisputeReportHelper(
                                    "-1", "-1",
                                    "-1", "-1", "-1", "-1","-1"));
                }

            } catch (Exception e) {
                // Appended after any rows already collected, so a failure after two good rows
                // yields three entries, the last one all "-1".
                reportList.add(new DisputeReportHelper(
                        "-1", "-1",
                        "-1", "-1", "-1", "-1","-1"));
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return reportList;
        }
    }

    /**
     * Sends an amount to another mobile number through the FundTransfer operation and returns the
     * reply's Status text.
     */
    public class FundTransferService {
        // SOAP Action URI again Namespace + Web method name.
        public final String SOAP_ACTION = "http://tempuri.org/FundTransfer";

        // Web service method name.
        public final String OPARATION_NAME = "FundTransfer";
        /**
         * Cleared at the start of every call, so it reflects only the current request.
         */
        private String transferStatus = "";

        /**
         * Sends four string parameters and returns the Status of the last reply row, or "" if the
         * call fails or the reply has no rows. Amount goes out as text exactly as given, so any
         * formatting or validation is left to the caller and the server.
         */
        public String FundTransfer(String UMobile, String Password,
                                   String UserMobile, String Amount) {
            // Reset first so that a failure here returns "" instead of an earlier transfer's
            // status.
            transferStatus = "";
            // Create request
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPARATION_NAME);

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
                    SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            // Set output SOAP object
            objEnvelope.setOutputSoapObject(objSoapObj);
            // Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);

            // Any exception, from the HTTP call through the casts, is logged and leaves
            // transferStatus as "".
            try {
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Rows come from the child named after the operation, FundTransfer.
                SoapObject objTransferData = (SoapObject) response
                        .getProperty(OPARATION_NAME);
                if (objTransferData != null) {
                    for (int i = 0; i < objTransferData.getPropertyCount(); i++) {
                        SoapObject objTransferList = (SoapObject) objTransferData
                                .getProperty(i);

                        // Overwritten on each pass, so with several rows only the last row's
                        // Status is returned.
                        transferStatus = objTransferList
                                .getPrimitivePropertySafelyAsString("Status");

                    }
                }

            } catch (Exception e) {
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return transferStatus;
        }
    }

    /**
     * Reads the account ledger as LedgerHelper rows of description, status, amount and balance
     * from the Ledger element.
     */
    public class LederService {
        // SOAP Action URI again Namespace + Web method name.
        public final String SOAP_ACTION = "http://tempuri.org/Ledger";

        // Web service method name.
        public final String OPARATION_NAME = "Ledger";

        /**
         * Builds one helper per qualifying row, and a helper whose four fields are "-1" for a "-1"
         * row, an empty or null element, or an error. With rows present but none passing the Table
         * check, the list comes back empty.
         */
        public List<LedgerHelper> getLedger(String UMobile, String Password) {
            List<LedgerHelper> ledgerList = new ArrayList<LedgerHelper>();
            // Create request
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPARATION_NAME);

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
                    SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            // Set output SOAP object
            objEnvelope.setOutputSoapObject(objSoapObj);
            // Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);

            // One try covers the call and the whole loop, so an exception mid-loop keeps the rows
            // added so far and then appends a sentinel.
            try {
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // The Ledger child has the same name as the operation.
                SoapObject objRechReport = (SoapObject) response
                        .getProperty("Ledger");

                if (objRechReport != null
                        && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport
                                .getProperty(i);

                        if (getNode.getPrimitivePropertySafely("Table") != null) {

                            // A "-1" STATUS row becomes a sentinel entry and the loop goes on to
                            // the next row, so sentinels can sit between real rows.
                            if (getNode.getPrimitivePropertySafelyAsString(
                                    "STATUS").equals("-1")) {
                                // add list item
                                ledgerList
                                        .add(new LedgerHelper("-1", "-1",
                                                "-1", "-1"));
                            } else {
                                // add list item

                                String DESCRIPTION = getNode
                                        .getPrimitivePropertySafelyAsString("DESCRIPTION");
                                String STATUS = getNode
                                        .getPrimitivePropertySafelyAsString("STATUS");
                                String AMOUNT = getNode
                                        .getPrimitivePropertySafelyAsString("AMOUNT");
                                String BALANCEAMOUNT = getNode
                                        .getPrimitivePropertySafelyAsString("BALANCEAMOUNT");

                                // Constructor order is DESCRIPTION, STATUS, AMOUNT, BALANCEAMOUNT,
                                // the same order in which the fields are read above.
                                ledgerList
                                        .add(new LedgerHelper(
                                                DESCRIPTION, STATUS, AMOUNT,
                                                BALANCEAMOUNT));

                            }
                        }
                    }
                } else {
                    // add list item
                    ledgerList.add(new LedgerHelper("-1", "-1", "-1",
                            "-1"));
                }

            } catch (Exception e) {
                // Added at the end after any rows already collected, so a caller looking for this
                // sentinel must check beyond the first entry.
                ledgerList.add(new LedgerHelper("-1", "-1", "-1", "-1"));
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return ledgerList;
        }
    }

    /**
     * Submits a payment request with account number, amount and transaction ID to the
     * PaymentRequest operation.
     */
    public class PaymentRequestService {
        // SOAP Action URI again Namespace + Web method name.
        public final String SOAP_ACTION = "http://tempuri.org/PaymentRequest";

        // Web service method name.
        public final String OPARATION_NAME = "PaymentRequest";
        /**
         * Cleared per call; "" means no status was read during the current call.
         */
        private String paymentStatus = "";

        /**
         * Sends five string parameters and returns the last row's STATUS, or "" on error or an
         * empty reply.
         */
        public String PaymentRequest(String UMobile, String Password,
                                     String AccountNo, String Amount, String TransactionID) {
            // Reset first so that a failed request cannot return the status of a previous one.
            paymentStatus = "";
            // Create request
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPARATION_NAME);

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

            PropertyInfo pInfo4 = new PropertyInfo();
            pInfo4.setName("TransactionID");
            pInfo4.setValue(TransactionID);
            pInfo4.setType(String.class);
            objSoapObj.addProperty(pInfo4);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            // Set output SOAP object
            objEnvelope.setOutputSoapObject(objSoapObj);
            // Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);

            // Any exception is logged and leaves paymentStatus as "".
            try {
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                SoapObject objTransferData = (SoapObject) response
                        .getProperty(OPARATION_NAME);
                if (objTransferData != null) {
                    for (int i = 0; i < objTransferData.getPropertyCount(); i++) {
                        SoapObject objTransferList = (SoapObject) objTransferData
                                .getProperty(i);

                        // This reply is read with the upper-case name STATUS, while the other
                        // status wrappers read Status; ksoap2 looks properties up by their exact
                        // name.
                        paymentStatus = objTransferList
                                .getPrimitivePropertySafelyAsString("STATUS");

                    }
                }

            } catch (Exception e) {
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return paymentStatus;
        }

    }

    /**
     * Lists funds received into the account as FundReceiveStatementHelper rows from the
     * FundReceiveStatus element.
     */
    public class FundReceiveStatementService {
        // SOAP Action URI again Namespace + Web method name.
        public final String SOAP_ACTION = "http://tempuri.org/FundReceiveStatus";

        // Web service method name.
        public final String OPARATION_NAME = "FundReceiveStatus";

        /**
         * Uses the same report rules as the ledger: one helper per qualifying row, a four-field
         * "-1" helper for a "-1" row, an empty or null element or an error, and an empty list only
         * when no row passes the Table check.
         */
        public List<FundReceiveStatementHelper> getFundRecieveReport(String UMobile,
                                                                     String Password) {

            List<FundReceiveStatementHelper> reportList = new ArrayList<FundReceiveStatementHelper>();
            // Create request
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPARATION_NAME);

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
                    SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            // Set output SOAP object
            objEnvelope.setOutputSoapObject(objSoapObj);
            // Create HTTP call object
            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            // A failure here keeps any rows already added and then appends one sentinel in the
            // catch.
            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Rows sit under a child with the operation's own name.
                SoapObject objRechReport = (SoapObject) response.getProperty(OPARATION_NAME);

                if (objRechReport != null && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport
                                .getProperty(i);

                        if (getNode.getPrimitivePropertySafely("Table") != null) {

                            // A "-1" STATUS row becomes a sentinel and the loop continues with the
                            // next row.
                            if (getNode.getPrimitivePropertySafelyAsString(
                                    "STATUS").equals("-1")) {
                                // add list item
                                reportList
                                        .add(new FundReceiveStatementHelper(
                                                "-1", "-1",
                                                "-1", "-1"));
                            } else {
                                // add list item

                                String FDATE = getNode
                                        .getPrimitivePropertySafelyAsString("FDATE");
                                String TID = getNode
                                        .getPrimitivePropertySafelyAsString("TID");
                                String FROM = getNode
                                        .getPrimitivePropertySafelyAsString("FROM");
                                String AMOUNT = getNode
                                        .getPrimitivePropertySafelyAsString("AMOUNT");
                                String STATUS = getNode
                                        .getPrimitivePropertySafelyAsString("STATUS");

                                // The helper receives four values in the order FDATE, TID, FROM,
                                // AMOUNT, matching the FundReceiveStatementHelper constructor.
                                reportList
                                        .add(new FundReceiveStatementHelper(
                                                FDATE, TID, FROM,
                                                AMOUNT));

                            }
                        }
                    }
                } else {
                    // add list item
                    reportList.add(new FundReceiveStatementHelper("-1", "-1",
                            "-1", "-1"));
                }

            } catch (Exception e) {
                // Appended after whatever rows were already read before the failure.
                reportList.add(new FundReceiveStatementHelper("-1", "-1",
                        "-1", "-1"));
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return reportList;
        }
    }

    /**
     * Lists recent recharges as RechargeReportHelper rows read from the RechargeStatus element of
     * the LastRechargeStatus reply.
     */
    public class RechargeReportService {
        // SOAP Action URI again Namespace + Web method name.
        public final String SOAP_ACTION = "http://tempuri.org/LastRechargeStatus";

        // Web service method name.
        public final String OPARATION_NAME = "LastRechargeStatus";

        /**
         * Returns one helper per qualifying row, and a seven-field "-1" helper for a "-1" row, a
         * null or childless element, or an error; rows read before an exception stay in the list
         * ahead of the sentinel.
         */
        public List<RechargeReportHelper> getRechargeReport(String UMobile,
                                                            String Password) {
            List<RechargeReportHelper> reportList = new ArrayList<RechargeReportHelper>();
            // Create request
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPARATION_NAME);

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
                    SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            // Set output SOAP object
            objEnvelope.setOutputSoapObject(objSoapObj);
            // Create HTTP call object
            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            // The call and loop share one try, so any exception skips the remaining rows and goes
            // to the catch.
            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Rows come from the RechargeStatus child, a different name from the operation
                // name in the request.
                SoapObject objRechReport = (SoapObject) response
                        .getProperty("RechargeStatus");

                if (objRechReport != null
                        && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport
                                .getProperty(i);

                        if (getNode.getPrimitivePropertySafely("Table") != null) {

                            // A "-1" STATUS row becomes a sentinel and the loop continues.
                            if (getNode.getPrimitivePropertySafelyAsString(
                                    "STATUS").equals("-1")) {
                                // add list item
                                reportList
                                        .add(new RechargeReportHelper(
                                                "-1", "-1",
                                                "-1", "-1",
                                                "-1", "-1", "-1"));
                            } else {
                                // add list item

                                String RDATE = getNode
                                        .getPrimitivePropertySafelyAsString("RDATE");
                                String TID = getNode
                                        .getPrimitivePropertySafelyAsString("TID");
                                String RECHARGENO = getNode
                                        .getPrimitivePropertySafelyAsString("RECHARGENO");
                                String AMOUNT = getNode
                                        .getPrimitivePropertySafelyAsString("AMOUNT");
                                String OPID = getNode
                                        .getPrimitivePropertySafelyAsString("OPID");
                                String STATUS = getNode
                                        .getPrimitivePropertySafelyAsString("STATUS");
                                String OPNAME = getNode
                                        .getPrimitivePropertySafelyAsString("OPNAME");

                                // TID is passed first and RDATE second, the reverse of the reading
                                // order above; keep this aligned with the RechargeReportHelper
                                // constructor, which the specific-number report fills the same
                                // way.
                                reportList
                                        .add(new RechargeReportHelper(
                                                TID, RDATE,
                                                RECHARGENO, AMOUNT,
                                                OPID, STATUS, OPNAME));

                            }
                        }
                    }
                } else {
                    // add list item
                    reportList.add(new RechargeReportHelper("-1", "-1",
                            "-1", "-1", "-1", "-1", "-1"));
                }

            } catch (Exception e) {
                // One all "-1" entry is added at the end, after any rows already collected.
                reportList.add(new RechargeReportHelper("-1", "-1",
                        "-1", "-1", "-1", "-1", "-1"));
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return reportList;
        }
    }

    /**
     * Works like the recent-recharge report but sends one extra parameter, RechargeMobile, and
     * reads its rows from the SpecificRechargeStatus element.
     */
    public class SpecificReportService {
        // SOAP Action URI again Namespace + Web method name.
        public final String SOAP_ACTION = "http://tempuri.org/SpecificRechargeStatus";

        // Web service method name.
        public final String OPARATION_NAME = "SpecificRechargeStatus";

        /**
         * Returns RechargeReportHelper rows under the same rules as the recent-recharge report:
         * one per qualifying row, and a seven-field "-1" helper for a "-1" row, an empty element
         * or an error.
         */
        public List<RechargeReportHelper> getSpecificReport(String UMobile,
                                                            String Password, String RechargeMobile) {
            List<RechargeReportHelper> reportList = new ArrayList<RechargeReportHelper>();
            // Create request
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPARATION_NAME);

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

            // The only parameter this request adds beyond the credentials; it is sent as a string
            // like the others.
            PropertyInfo pInfo2 = new PropertyInfo();
            pInfo2.setName("RechargeMobile");
            pInfo2.setValue(RechargeMobile);
            pInfo2.setType(String.class);
            objSoapObj.addProperty(pInfo2);

            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            // Set output SOAP object
            objEnvelope.setOutputSoapObject(objSoapObj);
            // Create HTTP call object
            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

            // An exception here leaves the rows read so far and adds a sentinel in the catch.
            try {
                objHttpTransport.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Here the rows sit under a child with the operation's own name.
                SoapObject objRechReport = (SoapObject) response
                        .getProperty("SpecificRechargeStatus");

                if (objRechReport != null
                        && objRechReport.getPropertyCount() > 0) {
                    for (int i = 0; i < objRechReport.getPropertyCount(); i++) {
                        SoapObject getNode = (SoapObject) objRechReport
                                .getProperty(i);

                        if (getNode.getPrimitivePropertySafely("Table") != null) {

                            // A "-1" STATUS row becomes a sentinel entry and processing moves on
                            // to the next row.
                            if (getNode.getPrimitivePropertySafelyAsString(
                                    "STATUS").equals("-1")) {
                                // add list item
                                reportList
                                        .add(new RechargeReportHelper(
                                                "-1", "-1",
                                                "-1", "-1",
                                                "-1", "-1", "-1"));
                            } else {
                                // add list item

                                String RDATE = getNode
                                        .getPrimitivePropertySafelyAsString("RDATE");
                                String TID = getNode
                                        .getPrimitivePropertySafelyAsString("TID");
                                String RECHARGENO = getNode
                                        .getPrimitivePropertySafelyAsString("RECHARGENO");
                                String AMOUNT = getNode
                                        .getPrimitivePropertySafelyAsString("AMOUNT");
                                String OPID = getNode
                                        .getPrimitivePropertySafelyAsString("OPID");
                                String STATUS = getNode
                                        .getPrimitivePropertySafelyAsString("STATUS");
                                String OPNAME = getNode
                                        .getPrimitivePropertySafelyAsString("OPNAME");

                                // Same argument order as the recent-recharge report, TID before
                                // RDATE, so both reports fill RechargeReportHelper identically.
                                reportList
                                        .add(new RechargeReportHelper(
                                                TID, RDATE,
                                                RECHARGENO, AMOUNT,
                                                OPID, STATUS, OPNAME));

                            }
                        }
                    }
                } else {
                    // add list item
                    reportList.add(new RechargeReportHelper("-1", "-1",
                            "-1", "-1", "-1", "-1", "-1"));
                }

            } catch (Exception e) {
                // Appended after any rows already read, so the list always ends with this entry
                // when a failure occurs.
                reportList.add(new RechargeReportHelper("-1", "-1",
                        "-1", "-1", "-1", "-1", "-1"));
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return reportList;
        }
    }

    /**
     * Performs a recharge for a number, amount, operator and STD code through the Recharge
     * operation and returns the reply's Status text.
     */
    public class RechargeServices {
        // SOAP Action URI again Namespace + Web method name.
        public final String SOAP_ACTION = "http://tempuri.org/Recharge";

        // Web service method name.
        public final String OPARATION_NAME = "Recharge";
        /**
         * Not cleared between calls: an empty reply leaves the previous call's value, while an
         * exception overwrites it with the fixed failure text.
         */
        private String RechargeStatus = "";

        /**
         * Returns the Status of the last reply row. Unlike the other status wrappers, an exception
         * is not logged; it replaces the result with a fixed failure message instead.
         */
        public String doRecharge(String UMobile, String Password, String Mobile,
                                 String Amount, String OperatorID, String STDCode) {
            // Create request
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPARATION_NAME);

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
                    SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            // Set output SOAP object
            objEnvelope.setOutputSoapObject(objSoapObj);
            // Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);

            // The try covers the call, the casts and the loop, so a failure at any of these steps
            // ends with the failure text.
            try {
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject) objEnvelope.getResponse();
                // Rows come from the child named after the operation, Recharge.
                SoapObject objRechargeData = (SoapObject) response
                        .getProperty(OPARATION_NAME);
                if (objRechargeData != null) {
                    for (int i = 0; i < objRechargeData.getPropertyCount(); i++) {
                        SoapObject objRechargeList = (SoapObject) objRechargeData
                                .getProperty(i);
                        // Overwritten on each pass; with two rows only the second row's Status is
                        // returned.
                        RechargeStatus = objRechargeList
                                .getPrimitivePropertySafelyAsString("Status");
                    }
                }
            } catch (Exception e) {
                // This text is two fields separated by '|': a message and the figure 0.00. It is
                // used for every exception, parse and cast errors included, not only lost
                // connections.
                RechargeStatus = "FAILED! Could't connect to Internet|0.00";
            }
            return RechargeStatus;
        }

    }

    /**
     * Calls the parameterless HelloWorld operation and discards its reply; success and failure
     * look the same to the caller, and only a failure leaves a log entry.
     */
    public class HelloWorld {

        public final String SOAP_ACTION = "http://tempuri.org/HelloWorld";
        // Web service method name.
        public final String OPARATION_NAME = "HelloWorld";

        /**
         * Has a return type, so Java treats it as an ordinary method that shares the class's name,
         * not as a constructor; creating the object sends nothing, calling this does.
         */
        public void HelloWorld() {

            // Create request
            SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPARATION_NAME);

            // The request has no properties, so the envelope carries only the empty operation
            // element.
            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            objEnvelope.dotNet = true;
            // Set output SOAP object
            objEnvelope.setOutputSoapObject(objSoapObj);
            // Create HTTP call object
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);

            try {
                se.call(SOAP_ACTION, objEnvelope);
                // The reply is fetched and cast but not used further; a plain-value reply fails
                // the cast and goes to the catch.
                SoapObject response = (SoapObject) objEnvelope.getResponse();

            } catch (Exception e) {
                // Like the other wrappers, String.valueOf keeps a null message from reaching
                // Log.v.
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
        }
    }

}
