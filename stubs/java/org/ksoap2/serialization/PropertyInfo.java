// Stand-in for ksoap2's org.ksoap2.serialization.PropertyInfo (not served): one named, namespaced
// property of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo {
    private String mName;
    private String mNamespace;
    private Object mValue;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public void setNamespace(String namespace) {
        mNamespace = namespace;
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        mValue = value;
    }
}
