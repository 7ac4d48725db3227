/*
 * Turns JSON text into lists of operator data. getParseJsonArray reads a JSON object from one of
 * three sources: the catalog in OperatorHelper.JSON_STRING, a caller's string, or the first line
 * served at a URL. It returns the array found under a root key. Each getOperator list method
 * builds a fresh no-argument instance, so it always parses the embedded catalog under "results"
 * and then filters or maps its entries. The jsonString field decides which source the next parse
 * uses.
 */
package in.seldeto.app.amoney.AndroidFunctionsClass;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* This class help us to get the list from json strings
*/

public class JsonParseHelper {


    URL url = null;
    /**
     * Empty until the first parse. Once a parse stores text here, later calls on the same instance
     * take the first branch and no longer read the URL.
     */
    String jsonString = "";

    /*
    * this constructor get the url for the json string
    *  be used to get the Operator list from url
    */
    public JsonParseHelper(URL url) {
        // Only this constructor sets url. The no-argument one leaves it null, which forces the
        // embedded or passed string to be used.
        this.url = url;
    }

    /*
    * this constructor help us to get the json array  from the json object
    *
    */
    public JsonParseHelper() {

    }

    /*
    * get json array from jsonString or url
    *
    */
    public JSONArray getParseJsonArray() {
        JSONArray jarr = null;
        JSONObject jobj = null;
        try {
            // Uses the embedded catalog when no URL is set or when a previous call left jsonString
            // non-empty. Only a fresh URL-based instance reaches the network branch.
            if (url == null || !jsonString.trim().equals("")) {
                jsonString = OperatorHelper.JSON_STRING;
            } else {
                URLConnection urlc = url.openConnection();
                BufferedReader bufferreader = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
                // Only the first line of the response is read, so the body must be a single-line
                // JSON object. Otherwise parsing fails and null is returned.
                jsonString = bufferreader.readLine();
            }
            jobj = (new JSONObject(jsonString));
            jarr = jobj.getJSONArray("results");
        } catch (Exception ex) {
            ex.getMessage();
        }
        return jarr;
    }

    /**
     * Follows the same source rule as above. With no URL, the JsonString argument is parsed and
     * the array is taken from root, so ("{\"a\":[1]}", "a") gives [1]. With a URL and an empty
     * jsonString, the argument is ignored and the URL's first line is parsed instead.
     */
    public JSONArray getParseJsonArray(String JsonString, String root) {
        JSONArray jarr = null;
        JSONObject jobj = null;
        try {
            if (url == null || !jsonString.trim().equals("")) {
                jsonString = JsonString;
            } else {
                URLConnection urlc = url.openConnection();
                BufferedReader bufferreader = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
                jsonString = bufferreader.readLine();
            }
            jobj = (new JSONObject(jsonString));
            jarr = jobj.getJSONArray(root);
        } catch (Exception ex) {
            ex.getMessage();
        }
        return jarr;
    }

    /*
        * this function helps us to get the Oprator details from json array
        * it might contains ID, Name and Icon.
        * the return type is an array of Operator class list
        */
    public List<OperatorHelper> getOperatorList() {
        // A new instance with no URL, so the list always comes from OperatorHelper.JSON_STRING,
        // whatever this object's url is.
        JsonParseHelper JPH = new JsonParseHelper();


        List<OperatorHelper> opList = new ArrayList<OperatorHelper>();


        JSONObject jsonObject = null;
        JSONArray jarr = JPH.getParseJsonArray();

        try {
            for (int i = 0; i < jarr.length(); i++) {
                jsonObject = jarr.getJSONObject(i);
                // getString coerces the numeric ID to text. A JSONException part way through stops
                // the loop and returns the entries added so far.
                opList.add(new OperatorHelper(jsonObject.getString("ID"), jsonObject.getString("OperatorName"), jsonObject.getString("Img")));
            }
        } catch (JSONException e) {

        }
        return opList;
    }

    /**
     * Type is compared as text against the coerced numeric Type, so callers pass "1", "2" or "3".
     * With the embedded data, "3" yields six names and "2" yields sixteen. j counts matches, so
     * add(j, ...) appends in JSON order.
     */
    public List<String> getOperatorNameList(String Type) {
        JsonParseHelper JPH = new JsonParseHelper();

        List<String> opList = new ArrayList<String>();


        JSONObject jsonObject = null;
        JSONArray jarr = JPH.getParseJsonArray();

        try {
            for (int i = 0, j = 0; i < jarr.length(); i++) {
                jsonObject = jarr.getJSONObject(i);
                if (jsonObject.getString("Type").equals(Type)) {
                    opList.add(j, jsonObject.getString("OperatorName"));
                    j++;
                }
            }
        } catch (JSONException e) {

        }
        return opList;
    }

    /**
     * Filters exactly as getOperatorNameList does, so for the same Type the id at position k
     * belongs to the name at position k.
     */
    public List<String> getOperatorIdList(String Type) {
        JsonParseHelper JPH = new JsonParseHelper();

        List<String> opList = new ArrayList<String>();


        JSONObject jsonObject = null;
        JSONArray jarr = JPH.getParseJsonArray();

        try {
            for (int i = 0, j = 0; i < jarr.length(); i++) {
                jsonObject = jarr.getJSONObject(i);
                if (jsonObject.getString("Type").equals(Type)) {
                    opList.add(j, jsonObject.getString("ID"));
                    j++;
                }
            }
        } catch (JSONException e) {

        }
        return opList;
    }

    /**
     * Keeps one entry per operator of the given Type, holding its Img text. In the embedded
     * catalog every Img is empty.
     */
    public List<OperatorHelper> getOperatorIconList(String Type) {
        JsonParseHelper JPH = new JsonParseHelper();

        List<OperatorHelper> opList = new ArrayList<OperatorHelper>();


        JSONObject jsonObject = null;
        JSONArray jarr = JPH.getParseJsonArray();

        try {
            for (int i = 0; i < jarr.length(); i++) {
                jsonObject = jarr.getJSONObject(i);
                if (jsonObject.getString("Type").equals(Type)) {
                    opList.add(new OperatorHelper(jsonObject.getString("Img")));
                }
            }
        } catch (JSONException e) {

        }
        return opList;
    }
}
