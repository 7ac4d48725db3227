/*
 * Holds an operator's id, name and icon as text, and carries the built-in operator catalog that
 * JsonParseHelper parses. Each constructor sets only the fields it receives, and the rest stay
 * null.
 */
package in.seldeto.app.amoney.AndroidFunctionsClass;

/*
the class will help us to store the details of operator
*/
public class OperatorHelper {
    /**
     * One JSON object whose "results" array has 28 entries. Each entry has a numeric ID, an
     * OperatorName, an Img that is empty in every entry, a text Length, and a numeric Type of 1, 2
     * or 3 (6, 16 and 6 entries respectively). JsonParseHelper reads ID, OperatorName, Img and
     * Type from it, but never reads Length.
     */
    public static final String JSON_STRING = "{\"results\":[{\"ID\":93,\"OperatorName\":\"Aircel\",\"Img\":\"\",\"Length\":\"10\",\"Type\":2},{\"ID\":83,\"OperatorName\":\"AircelPostpaid\",\"Img\":\"\",\"Length\":\"10\",\"Type\":1},{\"ID\":94,\"OperatorName\":\"Airtel\",\"Img\":\"\",\"Length\":\"10\",\"Type\":2},{\"ID\":107,\"OperatorName\":\"Airtel DTH\",\"Img\":\"\",\"Length\":\"10\",\"Type\":3},{\"ID\":81,\"OperatorName\":\"AirtelPostpaid\",\"Img\":\"\",\"Length\":\"10\",\"Type\":1},{\"ID\":95,\"OperatorName\":\"Bsnl\",\"Img\":\"\",\"Length\":\"10\",\"Type\":2},{\"ID\":96,\"OperatorName\":\"Bsnl Special\",\"Img\":\"\",\"Length\":\"10\",\"Type\":2},{\"ID\":84,\"OperatorName\":\"BsnlPostpaid\",\"Img\":\"\",\"Length\":\"10\",\"Type\":1},{\"ID\":108,\"OperatorName\":\"Dish Tv\",\"Img\":\"\",\"Length\":\"11\",\"Type\":3},{\"ID\":97,\"OperatorName\":\"Idea\",\"Img\":\"\",\"Length\":\"10\",\"Type\":2},{\"ID\":82,\"OperatorName\":\"IdeaPostpaid\",\"Img\":\"\",\"Length\":\"10\",\"Type\":1},{\"ID\":117,\"OperatorName\":\"MTNL Speacial\",\"Img\":\"\",\"Length\":\"10\",\"Type\":2},{\"ID\":116,\"OperatorName\":\"MTNL TalkTime\",\"Img\":\"\",\"Length\":\"10\",\"Type\":2},{\"ID\":98,\"OperatorName\":\"MTS\",\"Img\":\"\",\"Length\":\"10\",\"Type\":2},{\"ID\":115,\"OperatorName\":\"Reliance\",\"Img\":\"\",\"Length\":\"10\",\"Type\":2},{\"ID\":112,\"OperatorName\":\"Relince Big Tv\",\"Img\":\"\",\"Length\":\"12\",\"Type\":3},{\"ID\":109,\"OperatorName\":\"Sun Direct\",\"Img\":\"\",\"Length\":\"11\",\"Type\":3},{\"ID\":100,\"OperatorName\":\"Tata Docomo\",\"Img\":\"\",\"Length\":\"10\",\"Type\":2},{\"ID\":101,\"OperatorName\":\"Tata Docomo Speacial\",\"Img\":\"\",\"Length\":\"10\",\"Type\":2},{\"ID\":110,\"OperatorName\":\"Tata Sky\",\"Img\":\"\",\"Length\":\"10\",\"Type\":3},{\"ID\":85,\"OperatorName\":\"TataDocomoPostpaid\",\"Img\":\"\",\"Length\":\"10\",\"Type\":1},{\"ID\":102,\"OperatorName\":\"Uninor\",\"Img\":\"\",\"Length\":\"10\",\"Type\":2},{\"ID\":103,\"OperatorName\":\"Uninor Speacial\",\"Img\":\"\",\"Length\":\"10\",\"Type\":2},{\"ID\":104,\"OperatorName\":\"Videocon\",\"Img\":\"\",\"Length\":\"10\",\"Type\":2},{\"ID\":111,\"OperatorName\":\"Videocon D2H\",\"Img\":\"\",\"Length\":\"0\",\"Type\":3},{\"ID\":105,\"OperatorName\":\"Videocon Speacial\",\"Img\":\"\",\"Length\":\"10\",\"Type\":2},{\"ID\":106,\"OperatorName\":\"Vodafone\",\"Img\":\"\",\"Length\":\"10\",\"Type\":2},{\"ID\":86,\"OperatorName\":\"VodafonePostpaid\",\"Img\":\"\",\"Length\":\"10\",\"Type\":1}]}";
    String Name;
    String Id;
    String Icon;

    /**
     * The int becomes its decimal text, so 5 becomes "5". Name and icon stay null.
     */
    public OperatorHelper(int Id) {
        setId("" + Id);
    }

    /**
     * Sets only the name. A String argument always selects this overload rather than the Object
     * one.
     */
    public OperatorHelper(String name) {
        setName(name);
    }

    /**
     * Stores the text form of a non-String argument, and a null Object reference becomes the text
     * "null". A String argument never reaches here, because Java picks the String overload.
     */
    public OperatorHelper(Object Icon) {
        setIcon("" + Icon + "");
    }

    /**
     * Stores all three values exactly as given, with no checks.
     */
    public OperatorHelper(String id, String name, String icon) {
        setId(id);
        setName(name);
        setIcon(icon);
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        this.Icon = icon;
    }


}
