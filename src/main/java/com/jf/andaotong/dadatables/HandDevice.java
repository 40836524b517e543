/*
 * Describes one handheld radio's account: identity, owner, billing counters, service period and
 * position. parseJSONString fills the fields from a JSON reply and checks it belongs to the
 * expected device; isValid, getDuration and reminderRecharge then work from the turn-on and expire
 * times it sets. Keys missing from the JSON leave their fields at previous or default values. The
 * Calendar getters return the stored objects, so changing a returned Calendar changes this device.
 */
package com.jf.andaotong.dadatables;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HandDevice {
	private String handDeviceId = "";      //对讲机id

	private String deviceowner = "";       //对讲机所有者

	private String deviceType = "";        //对讲机类型

	private int languageNo = 1;            //语言类型

	private String paymentMethod = "";     //充值方式

	private String chargingway = "";

	private int surplusPay = 0;            //剩余点数

	private int charges = 0;               //点数单价

	private int paidIn = 0;                //计次时每次的收费

	private String phoneNumber = "";       //电话号码

	private String nickname = "";          //昵称

	private String mobileCornet = "";

	/**
	 * Both times start at construction, so a fresh object gives a duration of about 0 and stops
	 * being valid almost at once, until real times are set.
	 */
	private Calendar turnonTime = Calendar.getInstance();         //开通时间

	private Calendar expireTime = Calendar.getInstance();         //失效时间

	private String servicePointId = "";    //服务点id

	private String lineId = "";            //当前巡检线路id

	private String teamId = "";            //车队id

	private String groupId = "";           //群组id

	private double rate = 1;             //倍率

	private double latitude;

	private double longitude;

	private int validity;                  //信用年限(月数)
    
    public HandDevice() {}
	
	public int getCharges() {
		return charges;
	}
	
	public String getChargingway() {
		return chargingway;
	}
	
	public String getDeviceType() {
		return deviceType;
	}
	
	public String getDeviceowner() {
		return deviceowner;
	}
	
	/**
	 * Whole seconds from turn-on to expiry, truncated by integer division; a one-day span gives
	 * 86400. Negative when expiry is before turn-on.
	 */
	public long getDuration() {
		return (this.expireTime.getTimeInMillis() - this.turnonTime.getTimeInMillis()) / 1000;
	}
	
	public Calendar getExpireTime() {
		return expireTime;
	}
	
	public String getGroupId() {
		return groupId;
	}
	
	public String getHandDeviceId() {
		return handDeviceId;
	}
	
	public int getLanguageNo() {
		return languageNo;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public String getLineId() {
		return lineId;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public String getMobileCornet() {
		return mobileCornet;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public int getPaidIn() {
		return paidIn;
	}
	
	public String getPaymentMethod() {
		return paymentMethod;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public double getRate() {
		return rate;
	}
	
	public String getServicePointId() {
		return servicePointId;
	}
	
	public int getSurplusPay() {
		return surplusPay;
	}
	
	public String getTeamId() {
		return teamId;
	}
	
	public Calendar getTurnonTime() {
		return turnonTime;
	}
	
	public int getValidity() {
		return validity;
	}
	
	/**
	 * True when the current time lies between turnonTime and expireTime, both ends included.
	 */
	public boolean isValid() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		return ((calendar.compareTo(this.turnonTime) >= 0) && (calendar.compareTo(this.expireTime) <= 0));
	}
	
	/**
	 * 从JSON字符串获取值.
	 * @param str JSON字符串
	 * @param deviceid 期望的对讲机id
	 * @return 成功解析返回true
	 */
	public boolean parseJSONString(String str, String deviceid) {
		boolean result = false;
		final SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		// A null string returns false without changing any field.
		if (str != null) {
			try {
				JSONObject jsonObject = new JSONObject(str);
				// handDeviceId is optional, but when present it must equal deviceid; otherwise
				// false is returned, with handDeviceId already overwritten. A null deviceid never
				// matches.
				if (jsonObject.has("handDeviceId")) {
					this.handDeviceId = jsonObject.getString("handDeviceId");
					if (!this.handDeviceId.equals(deviceid)) {
						return result;
					}
				}
				// deviceType, surplusPay and turnonTime are required; if one is missing false is
				// returned, but fields assigned before that point keep their new values.
				if (jsonObject.has("deviceType")) {
					this.deviceType = jsonObject.getString("deviceType");
				} else {
					return result;
				}

				if (jsonObject.has("surplusPay")) {
					this.surplusPay = jsonObject.getInt("surplusPay");
				} else {
					return result;
				}

				if (jsonObject.has("servicePointId")) {
					this.servicePointId = jsonObject.getString("servicePointId");
				}
				if (jsonObject.has("turnonTime")) {
					// Dashes become slashes so dash-separated dates match the slash patterns; text
					// longer than 10 characters is read as date plus time, otherwise as date only.
					String time = jsonObject.getString("turnonTime").trim().replace('-', '/');
					Calendar calendar = Calendar.getInstance();
					if (time.isEmpty()) {
						// An empty time falls back to a fixed far-off date; only year, month and
						// day are set, so the time of day stays the current one.
						calendar.set(2100, 12, 31);
					} else {
						try {
							if (time.length() > 10) {
								calendar.setTime(datetimeFormat.parse(time));
							} else {
								calendar.setTime(dateFormat.parse(time));
							}
						} catch (ParseException e) {
							calendar.set(2100, 12, 31);
						}
					}
					this.turnonTime = calendar;
				} else {
					return result;
				}

				// Unlike turnonTime, expireTime is optional; without it the previous expiry is
				// kept.
				if (jsonObject.has("expireTime")) {
					String time = jsonObject.getString("expireTime").trim().replace('-', '/');
					Calendar calendar = Calendar.getInstance();
					if (time.isEmpty()) {
						calendar.set(2100, 12, 31);
					} else {
						try {
							if (time.length() > 10) {
								calendar.setTime(datetimeFormat.parse(time));
							} else {
								calendar.setTime(dateFormat.parse(time));
							}
						} catch (ParseException e) {
							calendar.set(2100, 12, 31);
						}
					}
					this.expireTime = calendar;
				}

				// The JSON key is spelled nickName, with a capital N.
				if (jsonObject.has("nickName")) {
					this.nickname = jsonObject.getString("nickName");
				}

				if (jsonObject.has("groupId")) {
					this.groupId = jsonObject.getString("groupId");
				}

				if (jsonObject.has("mobileCornet")) {
					this.mobileCornet = jsonObject.getString("mobileCornet");
				}

				// Reached only when every required key was present; a JSONException, for example
				// from malformed text or a non-numeric surplusPay, leaves result false.
				result = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 检查是否需要提醒充值
	 * @param seconds 需要提醒的阀值（秒）
	 * @return 需要提醒充值返回true
	 */
	public boolean reminderRecharge(long seconds) {
		// Seconds left until expiry; with expiry 3600 s away and seconds = 7200 this returns true,
		// while an already expired device (surplustime of 0 or less) returns false.
		long surplustime = (this.expireTime.getTimeInMillis() - System.currentTimeMillis()) / 1000;
		if (surplustime > 0 && surplustime < seconds) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setCharges(int charges) {
		this.charges = charges;
	}
	
	public void setChargingway(String chargingway) {
		this.chargingway = chargingway;
	}
	
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	
	public void setDeviceowner(String deviceowner) {
		this.deviceowner = deviceowner;
	}

	public void setExpireTime(Calendar expireTime) {
		this.expireTime = expireTime;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setHandDeviceId(String handDeviceId) {
		this.handDeviceId = handDeviceId;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public void setLineId(String lineId) {
		this.lineId = lineId;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public void setMobileCornet(String mobileCornet) {
		this.mobileCornet = mobileCornet;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public void setPaidIn(int paidIn) {
		this.paidIn = paidIn;
	}
	
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public void setRate(double rate) {
		this.rate = rate;
	}
	
	public void setServicePointId(String servicePointId) {
		this.servicePointId = servicePointId;
	}
	
	public void setSurplusPay(int surplusPay) {
		this.surplusPay = surplusPay;
	}
	
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
	
	public void setTurnonTime(Calendar turnonTime) {
		this.turnonTime = turnonTime;
	}
	
	public void setValidity(int validity) {
		this.validity = validity;
	}
	
	public void setlanguageNo(int languageNo) {
		this.languageNo = languageNo;
	}
}
