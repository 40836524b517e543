/*
 * Callback that writes the body of each successful response to standard output.
 */
import com.loopj.android.http.AsyncHttpResponseHandler;

class PrintingResponseHandler extends AsyncHttpResponseHandler {
    @Override
    public void onSuccess(final String content) {
        System.out.println(content);
    }
}
