/*
 * Client for a SOAP 1.1 service that handles login, balance, dispute, fund transfer, payment,
 * recharge, ledger and report operations for an account identified by mobile number and password.
 * Each inner class sends one named operation. Its method builds a SoapObject in the shared
 * namespace, adds string parameters in a fixed order, wraps the object in a .NET-style envelope
 * and posts it to SOAP_ADDRESS with a blocking HttpTransportSE call. It then walks the children of
 * one named element of the reply. Status calls return the status text of the last child, and
 * report calls return helper rows. Exceptions from the call and the parsing are caught inside each
 * method and turned into fallback values.
 */
package in.seldeto.app.v1.Services;

import android.util.Log;

import in.seldeto.app.v1.AndroidFunctionsClass.DisputeReportHelper;
import in.seldeto.app.v1.AndroidFunctionsClass.FundReceiveStatementHelper;
import in.seldeto.app.v1.AndroidFunctionsClass.LedgerHelper;
import in.seldeto.app.v1.AndroidFunctionsClass.RechargeReportHelper;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Its only members are the two constants, so one instance can act as the enclosing object for any
 * number of service objects, which share nothing but the endpoint and namespace.
 */
public class SeldetoServices {
	
	/**
	 * Read once when the class is loaded. The seldeto.soap.address system property overrides the
	 * built-in endpoint, and setting the property after loading does not change this constant.
	 */
	public static final String SOAP_ADDRESS = System.getProperty("seldeto.soap.address", "https://payservice.example/webservice/AppsServiceNew.asmx");
	/**
	 * Namespace of every request SoapObject. Each SOAP_ACTION below is this namespace followed by
	 * the operation name, so the two must stay in step.
	 */
	public static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	
	/**
	 * Inner classes here are not static, so each needs an enclosing SeldetoServices instance, as
	 * in outer.new SeldetoLoginService().
	 */
	public class SeldetoLoginService 
	{
		/**
		 * Starts at "0" and is not reset at each call. A failed or empty call therefore returns
		 * "0" on a new instance, or the value stored by the previous call on the same instance.
		 */
		private String loginStatus = "0";
		
		/**
		 * Sent as the SOAPAction header. An ASMX service picks the operation from it, so it must
		 * name the same operation as OPARATION_NAME.
		 */
		public final String SOAP_ACTION = "http://tempuri.org/Login";
		public final String OPARATION_NAME = "Login";
		
		public SeldetoLoginService()
		{
			
		}
		
		/**
		 * Returns the Status text of the last child under the "Login" element of the reply. For
		 * example, children [{Status=1},{Status=2}] give "2", because each pass of the loop
		 * overwrites the field.
		 */
		public String doLogin(String UMobile, String Password)
		{
			SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
			PropertyInfo pInfo = new PropertyInfo();
            // The parameter name must match the service's parameter name exactly. Parameters are
            // written as elements in the order they are added.
            pInfo.setName("UMobile");
            pInfo.setValue(UMobile);
            pInfo.setType(String.class);
            objSoapObj.addProperty(pInfo);
            
            PropertyInfo pInfo1 = new PropertyInfo();
            pInfo1.setName("Password");
            pInfo1.setValue(Password);
            pInfo1.setType(String.class);
            objSoapObj.addProperty(pInfo1);
            
            // SOAP 1.1 envelope. With dotNet set to true, ksoap2 writes the parameters in the
            // namespace-qualified form that .NET ASMX services read.
            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            // A new transport is made for every call, so no connection state is kept between
            // calls.
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            
            try{
                // Blocks until the service answers. On Android, a call on the main thread raises
                // NetworkOnMainThreadException, which the catch below logs, and the stored status
                // is then returned.
                se.call(SOAP_ACTION, objEnvelope);
                // If the result is not a SoapObject, the cast fails and control drops into the
                // catch, leaving loginStatus as it was.
                SoapObject response = (SoapObject)objEnvelope.getResponse();
                SoapObject objLoginData = (SoapObject)response.getProperty(OPARATION_NAME);
                // When the element is empty, the loop does not run and the previous value of
                // loginStatus is returned.
                if (objLoginData != null)
                {
                    for(int i=0; i<objLoginData.getPropertyCount(); i++)
                    {
                    	// Each child must itself be a SoapObject. A primitive child throws
                    	// ClassCastException, and the status already set by earlier children is
                    	// kept.
                    	SoapObject myTransfer = (SoapObject)objLoginData.getProperty(i);
                    	loginStatus = myTransfer.getPrimitivePropertySafelyAsString("Status");
                    }
                }
            }catch(Exception e){
                // String.valueOf turns a null exception message into the text "null", so a message
                // is always logged.
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return loginStatus;
		}
	}
	
