/*
 * Background thread that confirms a ticket order with the server. It posts 100 to the activity's
 * handler on success, or 200 on any other reply or a response that cannot be read.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         确认交易的线程处理
 */
class TouristConfirmThread extends Thread {

    final Myadt_TouristGetcode activity;

    TouristConfirmThread(Myadt_TouristGetcode activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        // 域名
        String confurl = GlobalVar.configIP.getDomain() + "Pay/TouristConfirming";
        // 补全域名
        if (!confurl.startsWith("http")) {
            String fishurl = "http://" + confurl;
            confurl = fishurl;
        }
        // 上传的参数：订单号，设备号，购票种类
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The order number and device id are encrypted, while the ticket kind goes as plain
        // digits.
        params.add(new BasicNameValuePair("od", Encryption
                .Encrypt(activity.orderNumber)));
        params.add(new BasicNameValuePair("im", Encryption
                .Encrypt(GlobalVar.deviceId)));
        params.add(new BasicNameValuePair("ot", String
                .valueOf(activity.ticketKind)));
        // 回复
        String reponseMSG = NetUtil.getResponseForPost(confurl, params, null);
        // 处理回应
        try {
            // Text that is not JSON, or a reply without succflag, throws JSONException and maps to
            // 200.
            JSONObject json = new JSONObject(reponseMSG);
            if (json.getString("succflag").equals("success")) {
                activity.handler.sendEmptyMessage(100);
            }
            else {
                activity.handler.sendEmptyMessage(200);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(200);
        }
    }
}
