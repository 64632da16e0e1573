// Stand-in for ksoap2's org.ksoap2.transport.Transport. ksoap2 is served by no package registry, so
// this small replacement keeps only what net/HttpTransport uses and overrides: the endpoint and
// debug dumps, the request envelope turned into UTF-8 bytes, and the reply stream parsed into the
// envelope with an XmlPullParser.
package org.ksoap2.transport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class Transport {
    protected String url;
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public Transport(String url) {
        this.url = url;
    }

    protected byte[] createRequestData(SoapEnvelope envelope) throws IOException {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        envelope.write(out);
        return out.toString().getBytes("UTF-8");
    }

    protected void parseResponse(SoapEnvelope envelope, InputStream is)
            throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(is, null);
        try {
            envelope.parse(parser);
        } finally {
            is.close();
        }
    }

    public abstract void call(String soapAction, SoapEnvelope envelope)
            throws IOException, XmlPullParserException;

    public abstract List call(String soapAction, SoapEnvelope envelope, List headers)
            throws IOException, XmlPullParserException;

    public abstract List call(String soapAction, SoapEnvelope envelope, List headers, File outputFile)
            throws IOException, XmlPullParserException;

    public abstract ServiceConnection getServiceConnection() throws IOException;
}
