/*
 * Sends one asynchronous GET request to a fixed URL and prints the response body.
 */
import com.loopj.android.http.AsyncHttpClient;

public class ExampleUsage {
    public static void makeRequest() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://www.google.com", new PrintingResponseHandler());
    }
}
