/*
 * Sends ksoap2 SOAP envelopes over HTTP POST by two routes that share request building and
 * response parsing. invoke() serializes the envelope and hands the bytes to postRequest, which
 * builds a fresh Apache HttpClient through createHttpClient and returns the body stream only for a
 * 200 reply; invoke then parses that stream. call() instead writes the bytes through a
 * UrlServiceConnection from getServiceConnection and reads either the reply or the error stream.
 * In debug mode both routes keep text copies of the request and of the fully buffered response
 * before parsing.
 */
package com.telvefen.farmeremail.net;

import android.util.Log;

import com.telvefen.log.TraceLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProxySelector;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.Transport;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @class HttpTransport
 * http请求的信道。
 * 负责http请求的发送。
 */
public final class HttpTransport extends Transport {
    /**
     * The constructor sets this to 10000. The Apache route uses it as the connect timeout and
     * three times it, 30000 ms, as the read timeout, and the URL route passes it to
     * UrlServiceConnection.
     */
    private int timeoutMs = 0; // 超时时间。
    private String endpoint = ""; // 终点地址。
    /**
     * This is a string literal, so every instance holds the same interned object and postRequest
     * calls from all instances run one at a time.
     */
    private Object lock = ""; // 锁定对象。
    /**
     * 构造函数。
     *
     * @param endpoint
     *            请求url。
     */
    public HttpTransport(String endpoint) {
        super(endpoint);
        timeoutMs = 10000;
        this.endpoint = endpoint;
    }

    /**
     * Returns the response body stream only when the status is 200. Any other status, and any host
     * lookup, protocol or other failure (these are printed), gives null, which invoke reports as
     * an IOException. Only a socket timeout leaves this method as an exception, rethrown with the
     * same message.
     */
    private InputStream postRequest(String endPoint, byte[] bytes) throws SocketTimeoutException {
        synchronized (lock) {
            InputStream is = null;
            HttpPost httpRequest = new HttpPost(endPoint);

            HttpClient client = null;
            try {
                ByteArrayEntity entity = new ByteArrayEntity(bytes);

                httpRequest.setHeader("Content-Type", "text/xml; charset=utf-8");
                httpRequest.setEntity(entity);

                client = createHttpClient();
                HttpResponse httpResponse = client.execute(httpRequest);
                int resultcode = httpResponse.getStatusLine().getStatusCode();
                Log.i("soap http client resutl code :", resultcode + "");
                if (resultcode == HttpStatus.SC_OK) {
                    HttpEntity httpeEntity = httpResponse.getEntity();
                    is = httpeEntity.getContent();
                }
            } catch (SocketTimeoutException e) {
                throw new SocketTimeoutException(e.getMessage());
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return is;
        }
    }

    /**
     * Builds a new client on every call, with a registry that maps http to port 80 and https to
     * 443 on the default SSL factory. If building the registry or the manager throws, connManager
     * is still null when it is passed to DefaultHttpClient.
     */
    private synchronized HttpClient createHttpClient() {
        final HttpParams params = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        // 设置readtimeout
        HttpConnectionParams.setSoTimeout(params, timeoutMs * 3);
        // 设置重定向
        HttpClientParams.setRedirecting(params, true);

        // 设置使用expect continue
        HttpProtocolParams.setUseExpectContinue(params, true);
        // 设置是否使用陈旧连接检查
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // set the http version
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // set the http protocol param
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        // Turns off Nagle's algorithm, so small request packets are sent at once instead of
        // waiting to be coalesced.
        HttpConnectionParams.setTcpNoDelay(params, true);
        ThreadSafeClientConnManager connManager = null;

        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            connManager = new ThreadSafeClientConnManager(params,
                    registry);

            TraceLogger.logInfo("https");
        } catch (Exception e) {
            e.printStackTrace();
        }

        DefaultHttpClient client = new DefaultHttpClient(connManager, params);
        // Follow the JVM's proxy settings, as Android's platform client follows the system proxy.
        client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        return client;
    }

