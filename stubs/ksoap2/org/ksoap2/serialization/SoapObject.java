// Stand-in written for this project, replacing ksoap2-android (not available here).
// It has only the members the apps' SeldetoServices classes use, plus what the transport needs.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element with its child elements as properties, in document order. A property's value
 * is a nested SoapObject for an element that has child elements, otherwise the element's text.
 */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /** Appends a property; the given object is kept, not copied. */
    public void addProperty(PropertyInfo property) {
        properties.add(property);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    /** Value of the property at index; throws IndexOutOfBoundsException for a bad index. */
    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }

    /** Value of the first property with this name, or null when there is none. */
    public Object getProperty(String name) {
        for (PropertyInfo property : properties) {
            if (name.equals(property.getName())) {
                return property.getValue();
            }
        }
        return null;
    }

    /** Value of the first non-SoapObject property with this name, or null when there is none. */
    public Object getPrimitivePropertySafely(String name) {
        for (PropertyInfo property : properties) {
            if (name.equals(property.getName()) && !(property.getValue() instanceof SoapObject)) {
                return property.getValue();
            }
        }
        return null;
    }

    /** Text of the first non-SoapObject property with this name, or "" when there is none. */
    public String getPrimitivePropertySafelyAsString(String name) {
        Object value = getPrimitivePropertySafely(name);
        return value == null ? "" : value.toString();
    }
}