	/**
	 * Same request shape and result rules as SeldetoLoginService, but it sends the BalanceCheck
	 * operation.
	 */
	public class BalanceCheck 
	{
		/**
		 * Like loginStatus, it is not reset per call. A failed call returns "0" on a new instance,
		 * or the last value stored.
		 */
		private String balanceStatus = "0";
		
		public final String SOAP_ACTION = "http://tempuri.org/BalanceCheck";
		public final String OPARATION_NAME = "BalanceCheck";
		
		public BalanceCheck()
		{
			
		}
		
		/**
		 * Returns the Status text of the last child under the "BalanceCheck" element, taken as-is
		 * from the reply with no parsing here.
		 */
		public String CheckBal(String UMobile, String Password)
		{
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
            
            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            
            try{
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject)objEnvelope.getResponse();
                // The element is looked up by OPARATION_NAME, so renaming the constant also
                // changes which reply element is read.
                SoapObject objLoginData = (SoapObject)response.getProperty(OPARATION_NAME);
                if (objLoginData != null)
                {
                    for(int i=0; i<objLoginData.getPropertyCount(); i++)
                    {
                    	SoapObject myTransfer = (SoapObject)objLoginData.getProperty(i);
                    	balanceStatus = myTransfer.getPrimitivePropertySafelyAsString("Status");
                    }
                }
            }catch(Exception e){
            	// Failures are only logged. The method still returns normally, with the stored
            	// balanceStatus.
            	Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return balanceStatus;
		}
	}
	
	/**
	 * Sends one transaction id with the credentials and returns the reply's status text.
	 */
	public class MarkDispute 
	{
		/**
		 * Cleared at each call, so an empty string means no row was read.
		 */
		private String disputeStatus = "";
		
		public final String SOAP_ACTION = "http://tempuri.org/MarkDispute";
		public final String OPARATION_NAME = "MarkDispute";
		
		public MarkDispute()
		{
			
		}
		
		/**
		 * Returns the Status text of the last child under the reply element "Dispute". If that
		 * element is missing or has no children, the result is "".
		 */
		public String Dispute(String UMobile, String Password, String TransactionID)
		{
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
            
            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            
            try{
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject)objEnvelope.getResponse();
                // The element read is "Dispute", not OPARATION_NAME, so a change to the constant
                // does not change this lookup.
                SoapObject objLoginData = (SoapObject)response.getProperty("Dispute");
                if (objLoginData != null)
                {
                    for(int i=0; i<objLoginData.getPropertyCount(); i++)
                    {
                    	SoapObject myTransfer = (SoapObject)objLoginData.getProperty(i);
                    	// The last child wins. With two children, only the second one's Status is
                    	// returned.
                    	disputeStatus = myTransfer.getPrimitivePropertySafelyAsString("Status");
                    }
                }
            }catch(Exception e){
            	Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return disputeStatus;
		}
	}
	
	/**
	 * Builds a list of DisputeReportHelper rows from the DisputeReport reply.
	 */
	public class MarkDisputeReport 
	{		
		public final String SOAP_ACTION = "http://tempuri.org/DisputeReport";
		public final String OPARATION_NAME = "DisputeReport";
			
		public MarkDisputeReport()
		{
			
		}
		
