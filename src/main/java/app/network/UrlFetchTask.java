/*
 * Fetches the first given URL with an HTTP GET off the main thread and hands the body to a
 * ResultListener on the main thread. doInBackground joins the body's lines with no separators and
 * returns null when there is no body or any step throws; the error is only logged. The connection
 * manager is shut down on every path. The listener receives null on failure and must itself be
 * non-null, because onPostExecute calls it without a check.
 */
package app.network;

import android.os.AsyncTask;

import app.listener.ResultListener;

import com.welritia.indianrummy.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlFetchTask extends AsyncTask<String, Void, String> {

    private ResultListener listener;

    public UrlFetchTask(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {

        String response = null;
        HttpClient client = new DefaultHttpClient();
        try {
            // Only urls[0] is used; extra URLs are ignored, and an empty argument list throws here
            // and ends with a null result.
            HttpGet request = new HttpGet(urls[0]);

            HttpResponse httpresponse = client.execute(request);

            InputStream inputstream = httpresponse.getEntity().getContent();
            if (inputstream != null) {
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputstream));
                    StringBuilder stringbuilder = new StringBuilder();
                    String currentline;
                    // readLine drops line breaks, so a body "a\nb" arrives as "ab".
                    while ((currentline = bufferedReader.readLine()) != null) {
                        stringbuilder.append(currentline);
                    }
                    response = stringbuilder.toString();
                } finally {
                    // Closed in its own finally so the stream is released even if reading fails
                    // partway.
                    inputstream.close();
                }
            }
        } catch (Exception ex) {
            Logger.log("RunUrlAsync", "Error : " + ex.getLocalizedMessage());
        } finally {
            client.getConnectionManager().shutdown();
        }

        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Logger.log("RunUrlAsync", " onPostExecute: result : " + result);
        listener.onResult(result);
    }
}
