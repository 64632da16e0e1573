/*
 * Adapts an HttpURLConnection to ksoap2's ServiceConnection, which HttpTransport.call drives. The
 * constructor opens the connection for uncached input and output, and connect, the streams, the
 * request method, request properties and disconnect all forward to it.
 */
package com.telvefen.farmeremail.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.ksoap2.transport.ServiceConnection;

public final class UrlServiceConnection implements ServiceConnection {
	private HttpURLConnection connection;

	public UrlServiceConnection(String url, int timeout) throws IOException {
		URL newUrl = new URL(url);
		connection = (HttpURLConnection) newUrl.openConnection();
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);

		// With a positive timeout, the connect timeout is that value and the read timeout is
		// always 30000 ms, so HttpTransport's 10000 gives 10 s to connect and 30 s to read. Zero
		// or less keeps the platform defaults.
		if (timeout > 0) {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(30000);
		}
	}

	@Override
	public void connect() throws IOException {
		this.connection.connect();
	}

	@Override
	public void disconnect() {
		this.connection.disconnect();
	}

	@Override
	public InputStream getErrorStream() {
		// Returns the body of an error reply when there is one, otherwise null, and
		// HttpTransport.call uses that null to decide whether to rethrow.
		return this.connection.getErrorStream();
	}

	@Override
	public String getHost() {
		return null;
	}

	@Override
	public String getPath() {
		return null;
	}

	@Override
	public int getPort() {
		return 0;
	}

	@Override
	public int getResponseCode() {
		return 0;
	}

	@Override
	public List getResponseProperties() {
		return null;
	}

	@Override
	public InputStream openInputStream() throws IOException {
		return this.connection.getInputStream();
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		return this.connection.getOutputStream();
	}

	@Override
	public void setFixedLengthStreamingMode(int length) {
	}

	@Override
	public void setRequestMethod(String requestMethod)
			throws ProtocolException {
		this.connection.setRequestMethod(requestMethod);
	}

	@Override
	public void setRequestProperty(String key, String value) {
		this.connection.setRequestProperty(key, value);
	}
}
