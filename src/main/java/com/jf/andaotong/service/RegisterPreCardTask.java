/*
 * Registers a prepaid card with the server on a worker thread, retrying every 10 seconds. It stops
 * on success, on cancellation, or after about three hours. On success it stores the card's turn-on
 * and expiry times in the global hand device and marks the device paid, and also valid if the hand
 * device reports so. It then saves free hours and check time to preferences and writes the times
 * to the database. The service's registering flag is set when the work starts and cleared in
 * onPostExecute.
 */
package com.jf.andaotong.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class RegisterPreCardTask extends AsyncTask<String, Integer, Double> {
	final BGService service;

	RegisterPreCardTask(BGService bgService) {
		service = bgService;
	}

	// 保存配置信息
	private synchronized void saveConfig() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		try {
			Context mContext = service.getApplicationContext();
			SharedPreferences sp = mContext.getSharedPreferences("ADTConfig",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("freeHours", GlobalVar.freeHours);
			if (GlobalVar.checkTime != null) {
				editor.putString("checkTime",
						dateFormat.format(GlobalVar.checkTime.getTime()));
			}
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerPreCard(String mPreCard) {
		int doResult = 0;
		long start = System.currentTimeMillis();
		// deviceValid becomes true before any request is made, so it holds even if registration
		// never succeeds.
		service.deviceValid = true;
		// The deadline is 1800000 × 6 = 10,800,000 ms, or three hours. It is checked only before
		// each attempt, so the last attempt may finish later. cancel(true) interrupts the sleep
		// below, and the loop then exits at this check.
		while ((System.currentTimeMillis() - start < (long) 1800000 * 6)
				&& (doResult == 0) && (!isCancelled())) {
			HttpClient httpclient = null;
			try {
				String registerPreCardMethod = GlobalVar.configIP.getDomain()
						+ "HandDevice/RegisterPreCardMethod";

				HttpPost httpRequest = new HttpPost(registerPreCardMethod);
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				// Region id, device id and card code are sent encrypted. Language and coordinates
				// are sent as plain strings.
				params.add(new BasicNameValuePair("reg", Encryption
						.Encrypt(GlobalVar.regionDoc.getRegionId())));
				params.add(new BasicNameValuePair("im", Encryption
						.Encrypt(GlobalVar.deviceId)));
				params.add(new BasicNameValuePair("cpd", Encryption
						.Encrypt(mPreCard)));
				params.add(new BasicNameValuePair("lag", String
						.valueOf(GlobalVar.handDevice.getLanguageNo())));
				params.add(new BasicNameValuePair("xP", String
						.valueOf(GlobalVar.handDevice.getLongitude())));
				params.add(new BasicNameValuePair("yP", String
						.valueOf(GlobalVar.handDevice.getLatitude())));

				httpclient = new DefaultHttpClient();
				HttpParams httpParams = httpclient.getParams();
				if (httpParams != null) {
					// 30-second connect and read timeouts bound each attempt.
					httpParams.setParameter("http.connection.timeout", 30000);
					httpParams.setParameter("http.socket.timeout", 30000);
				}
				httpRequest
						.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String jsonStr = EntityUtils.toString(httpResponse
							.getEntity());
					JSONObject json = new JSONObject(jsonStr);
					String successFlag = json.getString("succflag");

					// A non-200 status, a flag other than "success", or a JSON error leaves
					// doResult at 0, so the loop waits and retries.
					if (successFlag.equals("success")) {
						JSONObject info = json.getJSONObject("info");
						String turnonTime = info.getString("turnonTime").trim();
						String expireTime = info.getString("expireTime").trim();

						// Dashes are turned into slashes so that either separator parses with the
						// yyyy/MM/dd pattern below.
						turnonTime = turnonTime.replace('-', '/');
						expireTime = expireTime.replace('-', '/');

						GlobalVar.payed = true;
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy/MM/dd HH:mm:ss", Locale.getDefault());
						Calendar tempTurnonTime = Calendar.getInstance();
						Calendar tempExpireTime = Calendar.getInstance();
						// If parsing fails, the calendar keeps the current time from getInstance,
						// and the rest of the success path still runs.
						try {
							tempTurnonTime.setTime(dateFormat.parse(turnonTime));
							tempExpireTime.setTime(dateFormat.parse(expireTime));
						} catch (ParseException e) {
							e.printStackTrace();
						}

						GlobalVar.handDevice.setTurnonTime(tempTurnonTime);
						GlobalVar.handDevice.setExpireTime(tempExpireTime);
						// The database gets minute precision, yyyy-MM-dd HH:mm, so seconds are
						// dropped.
						dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
								Locale.getDefault());
						turnonTime = dateFormat.format(tempTurnonTime.getTime());
						expireTime = dateFormat.format(tempExpireTime.getTime());
						GlobalVar.rechargeTime = Calendar.getInstance();
						GlobalVar.rechargeTime.setTimeInMillis(System
								.currentTimeMillis());
						// Validity is judged by the hand device after its new times are set. Only
						// then are free hours reset to 0 and checkTime set to now.
						if (GlobalVar.handDevice.isValid()) {
							GlobalVar.isValid = true;
							GlobalVar.freeHours = 0;
							if (GlobalVar.checkTime == null) {
								GlobalVar.checkTime = Calendar.getInstance();
							}
							GlobalVar.checkTime.setTimeInMillis(System
									.currentTimeMillis());
						}

						saveConfig();

						synchronized (DBOpenHelper.dbFlag) {
							try {
								SQLiteDatabase db = DBOpenHelper
										.getWriteDatabase();
								String strsql = "UPDATE handDevice SET turnonTime = '"
										+ turnonTime
										+ "', expireTime = '"
										+ expireTime
										+ "';";
								db.execSQL(strsql);
								System.out.println(strsql);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// doResult is set inside the lock even when the database write threw,
							// so a server success ends the loop either way.
							doResult = 1;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The connection manager is shut down after every attempt, successful or not, so
				// each retry builds a new client.
				if (httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
			if (doResult == 0) {
				try {
					Thread.sleep(10000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// The real task处理
	protected Double doRegister(String... params) {
		try {
			// Set on the worker thread. onRegisterFinished clears it on the main thread after the
			// work returns.
			service.registering = true;
			registerPreCard(params[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0.0;
	}

	// result （thread return）of doRegister is passed to me
	protected void onRegisterFinished(Double result) {
		super.onPostExecute(result);
		service.registering = false;
	}

	@Override
	protected Double doInBackground(String... params) {
		return doRegister(params);
	}

	@Override
	protected void onPostExecute(Double result) {
		onRegisterFinished(result);
	}
}
