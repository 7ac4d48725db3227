/*
 * Holds one operator's id, name and icon as strings, each with a plain getter and setter, and also
 * carries a fixed JSON catalogue of operators as a constant. The constructors set one field or all
 * three. Any field a constructor does not set stays null until its setter is called.
 */
package in.seldeto.app.yashrecharge.AndroidFunctionsClass;

public class OperatorHelper {
    /**
     * Each catalogue entry has ID, OperatorName, Img, Length and Type, under a top-level "results"
     * array. Type takes values 1 to 4, and the entries of one Type are not all next to each other.
     * Length is a string, and it is JSON null for every Type 4 entry. Img is null in every entry.
     */
    public static final String JSON_STRING = "{\"results\":[{\"ID\":81,\"OperatorName\":\"AirtelPostpaid\",\"Img\":null,\"Length\":\"10\",\"Type\":1},{\"ID\":82,\"OperatorName\":\"IdeaPostpaid\",\"Img\":null,\"Length\":\"10\",\"Type\":1},{\"ID\":83,\"OperatorName\":\"AircelPostpaid\",\"Img\":null,\"Length\":\"10\",\"Type\":1},{\"ID\":84,\"OperatorName\":\"BsnlPostpaid\",\"Img\":null,\"Length\":\"10\",\"Type\":1},{\"ID\":85,\"OperatorName\":\"TataDocomoPostpaid\",\"Img\":null,\"Length\":\"10\",\"Type\":1},{\"ID\":86,\"OperatorName\":\"VodafonePostpaid\",\"Img\":null,\"Length\":\"10\",\"Type\":1},{\"ID\":93,\"OperatorName\":\"Aircel\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":94,\"OperatorName\":\"Airtel\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":95,\"OperatorName\":\"Bsnl\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":96,\"OperatorName\":\"Bsnl Special\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":97,\"OperatorName\":\"Idea\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":98,\"OperatorName\":\"MTS\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":100,\"OperatorName\":\"Tata Docomo\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":101,\"OperatorName\":\"Tata Docomo Speacial\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":102,\"OperatorName\":\"Uninor\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":103,\"OperatorName\":\"Uninor Speacial\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":104,\"OperatorName\":\"Videocon\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":105,\"OperatorName\":\"Videocon Speacial\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":106,\"OperatorName\":\"Vodafone\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":107,\"OperatorName\":\"Airtel DTH\",\"Img\":null,\"Length\":\"10\",\"Type\":3},{\"ID\":108,\"OperatorName\":\"Dish Tv\",\"Img\":null,\"Length\":\"11\",\"Type\":3},{\"ID\":109,\"OperatorName\":\"Sun Direct\",\"Img\":null,\"Length\":\"11\",\"Type\":3},{\"ID\":110,\"OperatorName\":\"Tata Sky\",\"Img\":null,\"Length\":\"10\",\"Type\":3},{\"ID\":111,\"OperatorName\":\"Videocon D2H\",\"Img\":null,\"Length\":\"0\",\"Type\":3},{\"ID\":112,\"OperatorName\":\"Relince Big Tv\",\"Img\":null,\"Length\":\"12\",\"Type\":3},{\"ID\":115,\"OperatorName\":\"Reliance\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":116,\"OperatorName\":\"MTNL TalkTime\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":117,\"OperatorName\":\"MTNL Speacial\",\"Img\":null,\"Length\":\"10\",\"Type\":2},{\"ID\":118,\"OperatorName\":\"AirtelLandline\",\"Img\":null,\"Length\":null,\"Type\":4},{\"ID\":119,\"OperatorName\":\"BsnlLandline\",\"Img\":null,\"Length\":null,\"Type\":4},{\"ID\":120,\"OperatorName\":\"MTNLDelhiLandline\",\"Img\":null,\"Length\":null,\"Type\":4},{\"ID\":121,\"OperatorName\":\"RelianceLandline\",\"Img\":null,\"Length\":null,\"Type\":4},{\"ID\":122,\"OperatorName\":\"TataDocomoLandline\",\"Img\":null,\"Length\":null,\"Type\":4}]}";

    /**
     * These fields are package-private, so code in the same package can read or write them without
     * the accessors.
     */
    String Id;
    String Name;
    String Icon;

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }


    /**
     * The int is turned into a string by concatenation, so 107 becomes "107".
     */
    public OperatorHelper(int Id) {
        setId("" + Id);
    }

    /**
     * Any String argument, including a null literal, resolves to this overload rather than the
     * Object one, because String is the more specific type.
     */
    public OperatorHelper(String name) {
        setName(name);
    }

    /**
     * Concatenation turns a null argument into the four-character text "null" rather than a null
     * field. A non-null argument is stored as its toString() result.
     */
    public OperatorHelper(Object Icon) {
        setIcon("" + Icon);
    }

    /**
     * Sets all three fields through their setters, so each value is stored exactly as given.
     */
    public OperatorHelper(String Id, String name, String Icon) {
        setId(Id);
        setName(name);
        setIcon(Icon);
    }


    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
