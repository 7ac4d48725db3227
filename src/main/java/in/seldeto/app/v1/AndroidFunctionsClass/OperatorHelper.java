/*
 * Holds one operator record as three strings (id, name, icon), plus a fixed JSON catalogue of
 * operators whose Type codes follow the legend below. A record is filled through one of four
 * constructors or through the setters. Every constructor goes through the setters, so any rule
 * added to a setter also applies when an object is built. Nothing in this class parses
 * JSON_STRING; it is only a string constant, and turning its entries into records happens outside
 * this class.
 */
package in.seldeto.app.v1.AndroidFunctionsClass;

/**
 * 5 = Electricity
 * 3 = Utility DTH
 * 4 = Utility Landline
 * 1 = Utility Postpaid
 * 2 = Prepaid
 */

public class OperatorHelper {
    /**
     * These fields are package-private, so classes in this package can read or write them directly
     * without using the setters. All three start as null. A single-argument constructor fills only
     * one of them and leaves the other two null.
     */
    String Id, Name,Icon;

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        // Stores any text, including an empty string or null, with no check.
        Icon = icon;
    }

    /**
     * Stores the number as decimal text, so 94 becomes "94"; name and icon stay null. An Integer
     * argument does not reach this constructor. Java first chooses overloads without unboxing, and
     * Integer already matches Object, so new OperatorHelper(Integer.valueOf(94)) sets the icon to
     * "94" instead of the id.
     */
    public OperatorHelper(int Id){
        this.setId(Id+"");
    }

    /**
     * A String argument binds here rather than to the Object constructor because String is the
     * more specific type. So passing a string always sets the name, never the icon. A bare null
     * literal also resolves here and stores a null name.
     */
    public OperatorHelper(String name){
        this.setName(name);
    }
    /**
     * The argument is converted by string concatenation. A null reference becomes the four-letter
     * text "null", not a null icon, and any other object becomes its toString() result. Arguments
     * whose static type is String go to the name constructor instead, so only other static types
     * reach this one.
     */
    public OperatorHelper(Object Icon){
        this.setIcon(Icon+"");
    }

    /**
     * Sets the fields in the order id, name, icon. Values are stored exactly as given, with no
     * trimming or null check.
     */
    public OperatorHelper(String Id,String name,String Icon){
        this.setId(Id);
        this.setName(name);
        this.setIcon(Icon);
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        // Accepts any text; nothing checks that it is numeric or that it matches an ID in
        // JSON_STRING.
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        // Keeps the reference as passed, so null or empty names are stored unchanged.
        Name = name;
    }
    /**
     * This is one JSON object whose "results" array holds 64 entries, each with the keys ID,
     * OperatorName, Img, Length, Type and Ind. All values are quoted strings, so a reader must
     * convert numbers such as "10" itself. Entries are not sorted by ID: the list starts at 81,
     * runs 94 to 119, then continues from 13. The first 27 entries have an empty Img and an empty
     * Ind; the rest number Ind 1 to 37 in list order. Img names repeat and one OperatorName
     * appears twice, so only ID is unique.
     */
    public static final String JSON_STRING =
            "{\"results\":[" +
                    "{\"ID\":\"81\",\"OperatorName\":\"Disable\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"0\",\"Ind\":\"\"}," +
                    "{\"ID\":\"94\",\"OperatorName\":\"AVVNL\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"95\",\"OperatorName\":\"APDCL\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"96\",\"OperatorName\":\"BESCOM\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"97\",\"OperatorName\":\"BEST\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"98\",\"OperatorName\":\"BSESR\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"99\",\"OperatorName\":\"BSESY\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"100\",\"OperatorName\":\"CESC\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"101\",\"OperatorName\":\"CSEB\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"102\",\"OperatorName\":\"DHBVN\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"103\",\"OperatorName\":\"DNHPDCL\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"104\",\"OperatorName\":\"IndiaPower\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"105\",\"OperatorName\":\"JVVN\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"106\",\"OperatorName\":\"JUSCO\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"107\",\"OperatorName\":\"JDVVN\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"108\",\"OperatorName\":\"MKV\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"109\",\"OperatorName\":\"NoidaPower\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"110\",\"OperatorName\":\"OdishaDiscoms\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"111\",\"OperatorName\":\"PKV\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"112\",\"OperatorName\":\"RelianceEnergy\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"113\",\"OperatorName\":\"SouthernPowerA\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"114\",\"OperatorName\":\"SouthernPowerT\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"115\",\"OperatorName\":\"TataPower\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"116\",\"OperatorName\":\"TorrentPower\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"117\",\"OperatorName\":\"TSECL\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"5\",\"Ind\":\"\"}," +
                    "{\"ID\":\"118\",\"OperatorName\":\"ReliancePostpaid\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"\"}," +
                    "{\"ID\":\"119\",\"OperatorName\":\"MTS\",\"Img\":\"\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"\"}," +
                    "{\"ID\":\"13\",\"OperatorName\":\"Aircel\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"1\"}," +
                    "{\"ID\":\"14\",\"OperatorName\":\"Airtel\",\"Img\":\"airtel.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"2\"}," +
                    "{\"ID\":\"15\",\"OperatorName\":\"Bsnl\",\"Img\":\"bsnl.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"3\"}," +
                    "{\"ID\":\"16\",\"OperatorName\":\"Bsnl Special\",\"Img\":\"bsnl.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"4\"}," +
                    "{\"ID\":\"17\",\"OperatorName\":\"Idea\",\"Img\":\"idea.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"5\"}," +
                    "{\"ID\":\"33\",\"OperatorName\":\"Loop\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"6\"}," +
                    "{\"ID\":\"18\",\"OperatorName\":\"MTS\",\"Img\":\"mts.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"7\"}," +
                    "{\"ID\":\"34\",\"OperatorName\":\"Relince CDMA\",\"Img\":\"relianceC.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"8\"}," +
                    "{\"ID\":\"35\",\"OperatorName\":\"Relince GSM\",\"Img\":\"relianceG.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"9\"}," +
                    "{\"ID\":\"19\",\"OperatorName\":\"Tata Docomo CDMA\",\"Img\":\"docomoC.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"10\"}," +
                    "{\"ID\":\"20\",\"OperatorName\":\"Tata Docomo GSM\",\"Img\":\"docomoG.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"11\"}," +
                    "{\"ID\":\"21\",\"OperatorName\":\"Tata Docomo Speacial\",\"Img\":\"docomoG.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"12\"}," +
                    "{\"ID\":\"22\",\"OperatorName\":\"Uninor\",\"Img\":\"uninor.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"13\"}," +
                    "{\"ID\":\"23\",\"OperatorName\":\"Uninor Speacial\",\"Img\":\"uninor.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"14\"}," +
                    "{\"ID\":\"24\",\"OperatorName\":\"Videocon\",\"Img\":\"videocon.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"15\"}," +
                    "{\"ID\":\"25\",\"OperatorName\":\"Videocon Speacial\",\"Img\":\"videocon.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"16\"}," +
                    "{\"ID\":\"26\",\"OperatorName\":\"Vodafone\",\"Img\":\"vodafone.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"17\"}," +
                    "{\"ID\":\"27\",\"OperatorName\":\"Airtel DTH\",\"Img\":\"Airtel Digital TV.png\",\"Length\":\"10\",\"Type\":\"3\",\"Ind\":\"18\"}," +
                    "{\"ID\":\"28\",\"OperatorName\":\"Dish Tv\",\"Img\":\"Dish TV.png\",\"Length\":\"11\",\"Type\":\"3\",\"Ind\":\"19\"}," +
                    "{\"ID\":\"29\",\"OperatorName\":\"Sun Direct\",\"Img\":\"Sun Direct.png\",\"Length\":\"11\",\"Type\":\"3\",\"Ind\":\"20\"}," +
                    "{\"ID\":\"30\",\"OperatorName\":\"Tata Sky\",\"Img\":\"Tata Sky.png\",\"Length\":\"10\",\"Type\":\"3\",\"Ind\":\"21\"}," +
                    "{\"ID\":\"31\",\"OperatorName\":\"Videocon D2H\",\"Img\":\"Videocon d2h.png\",\"Length\":\"0\",\"Type\":\"3\",\"Ind\":\"22\"}," +
                    "{\"ID\":\"32\",\"OperatorName\":\"Relince Big Tv\",\"Img\":\"Reliance Digital TV.png\",\"Length\":\"12\",\"Type\":\"3\",\"Ind\":\"23\"}," +
                    "{\"ID\":\"36\",\"OperatorName\":\"MTNL TalkTime\",\"Img\":\"mtnl.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"24\"}," +
                    "{\"ID\":\"37\",\"OperatorName\":\"MTNL Speacial\",\"Img\":\"mtnl.png\",\"Length\":\"10\",\"Type\":\"2\",\"Ind\":\"25\"}," +
                    "{\"ID\":\"1\",\"OperatorName\":\"AirtelPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"26\"}," +
                    "{\"ID\":\"2\",\"OperatorName\":\"IdeaPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"27\"}," +
                    "{\"ID\":\"3\",\"OperatorName\":\"AircelPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"28\"}," +
                    "{\"ID\":\"4\",\"OperatorName\":\"BsnlPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"29\"}," +
                    "{\"ID\":\"5\",\"OperatorName\":\"TataDocomoPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"30\"}," +
                    "{\"ID\":\"6\",\"OperatorName\":\"VodafonePostpaid\",\"Img\":\"vodafone.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"31\"}," +
                    "{\"ID\":\"7\",\"OperatorName\":\"TikonaPostpaid\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"1\",\"Ind\":\"32\"}," +
                    "{\"ID\":\"8\",\"OperatorName\":\"AirtelLandline\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"4\",\"Ind\":\"33\"}," +
                    "{\"ID\":\"9\",\"OperatorName\":\"BsnlLandline\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"4\",\"Ind\":\"34\"}," +
                    "{\"ID\":\"10\",\"OperatorName\":\"MTNLDelhiLandline\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"4\",\"Ind\":\"35\"}," +
                    "{\"ID\":\"11\",\"OperatorName\":\"RelianceLandline\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"4\",\"Ind\":\"36\"}," +
                    "{\"ID\":\"12\",\"OperatorName\":\"TataDocomoLandline\",\"Img\":\"aircel.png\",\"Length\":\"10\",\"Type\":\"4\",\"Ind\":\"37\"}" +
                    "]}";
}
