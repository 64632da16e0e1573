// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject. ksoap2 is served by no package
// registry, so this small replacement keeps only what the app uses: a named element in a
// namespace with ordered properties (duplicate names kept), and ksoap2's text form
// "name{prop=value; }", through which an empty reply element reaches the app as "anyType{}".
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
    String namespace;
    String name;
    ArrayList<String> propertyNames = new ArrayList<String>();
    ArrayList<Object> propertyValues = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public int getPropertyCount() {
        return propertyValues.size();
    }

    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(name).append('{');
        for (int i = 0; i < propertyNames.size(); i++) {
            b.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
        }
        return b.append('}').toString();
    }
}
