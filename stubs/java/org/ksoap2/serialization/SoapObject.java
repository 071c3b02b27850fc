// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (not served): an element with a
// namespace, a name and its properties in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String mNamespace;
    private final String mName;
    private final List<PropertyInfo> mProperties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        mNamespace = namespace;
        mName = name;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    public SoapObject addProperty(PropertyInfo property) {
        mProperties.add(property);
        return this;
    }

    public int getPropertyCount() {
        return mProperties.size();
    }

    public PropertyInfo getPropertyInfo(int index) {
        return mProperties.get(index);
    }

    /**
     * The value of the first property with this name as text, or null when there is none.
     */
    public String getPropertyAsString(String name) {
        for (PropertyInfo property : mProperties) {
            if (name.equals(property.getName())) {
                return property.getValue() == null ? null : property.getValue().toString();
            }
        }
        return null;
    }
}