		/**
		 * No data, a -1 status or any exception each add one row of all "-1" values, which callers
		 * can test for. The list is empty only when rows come back and none has a "Table" value.
		 */
		public List<DisputeReportHelper> getDisputeReport(String UMobile, String Password)
		{
			// A new list is made for each call, so rows never carry over from an earlier call.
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
             
             SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
             objEnvelope.dotNet = true;
             objEnvelope.setOutputSoapObject(objSoapObj);
             HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
             
             try {
					objHttpTransport.call(SOAP_ACTION, objEnvelope);
					SoapObject response = (SoapObject)objEnvelope.getResponse();
		            // The rows sit under "DisputeStatus", not under the operation name.
		            SoapObject objRechReport = (SoapObject)response.getProperty("DisputeStatus");
					if (objRechReport != null && objRechReport.getPropertyCount() > 0)
		            {
		                for(int i=0; i< objRechReport.getPropertyCount(); i++)
		                {
		                	SoapObject getNode = (SoapObject)objRechReport.getProperty(i);
		                	// A child without a "Table" value adds nothing, so the list can hold
		                	// fewer entries than the reply has children.
		                	if(getNode.getPrimitivePropertySafely("Table") != null) {
		                		// A row whose STATUS is "-1" becomes an all "-1" placeholder. For
		                		// example, a reply [{good row},{STATUS=-1}] gives one real entry
		                		// followed by one placeholder.
		                		if(!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
		                			String RDATE = getNode.getPrimitivePropertySafelyAsString("RDATE");
				                	String TID = getNode.getPrimitivePropertySafelyAsString("TID");
				                	String RECHARGENO = getNode.getPrimitivePropertySafelyAsString("RECHARGENO");
				                	String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
				                	String REFUNDREQUEST = getNode.getPrimitivePropertySafelyAsString("REFUNDREQUEST");
				                	String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
				                	String REMARK = getNode.getPrimitivePropertySafelyAsString("REMARK");
				                	
				                	// STATUS is read before REMARK but is passed after it: the
				                	// arguments go in the order RDATE, TID, RECHARGENO, AMOUNT,
				                	// REFUNDREQUEST, REMARK, STATUS.
				                	reportList.add(new DisputeReportHelper(RDATE, TID, RECHARGENO, AMOUNT, REFUNDREQUEST, REMARK, STATUS));
		                		} else {
		                			reportList.add(new DisputeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
		                		}
		                	}
				       }
			        	
			        } else {
			        	reportList.add(new DisputeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
			        }
				} catch (Exception e) {
					// An exception part way through keeps the rows already added and appends one
					// placeholder. For example, two good rows followed by a cast failure give
					// three entries, the last all "-1".
					reportList.add(new DisputeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
					Log.v("Login Error", String.valueOf(e.getMessage()));
				}
			
			return reportList;
		}
	}
	
	/**
	 * Sends a transfer from the caller's account to another mobile number and returns the status
	 * text.
	 */
	public class FundTransferService 
	{
		/**
		 * Cleared at each call. On failure or an empty reply the method returns "".
		 */
		private String transferStatus = "";
		
		public final String SOAP_ACTION = "http://tempuri.org/FundTransfer";
		public final String OPARATION_NAME = "FundTransfer";
		
		public FundTransferService()
		{
			
		}
		
		/**
		 * UserMobile and Amount are sent exactly as given, with no parsing or checks here. The
		 * result is the Status of the last child under "FundTransfer".
		 */
		public String FundTransfer(String UMobile, String Password, String UserMobile, String Amount)
		{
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
            
            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            
            try{
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject)objEnvelope.getResponse();
                // Looked up by OPARATION_NAME. If the element is null or has no children, the
                // cleared value "" is returned.
                SoapObject objTransferData = (SoapObject)response.getProperty(OPARATION_NAME);
                if (objTransferData != null)
                {
                    for(int i=0; i<objTransferData.getPropertyCount(); i++)
                    {
                    	SoapObject myTransfer = (SoapObject)objTransferData.getProperty(i);
                    	transferStatus = myTransfer.getPrimitivePropertySafelyAsString("Status");
                    }
                }
            }catch(Exception e){
                // Logged only. The "" set at the start is returned, so callers cannot tell a
                // network failure from an empty reply.
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return transferStatus;
		}
	}
	
	/**
	 * Builds a list of FundReceiveStatementHelper rows from the FundReceiveStatus reply.
	 */
	public class FundReceiveStatementService 
	{		
		public final String SOAP_ACTION = "http://tempuri.org/FundReceiveStatus";
		public final String OPARATION_NAME = "FundReceiveStatus";
		
		public FundReceiveStatementService()
		{		
							
		}
		
		/**
		 * Same result rules as the dispute report: "-1" placeholders stand for no data or errors,
		 * and the list is empty only when rows come back and none has a "Table" value.
		 */
		public List<FundReceiveStatementHelper> getFundRecieveReport(String UMobile, String Password)
		{
			// A new list for each call.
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
             

             SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
             objEnvelope.dotNet = true;
             objEnvelope.setOutputSoapObject(objSoapObj);
             HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
             
             try {
					objHttpTransport.call(SOAP_ACTION, objEnvelope);
					SoapObject response = (SoapObject)objEnvelope.getResponse();
		            // The rows are read from "FundReceiveStatus", which is also the operation
		            // name.
		            SoapObject objRechReport = (SoapObject)response.getProperty("FundReceiveStatus");
					if (objRechReport != null && objRechReport.getPropertyCount() > 0)
		            {
		                for(int i=0; i< objRechReport.getPropertyCount(); i++)
		                {
		                	SoapObject getNode = (SoapObject)objRechReport.getProperty(i);
		                	if(getNode.getPrimitivePropertySafely("Table") != null) {
		                		// Rows with STATUS "-1" become four-field "-1" placeholders,
		                		// matching the width of the real rows.
		                		if(!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
		                			String FDATE = getNode.getPrimitivePropertySafelyAsString("FDATE");
				                	String TID = getNode.getPrimitivePropertySafelyAsString("TID");
				                	String FROM = getNode.getPrimitivePropertySafelyAsString("FROM");
				                	String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
				                	String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
				                	// Four values go into the helper, in the order FDATE, TID,
				                	// FROM, AMOUNT.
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
					// Rows already added stay in the list, and one placeholder is appended after
					// them.
					reportList.add(new FundReceiveStatementHelper("-1", "-1", "-1", "-1"));
					Log.v("Login Error", String.valueOf(e.getMessage()));
				}
			
			return reportList;
		}
	}
	
	/**
	 * Builds a list of LedgerHelper rows from the Ledger reply.
	 */
	public class LederService 
	{		
		public final String SOAP_ACTION = "http://tempuri.org/Ledger";
		public final String OPARATION_NAME = "Ledger";
		
		public LederService()
		{
			
		}
		
		/**
		 * Returns one LedgerHelper per child that has a "Table" value. A missing or empty "Ledger"
		 * element, a row with STATUS "-1" or any exception each add one all "-1" row instead.
		 */
		public List<LedgerHelper> getLedger(String UMobile, String Password)
		{
			// A new list for each call. The method never returns null.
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
             
             SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
             objEnvelope.dotNet = true;
             objEnvelope.setOutputSoapObject(objSoapObj);
             HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
            
             try {
					objHttpTransport.call(SOAP_ACTION, objEnvelope);
					SoapObject response = (SoapObject)objEnvelope.getResponse();
		            // The rows are read from "Ledger", which is the same as OPARATION_NAME.
		            SoapObject objRechReport = (SoapObject)response.getProperty("Ledger");
					if (objRechReport != null && objRechReport.getPropertyCount() > 0)
		            {
		                for(int i=0; i< objRechReport.getPropertyCount(); i++)
		                {
		                	SoapObject getNode = (SoapObject)objRechReport.getProperty(i);
		                	if(getNode.getPrimitivePropertySafely("Table") != null) {
		                		// Only a STATUS of exactly "-1" counts as a placeholder. Any other
		                		// text, including "", produces a real row.
		                		if(!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
				                	String DESCRIPTION = getNode.getPrimitivePropertySafelyAsString("DESCRIPTION");
				                	String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
				                	String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
				                	String BALANCEAMOUNT = getNode.getPrimitivePropertySafelyAsString("BALANCEAMOUNT");
				                	
				                	// The arguments go in the order DESCRIPTION, STATUS, AMOUNT,
				                	// BALANCEAMOUNT. STATUS is never "-1" here, because those rows
				                	// take the else branch.
				                	ledgerList.add(new LedgerHelper(DESCRIPTION, STATUS, AMOUNT, BALANCEAMOUNT));
		                		} else {
		                			ledgerList.add(new LedgerHelper("-1", "-1", "-1", "-1"));
		                		}
		                	}
			       		}
	        			
		        	} else {
		        		// A reply with no usable node gives a one-row list rather than an empty
		        		// one.
		        		ledgerList.add(new LedgerHelper("-1", "-1", "-1", "-1"));
		        	}
				} catch (Exception e) {
					// One placeholder is appended after any rows read before the exception.
					ledgerList.add(new LedgerHelper("-1", "-1", "-1", "-1"));
					Log.v("Login Error", String.valueOf(e.getMessage()));
				}
			
			return ledgerList;
		}
	}
	
	/**
	 * Sends a recharge request and returns the status text, or fixed failure text when the call
	 * fails.
	 */
	public class RechargeServices 
	{
		/**
		 * Not cleared at the start of doRecharge. An empty or missing "Recharge" element returns
		 * the previous call's status, or "" on a new instance.
		 */
		private String RechargeStatus = "";
		
		public final String SOAP_ACTION = "http://tempuri.org/Recharge";
		public final String OPARATION_NAME = "Recharge";
		
		public RechargeServices()
		{
		
		}
		
		/**
		 * Sends six string parameters in a fixed order and returns the Status of the last child
		 * under "Recharge". On an exception, it returns the fixed failure text set in the catch.
		 */
		public String doRecharge(String UMobile, String Password, 
				   								 String Mobile,
				   								 String Amount,
				   								 String OperatorID,
				   								 String STDCode)
		{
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
            
            // Mobile is the number being recharged. UMobile and Password name the caller's
            // account, as in the other operations.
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
            
            // STDCode is sent as given, even when it is empty.
            PropertyInfo pInfo5 = new PropertyInfo();
            pInfo5.setName("STDCode");
            pInfo5.setValue(STDCode);
            pInfo5.setType(String.class);
            objSoapObj.addProperty(pInfo5);
            
            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            
            try{
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject)objEnvelope.getResponse();
                // The element is looked up by OPARATION_NAME, the same as the SOAP operation.
                SoapObject objRechargeData = (SoapObject)response.getProperty(OPARATION_NAME);
                if (objRechargeData!= null)
                {
                    for(int i=0; i<objRechargeData.getPropertyCount(); i++)
                    {
                    	SoapObject myTransfer = (SoapObject)objRechargeData.getProperty(i);
                    	RechargeStatus = myTransfer.getPrimitivePropertySafelyAsString("Status");
                    }
                }
            }catch(Exception e) {
            	// Unlike the other methods, this catch does not log. It returns a message followed
            	// by "|" and "0.00", so a caller splitting on "|" gets the message and "0.00".
            	RechargeStatus = "FAILED! Could't connect to Internet|0.00";
            }
            return RechargeStatus;
		}
	}
	
	/**
	 * Builds a list of RechargeReportHelper rows from the LastRechargeStatus reply.
	 */
	public class RechargeReportService 
	{		
		public final String SOAP_ACTION = "http://tempuri.org/LastRechargeStatus";
		public final String OPARATION_NAME = "LastRechargeStatus";
			
		public RechargeReportService()
		{
			
		}
		
		/**
		 * Latest recharges. "-1" placeholder rows mark no data or errors; the list is empty only
		 * when rows come back and none has a "Table" value.
		 */
		public List<RechargeReportHelper> getRechargeReport(String UMobile, String Password)
		{
			// A new list for each call.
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
             
             SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
             objEnvelope.dotNet = true;
             objEnvelope.setOutputSoapObject(objSoapObj);
             HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
            
             try {
					objHttpTransport.call(SOAP_ACTION, objEnvelope);
					SoapObject response = (SoapObject)objEnvelope.getResponse();
		            // The rows are read from "RechargeStatus", not from the operation name
		            // "LastRechargeStatus".
		            SoapObject objRechReport = (SoapObject)response.getProperty("RechargeStatus");
					if (objRechReport != null && objRechReport.getPropertyCount() > 0)
		            {
		                for(int i=0; i< objRechReport.getPropertyCount(); i++)
		                {
		                	SoapObject getNode = (SoapObject)objRechReport.getProperty(i);
		                	if(getNode.getPrimitivePropertySafely("Table") != null) {
		                		// STATUS "-1" rows become seven-field placeholders, the same width
		                		// as real rows.
		                		if(!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
				                	String RDATE = getNode.getPrimitivePropertySafelyAsString("RDATE");
				                	String TID = getNode.getPrimitivePropertySafelyAsString("TID");
				                	String RECHARGENO = getNode.getPrimitivePropertySafelyAsString("RECHARGENO");
				                	String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
				                	String OPID = getNode.getPrimitivePropertySafelyAsString("OPID");
				                	String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
				                	String OPNAME = getNode.getPrimitivePropertySafelyAsString("OPNAME");
				                	// TID is passed before RDATE, the reverse of the order they
				                	// are read. getSpecificReport uses the same argument order, so
				                	// both fill the helper alike.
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
					// Rows already read stay in the list, and one placeholder is appended.
					reportList.add(new RechargeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
					Log.v("Login Error", String.valueOf(e.getMessage()));
				}
			
			return reportList;
		}
	}
	
	/**
	 * Same parsing as RechargeReportService, but it sends one more parameter.
	 */
	public class SpecificReportService 
	{		
		public final String SOAP_ACTION = "http://tempuri.org/SpecificRechargeStatus";
		public final String OPARATION_NAME = "SpecificRechargeStatus";
			
		public SpecificReportService()
		{
			
		}
		
		/**
		 * Sends RechargeMobile along with the credentials and builds RechargeReportHelper rows
		 * under the same rules as getRechargeReport, reading them from "SpecificRechargeStatus".
		 */
		public List<RechargeReportHelper> getSpecificReport(String UMobile, String Password, String RechargeMobile)
		{
			// A new list for each call.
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
            
            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
           
            try {
					objHttpTransport.call(SOAP_ACTION, objEnvelope);
					SoapObject response = (SoapObject)objEnvelope.getResponse();
		            // The element name matches OPARATION_NAME.
		            SoapObject objRechReport = (SoapObject)response.getProperty("SpecificRechargeStatus");
					if (objRechReport != null && objRechReport.getPropertyCount() > 0)
		            {
		                for(int i=0; i< objRechReport.getPropertyCount(); i++)
		                {
		                	SoapObject getNode = (SoapObject)objRechReport.getProperty(i);
		                	if(getNode.getPrimitivePropertySafely("Table") != null) {
		                		if(!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
				                	String RDATE = getNode.getPrimitivePropertySafelyAsString("RDATE");
				                	String TID = getNode.getPrimitivePropertySafelyAsString("TID");
				                	String RECHARGENO = getNode.getPrimitivePropertySafelyAsString("RECHARGENO");
				                	String AMOUNT = getNode.getPrimitivePropertySafelyAsString("AMOUNT");
				                	String OPID = getNode.getPrimitivePropertySafelyAsString("OPID");
				                	String STATUS = getNode.getPrimitivePropertySafelyAsString("STATUS");
				                	String OPNAME = getNode.getPrimitivePropertySafelyAsString("OPNAME");
				                	// Same argument order as getRechargeReport, with TID first and
				                	// RDATE second.
				                	reportList.add(new RechargeReportHelper(TID, RDATE, RECHARGENO, AMOUNT, OPID, STATUS, OPNAME));
		                		} else {
		                			reportList.add(new RechargeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
		                		}
		                	}
		                 }
			        } else {
			        	// A missing or empty node gives one placeholder row, so the list is never
			        	// empty in that case.
			        	reportList.add(new RechargeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
			        }
				} catch (Exception e) {
					// One placeholder is appended after any rows read before the exception.
					reportList.add(new RechargeReportHelper("-1", "-1", "-1", "-1", "-1", "-1", "-1"));
					Log.v("Login Error", String.valueOf(e.getMessage()));
				}
			
			return reportList;
		}
	}
	
	/**
	 * Sends a payment request and returns the status text.
	 */
	public class PaymentRequestService 
	{
		/**
		 * Cleared at each call. On failure or an empty reply, "" is returned.
		 */
		private String paymentStatus = "";
		
		public final String SOAP_ACTION = "http://tempuri.org/PaymentRequest";
		public final String OPARATION_NAME = "PaymentRequest";
		
		public PaymentRequestService()
		{
			
		}
		
		/**
		 * Sends the account number, amount and transaction id with the credentials. It returns the
		 * last child's "STATUS" value, written in upper case here, unlike the "Status" key the
		 * other status calls read.
		 */
		public String PaymentRequest(String UMobile,String Password,
				                     String AccountNo,
				                     String Amount,String TransactionID)
		{
			paymentStatus = "";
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
            
            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            
            try{
                se.call(SOAP_ACTION, objEnvelope);
                SoapObject response = (SoapObject)objEnvelope.getResponse();
                // The element is looked up by OPARATION_NAME. If it is null or has no children,
                // the cleared value "" is returned.
                SoapObject objTransferData = (SoapObject)response.getProperty(OPARATION_NAME);
                if (objTransferData != null)
                {
                    for(int i=0; i<objTransferData.getPropertyCount(); i++)
                    {
                    	SoapObject myTransfer = (SoapObject)objTransferData.getProperty(i);
                    	// The key is "STATUS". A child without it gives whatever ksoap2's safe
                    	// getter returns for a missing property.
                    	paymentStatus = myTransfer.getPrimitivePropertySafelyAsString("STATUS");
                    }
                }
            }catch(Exception e){
                // Logged only. The method returns "", the same as for an empty reply.
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
            return paymentStatus;
		}
	}
	
	/**
	 * Fetches bank details as one text value rather than as a list.
	 */
	public class BankDetailService 
	{		
		public final String SOAP_ACTION = "http://tempuri.org/BankDetail";
		public final String OPARATION_NAME = "BankDetail";
			
		public BankDetailService()
		{
			
		}
		
		/**
		 * Returns text rather than rows. The default below stands unless a child with a "Table"
		 * value and a STATUS other than "-1" is found, in which case that STATUS text replaces it.
		 */
		public String getBankDetail(String UMobile, String Password)
		{
			// Fallback kept when the call fails, when the node is missing or empty, or when every
			// row is skipped.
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
           
            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            HttpTransportSE objHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
           
            // Exceptions here are caught without logging, and the fallback or the last value set
            // is returned.
            try {
					objHttpTransport.call(SOAP_ACTION, objEnvelope);
					SoapObject response = (SoapObject)objEnvelope.getResponse();
		            // The rows are read from "BankDetail", the same as the operation name.
		            SoapObject objRechReport = (SoapObject)response.getProperty("BankDetail");
					if (objRechReport != null && objRechReport.getPropertyCount() > 0)
		            {
		                for(int i=0; i< objRechReport.getPropertyCount(); i++)
		                {
		                	SoapObject getNode = (SoapObject)objRechReport.getProperty(i);
		                	if(getNode.getPrimitivePropertySafely("Table") != null) {
		                		if(!getNode.getPrimitivePropertySafelyAsString("STATUS").equals("-1")) {
		                			// Each qualifying row overwrites the previous one, so rows
		                			// [{STATUS=A},{STATUS=B}] give B.
		                			bankList = getNode.getPrimitivePropertySafelyAsString("STATUS");
		                		}
		                	}
		        		}
		        	}
				} catch (Exception e) {
				}

			return bankList;
		}
	}
	
	/**
	 * Sends the parameterless HelloWorld operation.
	 */
	public class HelloWorld
	{
		public final String SOAP_ACTION = "http://tempuri.org/HelloWorld";
		public final String OPARATION_NAME = "HelloWorld";
		
		public HelloWorld()
		{
			
		}
		
		/**
		 * This is a method, not a constructor, because it declares void. It sends the request and
		 * reads the response without using it, so its only visible effect is a log line when the
		 * call fails.
		 */
		public void HelloWorld()
		{
			// No properties are added. The operation is sent with an empty body element.
			SoapObject objSoapObj = new SoapObject(WSDL_TARGET_NAMESPACE, OPARATION_NAME);
            SoapSerializationEnvelope objEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            objEnvelope.dotNet = true;
            objEnvelope.setOutputSoapObject(objSoapObj);
            HttpTransportSE se = new HttpTransportSE(SOAP_ADDRESS);
            
            try{
                se.call(SOAP_ACTION, objEnvelope);
                // If the result is not a SoapObject, the cast fails and control drops into the
                // catch, which logs it.
                SoapObject response = (SoapObject)objEnvelope.getResponse();
           
            }catch(Exception e){
                Log.v("Login Error", String.valueOf(e.getMessage()));
            }
		}
	}
}
