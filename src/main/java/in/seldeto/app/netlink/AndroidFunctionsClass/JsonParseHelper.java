/*
 * Turns JSON text into the array stored under a root key. The text comes from the first line read
 * from a URL, from a string the caller passes, or from a built-in operator list. jsonString is
 * instance state: once it holds text, later calls on the same instance no longer read the URL. The
 * operator-list methods each build a fresh instance without a URL, so they always parse the
 * built-in list. They then filter its entries by the "Type" field into names, IDs or image
 * holders. Network or parse failures give a null array rather than an exception.
 */
package in.seldeto.app.netlink.AndroidFunctionsClass;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseHelper {
    /**
     * Null after the no-argument constructor; in that case getParseJsonArray() always uses the
     * built-in list.
     */
    URL url;
    /**
     * Starts empty. The URL is read only while this is blank, and each call leaves its text here.
     */
    String jsonString = "";

    public JsonParseHelper() {
        url = null;
    }

    public JsonParseHelper(URL url) {
        this.url = url;
    }



    /**
     * Parses the array under "results". The URL is fetched only when it is set and nothing has
     * been read yet. Otherwise, including a second call on a URL-backed instance, the built-in
     * list replaces jsonString. Any exception, such as I/O failure, malformed JSON or a missing
     * "results" key, is caught and null is returned.
     */
    public JSONArray getParseJsonArray() {
        JSONArray jsonArray = null;
        try {
            if (url!=null && jsonString.trim().equals(""))
            {
                URLConnection urlConnection = url.openConnection();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                // Only the first line of the response is read, so the JSON must arrive on one
                // line. A reply spread over several lines fails to parse, and the method returns
                // null.
                jsonString = bufferedReader.readLine();
            }
            else {
                // Built-in operator list
                jsonString="{\"results\":[" +
                        "{\"ID\":81,\"OperatorName\":\"AirtelPostpaid\",\"Img\":null,\"Length\":\"10\",\"Type\":1}," +
                        "{\"ID\":82,\"OperatorName\":\"IdeaPostpaid\",\"Img\":null,\"Length\":\"10\",\"Type\":1}," +
                        "{\"ID\":83,\"OperatorName\":\"AircelPostpaid\",\"Img\":null,\"Length\":\"10\",\"Type\":1}," +
                        "{\"ID\":84,\"OperatorName\":\"BsnlPostpaid\",\"Img\":null,\"Length\":\"10\",\"Type\":1}," +
                        "{\"ID\":85,\"OperatorName\":\"TataDocomoPostpaid\",\"Img\":null,\"Length\":\"10\",\"Type\":1}," +
                        "{\"ID\":86,\"OperatorName\":\"VodafonePostpaid\",\"Img\":null,\"Length\":\"10\",\"Type\":1}," +
                        "{\"ID\":93,\"OperatorName\":\"Aircel\",\"Img\":null,\"Length\":\"10\",\"Type\":2}," +
                        "{\"ID\":94,\"OperatorName\":\"Airtel\",\"Img\":null,\"Length\":\"10\",\"Type\":2}," +
                        "{\"ID\":95,\"OperatorName\":\"Bsnl\",\"Img\":null,\"Length\":\"10\",\"Type\":2}," +
                        "{\"ID\":96,\"OperatorName\":\"Bsnl Special\",\"Img\":null,\"Length\":\"10\",\"Type\":2}," +
                        "{\"ID\":97,\"OperatorName\":\"Idea\",\"Img\":null,\"Length\":\"10\",\"Type\":2}," +
                        "{\"ID\":98,\"OperatorName\":\"MTS\",\"Img\":null,\"Length\":\"10\",\"Type\":2}," +
                        "{\"ID\":100,\"OperatorName\":\"Tata Docomo\",\"Img\":null,\"Length\":\"10\",\"Type\":2}," +
                        "{\"ID\":101,\"OperatorName\":\"Tata Docomo Speacial\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":102,\"OperatorName\":\"Uninor\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":103,\"OperatorName\":\"Uninor Speacial\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":104,\"OperatorName\":\"Videocon\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":105,\"OperatorName\":\"Videocon Speacial\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":106,\"OperatorName\":\"Vodafone\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":107,\"OperatorName\":\"Airtel DTH\",\"Img\":null,\"Length\":\"10\",\"Type\":3},{\"ID\":108,\"OperatorName\":\"Dish Tv\",\"Img\":null,\"Length\":\"11\",\"Type\":3},{\"ID\":109,\"OperatorName\":\"Sun Direct\",\"Img\":null,\"Length\":\"11\",\"Type\":3},{\"ID\":110,\"OperatorName\":\"Tata Sky\",\"Img\":null,\"Length\":\"10\",\"Type\":3},{\"ID\":111,\"OperatorName\":\"Videocon D2H\",\"Img\":null,\"Length\":\"0\",\"Type\":3},{\"ID\":112,\"OperatorName\":\"Relince Big Tv\",\"Img\":null,\"Length\":\"12\",\"Type\":3},{\"ID\":115,\"OperatorName\":\"Reliance\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":116,\"OperatorName\":\"MTNL TalkTime\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":117,\"OperatorName\":\"MTNL Speacial\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":118,\"OperatorName\":\"AirtelLandline\",\"Img\":null,\"Length\":null,\"Type\":4},{\"ID\":119,\"OperatorName\":\"BsnlLandline\",\"Img\":null,\"Length\":null,\"Type\":4},{\"ID\":120,\"OperatorName\":\"MTNLDelhiLandline\",\"Img\":null,\"Length\":null,\"Type\":4},{\"ID\":121,\"OperatorName\":\"RelianceLandline\",\"Img\":null,\"Length\":null,\"Type\":4},{\"ID\":122,\"OperatorName\":\"TataDocomoLandline\",\"Img\":null,\"Length\":null,\"Type\":4}]}";
            }
            // Built-in entries carry ID, OperatorName, Img (null in every entry), Length (as text
            // or null) and Type (1 to 4). The filters below compare Type as text.
            JSONObject jsonResponse = new JSONObject(jsonString);
            jsonArray = jsonResponse.getJSONArray("results");
        }
        catch (Exception ex) {
            ex.getMessage();
        }
        return jsonArray;
    }

    /**
     * Follows the same fetch-once rule as the no-argument overload. While a URL is set and nothing
     * has been read, the JsonString argument is ignored; otherwise it is parsed instead. Null or
     * malformed input, or a missing root key, yields null.
     */
    public JSONArray getParseJsonArray(String JsonString, String root) {
        JSONArray jsonArray = null;
        try {
            if(url!=null && jsonString.trim().equals(""))
            {
                URLConnection urlConnection = url.openConnection();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                jsonString = bufferedReader.readLine();
            }
            else
                jsonString=JsonString;

            JSONObject jsonResponse = new JSONObject(jsonString);
            jsonArray = jsonResponse.getJSONArray(root);
        }
        catch (Exception ex) {
            ex.getMessage();
        }
        return jsonArray;
    }

    /**
     * This instance's url and jsonString are not used; the new instance always parses the built-in
     * list.
     */
    public List<OperatorHelper> getOperatorList(){
        JsonParseHelper JPH=new JsonParseHelper();
        List<OperatorHelper> opList = new ArrayList<OperatorHelper>();
        JSONObject jsonObject;
        JSONArray jarr = JPH.getParseJsonArray();
        try
        {
            for(int i=0;i<jarr.length();i++)
            {
                jsonObject= jarr.getJSONObject(i);
                // getString turns the numeric ID into text, so 81 becomes "81". A JSONException on
                // any entry ends the loop and returns the entries added so far.
                opList.add(new OperatorHelper(jsonObject.getString("ID"),jsonObject.getString("OperatorName"),jsonObject.getString("Img")));
            }
        }
        catch(JSONException e){}
        return opList;
    }

    //Get based on recharge_type
    public List<String> getOperatorNameList(String Type){
        // Keeps entries whose Type, read as text, equals the argument exactly. For example, "2"
        // matches Type 2 but "02" does not. Names keep the list's order.
        JsonParseHelper JPH=new JsonParseHelper();
        List<String> opList = new ArrayList<String>();
        JSONObject jsonObject;
        JSONArray jarr = JPH.getParseJsonArray();
        // j always equals opList.size() at each add, so add(j, ...) appends to the end.
        int j=0;
        try
        {
            for(int i=0;i<jarr.length();i++)
            {
                jsonObject= jarr.getJSONObject(i);
                if(jsonObject.getString("Type").equals(Type)){
                    opList.add(j, jsonObject.getString("OperatorName"));
                    j++;
                }
            }
        }
        catch(JSONException e){}
        return opList;
    }

    /**
     * Same filter as getOperatorNameList but collects IDs as text. For the same Type, position k
     * here pairs with position k in the name list.
     */
    public List<String> getOperatorIdList(String Type){
        JsonParseHelper JPH=new JsonParseHelper();
        List<String> opList = new ArrayList<String>();
        JSONObject jsonObject;
        JSONArray jarr = JPH.getParseJsonArray();
        int j=0;
        try
        {
            for(int i=0;i<jarr.length();i++)
            {
                jsonObject= jarr.getJSONObject(i);
                if(jsonObject.getString("Type").equals(Type)){
                    opList.add(j, jsonObject.getString("ID"));
                    j++;
                }
            }
        }
        catch(JSONException e){}
        return opList;
    }

    //Get based on recharge_type
    public List<OperatorHelper> getOperatorIconList(String Type) {
        // Builds one OperatorHelper from Img alone for each matching entry. The order lines up
        // with the name and ID lists for the same Type.
        JsonParseHelper JPH=new JsonParseHelper();
        List<OperatorHelper> opList = new ArrayList<OperatorHelper>();
        JSONObject jsonObject;
        JSONArray jarr = JPH.getParseJsonArray();
        try
        {
            for(int i=0;i<jarr.length();i++)
            {
                jsonObject= jarr.getJSONObject(i);
                if(jsonObject.getString("Type").equals(Type)){
                    opList.add(new OperatorHelper(jsonObject.getString("Img")));
                }
            }
        }
        catch(JSONException e){}
        return opList;
    }
}
