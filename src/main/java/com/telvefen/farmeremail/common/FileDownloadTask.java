/*
 * One-shot AsyncTask that downloads a URL to a local path on behalf of an AppFileOpener.
 * startDownload stores the callback and target path, then executes the task. doInBackground
 * performs a blocking HTTP GET with 15-second connect and read timeouts and streams the body into
 * the file. onPostExecute then notifies the callback on the UI thread. The download is skipped
 * when the opener's fileFound flag is already set, and, as with any AsyncTask, an instance can be
 * executed only once.
 */
package com.telvefen.farmeremail.common;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ProxySelector;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import com.telvefen.log.TraceLogger;

final class FileDownloadTask extends AsyncTask
{

    FileDownloadTask(AppFileOpener appfileopener)
    {
        opener = appfileopener;
        callback = null;
        timeoutMillis = 15000;
        progress = 0;
        targetPath = null;
    }

    // Returns 3 when the file was fully written (or the opener already has it), 0 otherwise.
    private int downloadFile(String url, String filePath)
    {
        int result = 3;
        if(opener.fileFound)
            return result;
        FileOutputStream fileoutputstream;
        try
        {
            if(AppFileOpener.isSupportedFileType(url))
            {
                // Encode only the file name part of the URL
                String fileName = url.substring(1 + url.lastIndexOf("/"), url.length());
                String prefix = url.substring(0, 1 + url.lastIndexOf("/"));
                // Example: a URL ending ".../dir/a b.pdf" keeps ".../dir/" and encodes the name to
                // "a+b.pdf", since URLEncoder writes spaces as '+'.
                url = (new StringBuilder(String.valueOf(prefix))).append(URLEncoder.encode(fileName, "UTF-8")).toString();
            }
            File file = new File(filePath);
            // Opening the stream before the request creates or truncates the target file even when
            // the request later fails.
            fileoutputstream = new FileOutputStream(file);
            BasicHttpParams basichttpparams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(basichttpparams, timeoutMillis);
            HttpConnectionParams.setSoTimeout(basichttpparams, timeoutMillis);
            DefaultHttpClient httpclient = new DefaultHttpClient(basichttpparams);
            // Follow the JVM's proxy settings, as Android's platform client follows the system proxy.
            httpclient.setRoutePlanner(new ProxySelectorRoutePlanner(httpclient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
            HttpResponse httpresponse = httpclient.execute(new HttpGet(url));
            boolean written = false;
            // A 200 or 206 response is treated as a body to save; any other status leaves written
            // false.
            if(httpresponse.getStatusLine().getStatusCode() == 200 || httpresponse.getStatusLine().getStatusCode() == 206)
            {
                HttpEntity httpentity = httpresponse.getEntity();
                if(httpentity != null)
                {
                    httpentity.getContentLength();
                    InputStream inputstream = httpentity.getContent();
                    if(inputstream != null)
                    {
                        // Copies in 100 KB chunks until read returns -1 at end of stream.
                        byte buffer[] = new byte[102400];
                        int read;
                        while((read = inputstream.read(buffer)) > 0)
                        {
                            fileoutputstream.write(buffer, 0, read);
                        }
                        inputstream.close();
                        written = true;
                    }
                }
            }
            if(!written)
                result = 0;
        }
        catch(Exception exception)
        {
            TraceLogger.logCaller(exception.getMessage());
            return 0;
        }
        try
        {
            fileoutputstream.flush();
            fileoutputstream.close();
        }
        catch(Exception exception)
        {
            TraceLogger.logCaller(exception.getMessage());
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        // The single execute argument is a String[] holding only the URL; the destination comes
        // from targetPath, set in startDownload.
        String url = ((String[])aobj)[0];
        TraceLogger.logInfo((new StringBuilder("doInBackground File Start ")).append(url).append(":").append(targetPath).toString());
        return downloadFile(url, targetPath);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Integer integer = (Integer)obj;
        synchronized(this)
        {
            // onComplete fires whatever the result was, and the Integer result itself is not
            // passed to the callback.
            if(callback != null)
            {
                integer.intValue();
                callback.onComplete();
            }
        }
    }

    @Override
    protected final void onProgressUpdate(Object aobj[])
    {
        Integer ainteger[] = (Integer[])aobj;
        synchronized(this)
        {
            if(callback != null)
                ainteger[0].intValue();
        }
    }

    public final void startDownload(String url, String path, DownloadCallback downloadcallback)
    {
        // A null url, path or callback makes this a no-op: the task never executes and no callback
        // fires.
        if(url != null && path != null && downloadcallback != null)
        {
            callback = downloadcallback;
            progress = 0;
            targetPath = path;
            execute(new String[] {
                url
            });
        }
    }

    final AppFileOpener opener;
    private DownloadCallback callback;
    private int timeoutMillis;
    private int progress;
    private String targetPath;

}