    /**
     * 发送一个请求。
     *
     * @param envelope
     *            请求参数。
     * @throws IOException
     *             IO请求错误。
     * @throws XmlPullParserException
     *             xml请求错误。
     */
    public void invoke(SoapEnvelope envelope)
            throws IOException, XmlPullParserException {
        // Serializes the envelope with the inherited createRequestData. requestDump decodes those
        // bytes with the platform default charset and is null outside debug mode.
        byte[] requestData = createRequestData(envelope);
        requestDump = debug ? new String(requestData) : null;
        responseDump = null;
        InputStream is;
        // 获取Inputstream,使用httpclient方法
        is = postRequest(endpoint, requestData);
        if (is == null) {
            throw new IOException("No valid response from " + endpoint);
        }
        if (debug) {
            // 这里一次读取有可能无法读取完整
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] buf = new byte[2048];
            int rd = 0;

            while ((rd = is.read(buf, 0, 2048)) != -1) {
                bos.write(buf, 0, rd);
            }

            bos.flush();
            buf = bos.toByteArray();

            responseDump = new String(buf);

            // The original stream is closed and replaced by a stream over the buffered bytes, so
            // parseResponse reads exactly the content that was dumped.
            is.close();

            is = new ByteArrayInputStream(buf);
        }
        // is is not null here; a missing 200 response was reported above as an IOException.
        parseResponse(envelope, is);
    }

    @Override
    public void call(String soapAction, SoapEnvelope envelope)
            throws IOException, XmlPullParserException {
        // A missing action becomes the two-character quoted empty string, which is the SOAPAction
        // header form for no action.
        if (soapAction == null) {
            soapAction = "\"\"";
        }

        byte[] requestData = createRequestData(envelope);

        requestDump = debug ? new String(requestData) : null;
        responseDump = null;

        ServiceConnection connection = getServiceConnection();

        connection.setRequestProperty("User-Agent", "kSOAP/2.0");
        connection.setRequestProperty("SOAPAction", soapAction);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("Connection", "close");
        // Content-Length is the serialized byte count, so a 512-byte envelope sends the header
        // value 512.
        connection.setRequestProperty("Content-Length",
                "" + requestData.length);
        connection.setRequestMethod("POST");

        connection.connect();

        OutputStream os = connection.openOutputStream();
        os.write(requestData, 0, requestData.length);
        os.flush();
        os.close();

        InputStream is;

        try {
            // HttpURLConnection ignores connect on a connection that is already open, so this
            // repeated call has no effect before the reply is read.
            connection.connect();
            is = connection.openInputStream();
        } catch (IOException e) {
            is = connection.getErrorStream();
            // When reading the reply fails, as HttpURLConnection does for error statuses, the
            // error stream is used instead so that a SOAP fault body can still be parsed. If there
            // is no error stream, the connection is closed and the original exception is rethrown.
            if (is == null) {
                connection.disconnect();
                throw (e);
            }
        }

        if (debug) {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // Uses a 256-byte buffer and loops until read returns -1, so a response of any length
            // is captured whole before parsing.
            byte[] buf = new byte[256];

            while (true) {
                int rd = is.read(buf, 0, 256);
                if (rd == -1) {
                    break;
                }
                bos.write(buf, 0, rd);
            }

            bos.flush();
            buf = bos.toByteArray();
            responseDump = new String(buf);

            is.close();

            is = new ByteArrayInputStream(buf);
        }

        parseResponse(envelope, is);
    }

    /**
     * Both list-returning overloads return null without sending anything.
     */
    @Override
    public List call(String soapAction, SoapEnvelope envelope, List headers,
                     File outputFile) {
        return null;
    }

    @Override
    public List call(String soapAction, SoapEnvelope envelope, List headers)
            {
        return null;
    }

    @Override
    public ServiceConnection getServiceConnection() throws IOException {
        // Each call creates a new connection to the inherited url with timeoutMs, so call() never
        // reuses a connection between requests.
        return new UrlServiceConnection(url, timeoutMs);
    }
}
