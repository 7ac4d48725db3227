// Stand-in written for this project, replacing ksoap2-android (not available here).
// It has only the members the apps' SeldetoServices classes use, plus what the transport needs.
package org.ksoap2.serialization;

/** A named value: a request parameter, or one child element of a parsed reply. */
public class PropertyInfo {
    private String name;
    private Object value;
    private Object type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Recorded only; values are always written as text. */
    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
