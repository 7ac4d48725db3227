/*
 * Turns JSON text into a JSONArray taken from a named key of its top-level object, with the text
 * fetched from a URL, given by the caller, or taken from a built-in operator list. The no-argument
 * getParseJsonArray always reads the key results, while the two-argument form reads any key. The
 * operator methods each build a fresh helper with no URL, so they always work on the built-in
 * list, walking its entries in order and collecting whole OperatorHelper objects, names, IDs or
 * image names, the last three filtered by an exact string match on Type.
 */
package in.seldeto.app.v1.AndroidFunctionsClass;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses JSON whose array sits under a root key, either read from url or taken from text.
 */
public class JsonParseHelper {
    /**
     * Stays null after the no-argument constructor; only when it is set do the parse methods try
     * the network.
     */
    URL url = null;
    /**
     * Starts empty, so a helper given a url reads it on its first call.
     */
    String jsonString = "";

    public JsonParseHelper() {

    }

    public JsonParseHelper(URL url) {
        this.url = url;

    }

    public JSONArray getParseJsonArray() {

        JSONArray jsonArray = null;
        // Built-in entries each carry string fields ID, OperatorName, Img, Length, Type and Ind;
        // Img is empty for some, and one OperatorName appears under two IDs with different Type
        // values.
        try {
            // The URL is fetched only while jsonString is still blank; otherwise the else branch
            // below sets jsonString to the built-in list.
            if (url != null && jsonString.trim().equals("")) {

                // openConnection and getInputStream do network I/O, which Android forbids on the
                // main thread; only the first line of the body is kept, so the JSON must arrive on
                // one line, and an empty body makes readLine return null and the parse below fail.
                URLConnection urlConnection = url.openConnection();
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                jsonString = reader.readLine();


            } else
            {
                // Built-in operator list
                jsonString="{\"results\":[" +
                        "{\"ID\":\"81\",\"OperatorName\":\"Disable\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"0\",\"Ind\":\"\"},"+
                        "{\"ID\":\"94\",\"OperatorName\":\"AVVNL\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"95\",\"OperatorName\":\"APDCL\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"96\",\"OperatorName\":\"BESCOM\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"97\",\"OperatorName\":\"BEST\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"98\",\"OperatorName\":\"BSESR\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"99\",\"OperatorName\":\"BSESY\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"100\",\"OperatorName\":\"CESC\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"101\",\"OperatorName\":\"CSEB\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"102\",\"OperatorName\":\"DHBVN\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"103\",\"OperatorName\":\"DNHPDCL\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"104\",\"OperatorName\":\"IndiaPower\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"105\",\"OperatorName\":\"JVVN\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"106\",\"OperatorName\":\"JUSCO\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"107\",\"OperatorName\":\"JDVVN\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"108\",\"OperatorName\":\"MKV\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"109\",\"OperatorName\":\"NoidaPower\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"110\",\"OperatorName\":\"OdishaDiscoms\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"111\",\"OperatorName\":\"PKV\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"112\",\"OperatorName\":\"RelianceEnergy\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"113\",\"OperatorName\":\"SouthernPowerA\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"114\",\"OperatorName\":\"SouthernPowerT\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"115\",\"OperatorName\":\"TataPower\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"116\",\"OperatorName\":\"TorrentPower\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"117\",\"OperatorName\":\"TSECL\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"},"+
                        "{\"ID\":\"118\",\"OperatorName\":\"ReliancePostpaid\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"\"},"+
                        "{\"ID\":\"119\",\"OperatorName\":\"MTS\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"\"},"+
                        "{\"ID\":\"13\",\"OperatorName\":\"Aircel\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"1\"},"+
                        "{\"ID\":\"14\",\"OperatorName\":\"Airtel\",\"Img\":\"airtel.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"2\"},"+
                        "{\"ID\":\"15\",\"OperatorName\":\"Bsnl\",\"Img\":\"bsnl.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"3\"},"+
                        "{\"ID\":\"16\",\"OperatorName\":\"Bsnl Special\",\"Img\":\"bsnl.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"4\"},"+
                        "{\"ID\":\"17\",\"OperatorName\":\"Idea\",\"Img\":\"idea.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"5\"},"+
                        "{\"ID\":\"33\",\"OperatorName\":\"Loop\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"6\"},"+
                        "{\"ID\":\"18\",\"OperatorName\":\"MTS\",\"Img\":\"mts.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"7\"},"+
                        "{\"ID\":\"34\",\"OperatorName\":\"Relince CDMA\",\"Img\":\"relianceC.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"8\"},"+
                        "{\"ID\":\"35\",\"OperatorName\":\"Relince GSM\",\"Img\":\"relianceG.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"9\"},"+
                        "{\"ID\":\"19\",\"OperatorName\":\"Tata Docomo CDMA\",\"Img\":\"docomoC.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"10\"},"+
                        "{\"ID\":\"20\",\"OperatorName\":\"Tata Docomo GSM\",\"Img\":\"docomoG.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"11\"},"+
                        "{\"ID\":\"21\",\"OperatorName\":\"Tata Docomo Speacial\",\"Img\":\"docomoG.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"12\"},"+
                        "{\"ID\":\"22\",\"OperatorName\":\"Uninor\",\"Img\":\"uninor.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"13\"},"+
                        "{\"ID\":\"23\",\"OperatorName\":\"Uninor Speacial\",\"Img\":\"uninor.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"14\"},"+
                        "{\"ID\":\"24\",\"OperatorName\":\"Videocon\",\"Img\":\"videocon.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"15\"},"+
                        "{\"ID\":\"25\",\"OperatorName\":\"Videocon Speacial\",\"Img\":\"videocon.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"16\"},"+
                        "{\"ID\":\"26\",\"OperatorName\":\"Vodafone\",\"Img\":\"vodafone.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"17\"},"+
                        "{\"ID\":\"27\",\"OperatorName\":\"Airtel DTH\",\"Img\":\"Airtel Digital TV.png\",\"Length\":\"10\",\"Type\":\"3\",\"Ind\":\"18\"},"+
                        "{\"ID\":\"28\",\"OperatorName\":\"Dish Tv\",\"Img\":\"Dish TV.png\",\"Length\":\"11\",\"Type\":\"3\",\"Ind\":\"19\"},"+
                        "{\"ID\":\"29\",\"OperatorName\":\"Sun Direct\",\"Img\":\"Sun Direct.png\",\"Length\":\"11\",\"Type\":\"3\",\"Ind\":\"20\"},"+
                        "{\"ID\":\"30\",\"OperatorName\":\"Tata Sky\",\"Img\":\"Tata Sky.png\",\"Length\":\"10\",\"Type\":\"3\",\"Ind\":\"21\"},"+
                        "{\"ID\":\"31\",\"OperatorName\":\"Videocon D2H\",\"Img\":\"Videocon d2h.png\",\"Length\":\"0\",\"Type\":\"3\",\"Ind\":\"22\"},"+
                        "{\"ID\":\"32\",\"OperatorName\":\"Relince Big Tv\",\"Img\":\"Reliance Digital TV.png\",\"Length\":\"12\",\"Type\":\"3\",\"Ind\":\"23\"},"+
                        "{\"ID\":\"36\",\"OperatorName\":\"MTNL TalkTime\",\"Img\":\"mtnl.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"24\"},"+
                        "{\"ID\":\"37\",\"OperatorName\":\"MTNL Speacial\",\"Img\":\"mtnl.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"25\"},"+
                        "{\"ID\":\"1\",\"OperatorName\":\"AirtelPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"26\"},"+
                        "{\"ID\":\"2\",\"OperatorName\":\"IdeaPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"27\"},"+
                        "{\"ID\":\"3\",\"OperatorName\":\"AircelPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"28\"},"+
                        "{\"ID\":\"4\",\"OperatorName\":\"BsnlPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"29\"},"+
                        "{\"ID\":\"5\",\"OperatorName\":\"TataDocomoPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"30\"},"+
                        "{\"ID\":\"6\",\"OperatorName\":\"VodafonePostpaid\",\"Img\":\"vodafone.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"31\"},"+
                        "{\"ID\":\"7\",\"OperatorName\":\"TikonaPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"32\"},"+
                        "{\"ID\":\"8\",\"OperatorName\":\"AirtelLandline\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"4\",\"Ind\":\"33\"},"+
                        "{\"ID\":\"9\",\"OperatorName\":\"BsnlLandline\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"4\",\"Ind\":\"34\"},"+
                        "{\"ID\":\"10\",\"OperatorName\":\"MTNLDelhiLandline\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"4\",\"Ind\":\"35\"},"+
                        "{\"ID\":\"11\",\"OperatorName\":\"RelianceLandline\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"4\",\"Ind\":\"36\"},"+
                        "{\"ID\":\"12\",\"OperatorName\":\"TataDocomoLandline\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"4\",\"Ind\":\"37\"}]}";
            }

            // The text must be a JSON object; malformed text, a top-level array or a missing or
            // non-array results key throws and lands in the catch.
            JSONObject jsonResponse = new JSONObject(jsonString);

            jsonArray = jsonResponse.getJSONArray("results");
        } catch (Exception ex) {
            // The message is discarded, so any network or parse failure leaves jsonArray null and
            // that null is what the caller receives.
            ex.getMessage();
        }
        return jsonArray;
    }

    /**
     * Same flow with caller text and key: with a URL and a blank jsonString the fetched text is
     * used and JsonString is ignored, otherwise JsonString is parsed and root picks the array. For
     * ("{\"data\":[1,2]}", "data") the result has two elements; root "results" on that text gives
     * null. The parameter JsonString differs from the field jsonString only in case.
     */
    public JSONArray getParseJsonArray(String  JsonString, String root) {
        JSONArray jsonArray = null;

        try {
            if (url != null && jsonString.trim().equals("")) {
                URLConnection urlConnection = url.openConnection();
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                jsonString = reader.readLine();

            } else {
                // The caller's text is kept in the field, so while it is non-blank a later call on
                // this helper does not fetch the URL.
                jsonString =JsonString;
            }

            JSONObject jsonResponse = new JSONObject(jsonString);
            jsonArray = jsonResponse.getJSONArray(root);
        } catch (Exception ex) {
            ex.getMessage();
        }

        return jsonArray;
    }

    /**
     * One OperatorHelper per built-in entry, built from its ID, OperatorName and Img, in list
     * order with no filtering by Type.
     */
    public List<OperatorHelper> getOperatorList() {
        // A fresh helper with no URL is used, so this helper's own url and jsonString play no
        // part.
        JsonParseHelper JPH = new JsonParseHelper();
        List<OperatorHelper> opList = new ArrayList<OperatorHelper>();
        JSONObject jsonObject;
        JSONArray jarr = JPH.getParseJsonArray();
        try {
            for (int i = 0; i < jarr.length(); i++) {
                jsonObject = jarr.getJSONObject(i);
                opList.add(new OperatorHelper(jsonObject.getString("ID"), jsonObject.getString("OperatorName"), jsonObject.getString("Img")));
            }
        } catch (JSONException e) {}
        // If an entry lacks ID, OperatorName or Img, getString throws JSONException, the loop
        // stops, and the entries built so far are returned.
        return opList;

    }

    /**
     * Matches Type as an exact string, so "4" and " 4" differ; a Type no entry has, or null, gives
     * an empty list.
     */
    public List<String> getOperatorNameList(String Type) {
        JsonParseHelper JPH = new JsonParseHelper();
        List<String> opList = new ArrayList<String>();
        JSONObject jsonObject;
        JSONArray jarr = JPH.getParseJsonArray();
        int j = 0;
        try {
            for (int i = 0; i < jarr.length(); i++) {
                jsonObject = jarr.getJSONObject(i);
                if (jsonObject.getString("Type").equals(Type)) {
                    // j counts matches and always equals opList.size(), so add(j, ...) appends at
                    // the end.
                    opList.add(j, jsonObject.getString("OperatorName"));
                    j = j + 1;
                }
            }
        } catch (JSONException e) {}
        return opList;

    }

    /**
     * Same walk and filter as getOperatorNameList but collecting ID, so for one Type the two lists
     * line up index by index: name i belongs to ID i.
     */
    public List<String> getOperatorIdList(String Type) {
        JsonParseHelper JPH = new JsonParseHelper();
        List<String> opList = new ArrayList<String>();
        JSONObject jsonObject;
        JSONArray jarr = JPH.getParseJsonArray();
        int j = 0;
        try {
            for (int i = 0; i < jarr.length(); i++) {
                jsonObject = jarr.getJSONObject(i);
                // For Type "4" the built-in list yields "8", "9", "10", "11" and "12", in that
                // order.
                if (jsonObject.getString("Type").equals(Type)) {
                    opList.add(j, jsonObject.getString("ID"));
                    j = j + 1;
                }
            }
        } catch (JSONException e) {	}
        return opList;

    }

    /**
     * Uses the same Type filter and the single-argument OperatorHelper constructor; an entry with
     * an empty Img still adds an element, so this list lines up with the name and ID lists.
     */
    public List<OperatorHelper> getOperatorIconList(String Type) {
        JsonParseHelper JPH = new JsonParseHelper();
        List<OperatorHelper> opList = new ArrayList<OperatorHelper>();
        JSONObject jsonObject;
        JSONArray jarr = JPH.getParseJsonArray();
        try {
            for (int i = 0; i < jarr.length(); i++) {
                jsonObject = jarr.getJSONObject(i);
                if (jsonObject.getString("Type").equals(Type)) {
                    opList.add(new OperatorHelper(jsonObject.getString("Img")));
                }
            }
        } catch (JSONException e) {	}
        return opList;

    }

}
