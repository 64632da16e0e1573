// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope. ksoap2 is served by no
// package registry, so this small replacement keeps only what net/SoapRequestTask uses: the request
// object written as SOAP-encoded string properties (.NET style when dotNet is set: the method
// element carries the service namespace as its default namespace), and the reply body read back as
// SoapObjects (elements with children), Strings (text) or an empty "anyType" SoapObject (an empty
// element), getResponse() giving the reply's first property, e.g. the .NET {Method}Result.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    @Override
    protected void writeBody(StringBuilder out) {
        SoapObject body = (SoapObject) bodyOut;
        String tag = dotNet ? body.name : "n0:" + body.name;
        out.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(body.namespace)).append("\" id=\"o0\" c:root=\"1\">");
        for (int i = 0; i < body.getPropertyCount(); i++) {
            String key = body.propertyNames.get(i);
            Object value = body.propertyValues.get(i);
            if (value == null) {
                out.append('<').append(key).append(" i:null=\"true\" />");
            } else {
                // Every non-null value is written as d:string from its toString, whereas ksoap2
                // picks the xsi type from the value's class, such as d:int for an Integer.
                out.append('<').append(key).append(" i:type=\"d:string\">")
                        .append(escape(value.toString())).append("</").append(key).append('>');
            }
        }
        out.append("</").append(tag).append('>');
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = read(parser);
    }

    private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"))
                || "true".equals(parser.getAttributeValue(XSI, "null"));
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                String child = parser.getName();
                object.addProperty(child, read(parser));
            } else if (type == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        if (nil) {
            return null;
        }
        if (object != null) {
            return object;
        }
        if (text.toString().trim().length() == 0) {
            return new SoapObject(XSD, "anyType");
        }
        // Text comes back as a plain String, where ksoap2 gives a SoapPrimitive whose toString is
        // the same text.
        return text.toString();
    }

    /** The reply's first property, or null when it has none. */
    public Object getResponse() {
        SoapObject body = (SoapObject) bodyIn;
        return body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }
}
