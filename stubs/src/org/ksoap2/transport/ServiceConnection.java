// Stand-in for ksoap2's org.ksoap2.transport.ServiceConnection. ksoap2 is served by no package
// registry; this is the interface net/UrlServiceConnection implements, with the methods it
// overrides.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface ServiceConnection {
    void connect() throws IOException;

    void disconnect();

    InputStream getErrorStream();

    String getHost();

    String getPath();

    int getPort();

    int getResponseCode() throws IOException;

    List getResponseProperties() throws IOException;

    InputStream openInputStream() throws IOException;

    OutputStream openOutputStream() throws IOException;

    void setFixedLengthStreamingMode(int length);

    void setRequestMethod(String requestMethod) throws IOException;

    void setRequestProperty(String key, String value);
}
