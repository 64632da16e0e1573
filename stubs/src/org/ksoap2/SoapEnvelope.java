// Stand-in for ksoap2's org.ksoap2.SoapEnvelope. ksoap2 is served by no package registry, so this
// small replacement, written from the app's callers (net/HttpTransport, net/SoapRequestTask), keeps
// only what they use: the SOAP 1.1 frame (Envelope, Header, Body) written out and read back, and a
// SOAP Fault in the reply thrown as an IOException.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public Object bodyIn;
    public Object bodyOut;
    public String encodingStyle;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Appends the whole envelope (without the XML declaration). */
    public void write(StringBuilder out) {
        out.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append("\">");
        out.append("<v:Header />");
        out.append("<v:Body");
        if (encodingStyle != null) {
            out.append(" v:encodingStyle=\"").append(escape(encodingStyle)).append('"');
        }
        out.append('>');
        writeBody(out);
        out.append("</v:Body></v:Envelope>");
    }

    protected abstract void writeBody(StringBuilder out);

    /** Reads a reply envelope; the parser must be namespace aware. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if ("Header".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            bodyIn = null;
            return;
        }
        if ("Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
            String code = null;
            String message = null;
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("faultcode".equals(parser.getName())) {
                    code = parser.nextText();
                } else if ("faultstring".equals(parser.getName())) {
                    message = parser.nextText();
                } else {
                    skip(parser);
                }
            }
            // The fault is thrown here as a plain IOException, so parsing the reply fails; ksoap2
            // instead keeps a SoapFault, an IOException subclass, in bodyIn and throws it from
            // getResponse.
            throw new IOException("SOAP fault " + code + ": " + message);
        }
        parseBody(parser);
    }

    /** Called on the first element inside Body. */
    protected abstract void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;

    /** Skips the element the parser stands on, with all it holds. */
    protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int type = parser.next();
            if (type == XmlPullParser.START_TAG) {
                depth++;
            } else if (type == XmlPullParser.END_TAG) {
                depth--;
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
    }

    protected static String escape(String text) {
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\r': b.append("&#13;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
