/*
 * Fetches message counts for the current device and region from the server and hands them to
 * MyadtFragment. The HTTP step and the JSON step are separate: a network failure or non-200 status
 * leaves the body empty, which then fails JSON parsing and is reported as 400. On success the four
 * text fields are set on the fragment first and 300 is sent afterwards, so the handler reads
 * filled values.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class MessageCountThread extends Thread {

    final MyadtFragment fragment;

    MessageCountThread(final MyadtFragment myadtFragment) {
        fragment = myadtFragment;
    }

    @Override
    public void run() {
        super.run();

        String url = GlobalVar.configIP.getDomain()
                + "HandDevice/GetMyMessageCountMethod";
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }

        HttpPost httpPost;
        HttpClient httpClient = null;
        String str = "";
        try {
            httpPost = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Device id and region id both pass through Encryption.Encrypt before being
            // form-encoded as UTF-8.
            params.add(new BasicNameValuePair("i", Encryption.Encrypt(GlobalVar.deviceId)));
            params.add(new BasicNameValuePair("r", Encryption.Encrypt(GlobalVar.regionDoc.getRegionId())));
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                str = EntityUtils.toString(httpResponse.getEntity());
            } else {
                str = "";
            }
        } catch (Exception e) {
        } finally {
            // The connection manager is shut down whether the request succeeded or threw;
            // httpClient stays null only if building the request failed first.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        System.out.println("str---------->" + str);
        try {
            JSONObject returnJson = new JSONObject(str);
            // info is itself a JSON string, parsed a second time for the three counts, while info2
            // is read from the outer object.
            if (returnJson.getString("succflag").equals("success")) {
                JSONObject obj = new JSONObject(returnJson.getString("info"));
                fragment.companionCount = obj.getString("companionCount");
                fragment.pendingText = obj.getString("ticketCount");
                fragment.pendingText2 = obj.getString("travelCount");

                fragment.pendingText3 = returnJson.getString("info2");
                fragment.handler.sendEmptyMessage(300);
            } else {
                fragment.handler.sendEmptyMessage(400);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment.handler.sendEmptyMessage(400);
        }
    }

}
