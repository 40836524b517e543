/*
 * Static wrapper that joins each relative path onto a fixed API base and forwards GET and POST
 * calls, with their parameters and handler, to one shared asynchronous client.
 */
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class TwitterRestClient {
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Joins by plain concatenation with no separator added, so the path should not begin with a
     * slash.
     */
    private static String buildUrl(String path) {
        return "http://api.twitter.com/1/" + path;
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(buildUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(buildUrl(url), params, responseHandler);
    }
}
