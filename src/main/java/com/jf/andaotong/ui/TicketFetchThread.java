/*
 * Fetches ticket information for the spot shown in MustGoSpotDetailAct and reports the outcome to
 * activity.handler, which MustGoSpotDetailHandler processes. The parsed data is stored in
 * activity.ticketInfo before the message is sent, so the handler can use it on code 10; code 20
 * covers non-200 responses and any exception. The client's connection manager is shut down on
 * every path.
 */
package com.jf.andaotong.ui;

import android.os.Message;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.util.ParseJsonMulti;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

class TicketFetchThread extends Thread {
    final MustGoSpotDetailAct activity;

    TicketFetchThread(final MustGoSpotDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = new Message();
        HttpPost httpPost = new HttpPost(GlobalVar.regionDoc.getDomain()
                + "Spot/GetScenicTicketMethod");
        HttpClient httpClient = new DefaultHttpClient();
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Region, device and spot ids are encrypted, while the spot type is sent as plain
            // text.
            params.add(new BasicNameValuePair("r", Encryption
                    .Encrypt(GlobalVar.regionDoc.getRegionId())));
            params.add(new BasicNameValuePair("i", Encryption
                    .Encrypt(GlobalVar.deviceId)));
            params.add(new BasicNameValuePair("s", Encryption
                    .Encrypt(activity.spot.getSpotId())));
            params.add(new BasicNameValuePair("sp", activity.spot
                    .getSpotType()));

            // Both connecting and waiting for data give up after 15000 ms, so a stalled server
            // ends in the exception path and code 20.
            httpClient.getParams()
                    .setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
            httpClient.getParams()
                    .setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {

                String strResponse = EntityUtils.toString(httpResponse
                        .getEntity());
                System.out.println(strResponse);
                // Spots whose type is 演艺 go through parseJsonMultiEntertainmentType2 and every
                // other type through parseJson; either result replaces ticketInfo.
                if (activity.spot.getSpotType().equals("演艺")) {
                    activity.ticketInfo = ParseJsonMulti
                            .parseJsonMultiEntertainmentType2(strResponse);
                } else {
                    activity.ticketInfo = ParseJsonMulti
                            .parseJson(strResponse);
                }
                msg.what = 10;// 获取门票信息成功
            } else {
                msg.what = 20;// 获取门票信息失败
            }
            activity.handler.sendMessage(msg);

        } catch (Exception e) {
            // A parse error after a 200 also lands here before msg.what is set, so it is reported
            // with failure code 20.
            e.printStackTrace();
            msg.what = 20;// 获取门票信息失败
            activity.handler.sendMessage(msg);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        super.run();
    }

}
