/*
 * Background thread that sends a recharge request for a scanned QR code and reports the outcome to
 * the activity that scanned it. It splits activity.id into three parts and encrypts them together
 * with the city and device ids. It posts these as a UTF-8 form. On a success reply it parses the
 * start and expiry times and stores them in GlobalVar.handDevice and the handDevice table. It also
 * sets the shared paid and valid flags. Outcomes go to activity.resultRunner as what-codes: 100
 * for success, 500 for any other succflag, and 200 for a request or parsing failure, each followed
 * by 400.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 *         包月卡充值的线程处理
 */
class BuyGroupFeeThread extends Thread {

    /**
     * Supplies the scanned id and the result handler, and owns the paying flag this thread holds
     * true while it runs.
     */
    final Myadt_Getcoderesult_Activity activity;

    BuyGroupFeeThread(Myadt_Getcoderesult_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        // 正在充值标志位
        activity.paying = true;
        // 二维码都是xxx/xx/xx的形式
        String[] codeArray = activity.id.split("/");
        // 地址路径执行充值方法
        String posturl = GlobalVar.configIP.getDomain()
                + "HandDevice/GetBuyGroupFeeByImei";
        // The URL is built before the try, while the client and parameters are used inside it, so
        // most failures are reported through the catch.
        HttpPost request = new HttpPost(posturl);
        // Created before the try so the finally block can shut down its connection manager on
        // every exit from the try.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // 上传参数
            List<NameValuePair> reqParaSended = new ArrayList<NameValuePair>();
            // A code shaped a/b/c splits into three parts; one with fewer parts fails here or at
            // codeArray[2], and the catch reports that as 200.
            reqParaSended.add(new BasicNameValuePair("oreg",
                    Encryption.Encrypt(codeArray[0])));// 运营商id
            reqParaSended.add(new BasicNameValuePair("oId",
                    Encryption.Encrypt(codeArray[1])));// 二维码上的id
            reqParaSended.add(new BasicNameValuePair("oim",
                    Encryption.Encrypt(codeArray[2])));// 设备id
            reqParaSended.add(new BasicNameValuePair("reg",
                    Encryption.Encrypt(GlobalVar.regionDoc.getRegionId())));// 城市id
            reqParaSended.add(new BasicNameValuePair("im",
                    Encryption.Encrypt(GlobalVar.deviceId)));// 安导通的设备id
            // 上传及返回参数编码
            // Both timeouts are 60000 ms (60 s); if the client has no params the defaults stay.
            HttpParams httpParams = httpClient.getParams();
            if (httpParams != null) {
                httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
                httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
            }
            // The five values are sent as an application/x-www-form-urlencoded body in UTF-8.
            request.setEntity(new UrlEncodedFormEntity(reqParaSended, HTTP.UTF_8));
            // 得到回应
            HttpResponse reponse = httpClient.execute(request);
            // 请求成功
            if (reponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 读取回应
                String reponseMSG = EntityUtils.toString(reponse.getEntity());
                // 输出到控制台，调试观看
                System.out.println("充值卡充值" + reponseMSG);
                // A body that is not JSON, or one without succflag, throws JSONException and is
                // reported as 200 by the catch, not 500.
                JSONObject json = new JSONObject(reponseMSG);
                // 如果是成功标志
                if (json.getString("succflag").equals("success")) {
                    // A success reply without info, turnonTime or expireTime also ends in the
                    // catch as 200.
                    JSONObject jsonInfo = json.getJSONObject("info");
                    // 起始、截止时间重新串
                    String strTurnonTime = jsonInfo.getString("turnonTime");
                    // Dashes become slashes so the text matches the parse pattern below; a value
                    // shaped yyyy-MM-dd HH:mm:ss turns into yyyy/MM/dd HH:mm:ss.
                    strTurnonTime = strTurnonTime.trim().replace('-', '/');
                    String strExpireTime = jsonInfo.getString("expireTime");
                    strExpireTime = strExpireTime.trim().replace('-', '/');
                    // 告诉整个系统已被充值
                    GlobalVar.payed = true;
                    // 解析下来的格式
                    @SuppressWarnings("SimpleDateFormat")
                    SimpleDateFormat formatset = new SimpleDateFormat(
                            "yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                    // 日历对象
                    Calendar turnonTime = Calendar.getInstance();
                    Calendar expireTime = Calendar.getInstance();
                    // Calendar.getInstance holds the current time. If either time fails to parse,
                    // the exception ends in the outer catch as 200.
                    turnonTime.setTime(formatset.parse(strTurnonTime));
                    expireTime.setTime(formatset.parse(strExpireTime));
                    // 重新写入时间
                    GlobalVar.handDevice.setTurnonTime(turnonTime);
                    // The shared device object receives the new times before the isValid check and
                    // the table update below.
                    GlobalVar.handDevice.setExpireTime(expireTime);
                    // 输出格式
                    @SuppressWarnings("SimpleDateFormat")
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm", Locale.getDefault());
                    // 字符串
                    String strTurnontime = format.format(turnonTime.getTime());
                    // Stored strings use yyyy-MM-dd HH:mm, so any seconds from the server are
                    // dropped in the table.
                    String strExpiretime = format.format(expireTime.getTime());
                    // 充值时间
                    GlobalVar.rechargeTime = Calendar.getInstance();
                    // The recharge time comes from the local clock when the reply is handled, not
                    // from the server.
                    GlobalVar.rechargeTime.setTimeInMillis(System
                            .currentTimeMillis());
                    // 验证结果
                    if (GlobalVar.handDevice.isValid()) {
                        // isValid is only raised here; a device that fails the check leaves the
                        // flag at its previous value.
                        GlobalVar.isValid = true;
                    }
                    // 更新数据库
                    synchronized (DBOpenHelper.dbFlag) {
                        // Locking dbFlag keeps this write from interleaving with other database
                        // code that locks the same object, such as the SOS phone lookup.
                        try {
                            // There is no WHERE clause, so the two columns are set on every row of
                            // handDevice.
                            DBOpenHelper
                                    .getWriteDatabase()
                                    .execSQL(
                                            "UPDATE handDevice SET turnonTime=?,expireTime=?",
                                            new String[]{strTurnontime,
                                                    strExpiretime});
                        } catch (Exception e) {
                            // A failed write is only logged; the thread still reports 100, and the
                            // in-memory times stay updated.
                            e.printStackTrace();
                        }
                    }
                    activity.resultRunner.sendEmptyMessage(100);// 充值并验证成功
                } else {
                    activity.resultRunner.sendEmptyMessage(500);// 充值失败
                }
            } else {
                activity.resultRunner.sendEmptyMessage(200);// 请求失败
            }
            activity.paying = false;
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from indexing the code, the network, JSON access and date parsing all
            // arrive here and are reported as 200.
            activity.resultRunner.sendEmptyMessage(200);// 请求失败
        } finally {
            // Every outcome message sent from the try is followed by 400, and paying is cleared
            // even after an exception.
            activity.resultRunner.sendEmptyMessage(400);// 取消等待消息
            activity.paying = false;
            // Releases the client's connections whether or not the request succeeded.
            httpClient.getConnectionManager().shutdown();
        }// -------------Try----------------------End
    }// ------------Run-----------------------End
}
