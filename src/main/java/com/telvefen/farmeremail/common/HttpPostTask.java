/*
 * Raw AsyncTask that takes two arguments: the URL as a String and a ParamList, in that order.
 * doInBackground posts the parameters UTF-8 form-encoded and returns the body string only on
 * status 200; any other status or any exception gives null. onPostExecute then passes that result
 * to the listener unchanged.
 */
package com.telvefen.farmeremail.common;

import android.os.AsyncTask;

import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.log.TraceLogger;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts a ParamList as a form to one URL on a background thread and hands the reply body to the
 * listener on the main thread: null when the call fails or the status is not 200.
 */
public final class HttpPostTask extends AsyncTask
{

    private final AuthListener listener;

    public HttpPostTask(AuthListener authListener)
    {
        listener = authListener;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        try
        {
            // Missing or wrongly typed arguments throw here and end as null through the catch.
            HttpPost post = new HttpPost((String)aobj[0]);
            post.setEntity(new UrlEncodedFormEntity(((ParamList)aobj[1]).getParams(), "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(post);
            // Any status other than 200, including other 2xx codes, gives null.
            if(response.getStatusLine().getStatusCode() == 200)
                return EntityUtils.toString(response.getEntity(), "UTF-8");
        }
        catch(Exception exception)
        {
            // Only the exception message is logged; the caller sees just a null result.
            TraceLogger.logInfo("HttpPostTask: " + exception.getMessage());
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // Runs on the main thread, so the listener may touch views directly.
        listener.onComplete((String)obj);
    }
}
