/*
 * Periodic BGService work. Each run handles the night reset of visited status, a download-list
 * report or heartbeat, the network location check, a possible recharge prompt and the remote
 * validity check. Each timed duty keeps its own timestamp in this task, so the timer period only
 * sets how often these gates are tested.
 */
package com.jf.andaotong.service;

import android.content.Intent;
import android.os.Bundle;

import com.jf.andaotong.communal.DownladListReport;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.WifiAdmin;
import com.jf.andaotong.ui.UCMapKey4;
import com.jf.andaotong.util.WebClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class ValidityCheckTask extends TimerTask {
    final BGService service;

	/**
	 * Starting at zero makes the report, the five-minute check and the hourly remote check due on
	 * the first run.
	 */
	private long lastValidityCheck=0,lastReportTime=0,currentTime=0;
	private long lastRemoteCheckTime=0;

	public ValidityCheckTask(BGService service) {
        this.service = service;
    }

	private void checkValidity() {
		// An empty region domain counts as invalid, and no request is sent.
		if(GlobalVar.regionDoc.getDomain().length()>0){
			String url=GlobalVar.regionDoc.getDomain()+"Rent/GetDeviceValidity";
			WebClient cWebClient=new WebClient(url,30000,30000);
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("i", Encryption.Encrypt(GlobalVar.deviceId)));
			nameValuePairs.add(new BasicNameValuePair("r", GlobalVar.regionDoc.getRegionId()));
			nameValuePairs.add(new BasicNameValuePair("p", GlobalVar.httppassward));
			try {
				Object result=cWebClient.post(nameValuePairs);
				if (result!=null && result instanceof String) {
					JSONObject jsonObject=new JSONObject(result.toString());
					// Only a reply with succflag equal to success, in any letter case, plus a
					// validity field changes state. Other replies or exceptions leave it as it
					// was.
					if (jsonObject.has("succflag") &&
							jsonObject.getString("succflag").equalsIgnoreCase("success")
							&& jsonObject.has("validity")) {
						synchronized (GlobalVar.handDevice) {
							GlobalVar.handDevice.setValidity(jsonObject.getInt("validity"));
						}

						// Validity 1 wakes a thread waiting on WIFiScan when the flag is false and
						// records the check with saveLastCheck. Any other value clears the flag.
						if(GlobalVar.handDevice.getValidity()==1){
							GlobalVar.isValid=true;
							synchronized (GlobalVar.WIFiScan) {
								if(GlobalVar.WIFiScan==false){
									GlobalVar.WIFiScan.notify();
								}
							}
							service.saveLastCheck();
						}else{
							GlobalVar.isValid=false;
							synchronized (GlobalVar.WIFiScan) {
								if(GlobalVar.WIFiScan==true){
									GlobalVar.WIFiScan=false;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(cWebClient!=null)
				cWebClient.release();
		}else{
			GlobalVar.isValid=false;
			synchronized (GlobalVar.WIFiScan) {
				if(GlobalVar.WIFiScan==true){
					GlobalVar.WIFiScan=false;
				}
			}
		}
	}

	@Override
    public void run() {
    	this.currentTime=System.currentTimeMillis();

    	// Catching every exception keeps it from leaving run, which would end the Timer's thread.
    	try {   

    		Calendar c=Calendar.getInstance();
    		c.setTime(new Date());  
            // Hours 0 to 4 form the reset window: the first run in it clears visited status once,
            // and any run outside it re-arms resetPending.
            if(c.get(Calendar.HOUR_OF_DAY)>=0 && c.get(Calendar.HOUR_OF_DAY)<=4){
            	if(BGService.resetPending){
    	      		WifiAdmin.mManagerBS.clearStatusVisited();
    	      		BGService.resetPending=false;
            	}
            }else{
            	BGService.resetPending=true;
            }

	      	// 发送状态报告
			if (!GlobalVar.downloadListFlag) {
				// 360000 ms is six minutes. While downloadListFlag is false, a report takes the
				// heartbeat's place at most that often; otherwise each run sends a heartbeat.
				if ((this.currentTime - this.lastReportTime) >= 360000L) {
					DownladListReport msg = new DownladListReport(37,
							(byte) 1, GlobalVar.deviceId,
							GlobalVar.regionDoc.getRegionId());
	    			synchronized (GlobalVar.sendQueue) {
	    				GlobalVar.sendQueue.add(msg);
					}
					this.lastReportTime = this.currentTime;
				} else {
					service.sendHeartBeat(this.currentTime);
				}
			} else {
		      	service.sendHeartBeat(this.currentTime);
			}
			//网络定位 - 定时检测室内外状态
			if(GlobalVar.mGPSManager!=null)
				GlobalVar.mGPSManager.checkStatusOfNetLocation();
	      	// 有效性检测
	  		if((System.currentTimeMillis()-this.lastValidityCheck)>=5*60*1000){
		      	this.lastValidityCheck=this.currentTime;
				if (!GlobalVar.handDevice.isValid()) {
					GlobalVar.isValid = false;
				} else {
					// Dividing by milliseconds per day compares epoch day numbers. After a prompt,
					// today moves one day ahead, so the difference is not zero again until the
					// next day.
					if ((System.currentTimeMillis() / (3600 * 24 * 1000))
							- (GlobalVar.today / (3600 * 24 * 1000)) == 0) {
						if ((currentTime - service.startTime)>= 5 * 60 * 1000){
							if (GlobalVar.handDevice.getDuration() > 3 * 3600) {
								// 租赁时长大于三小时才进行提醒
								if (GlobalVar.handDevice.reminderRecharge(7200)) {
									// 剩余达到两个小时自动提醒开通服务
									GlobalVar.today = GlobalVar.today + (3600 * 24 * 1000);
									Bundle bl = new Bundle();
									bl.putInt("state", 2);
									bl.putString("message", "是否开通景区自动指路讲解服务?");
									// A service context needs FLAG_ACTIVITY_NEW_TASK to start an
									// activity.
									Intent i = new Intent(service.getApplicationContext(), UCMapKey4.class);
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.addFlags(Intent.FLAG_FROM_BACKGROUND);
									i.putExtras(bl);
									service.startActivity(i);
								}
							}// end if(租赁时长>三小时)
						}// end if (当前时间距开机达到五分钟以上)
					}
				}// end if(isValid)
			}

			// The timestamp advances even when the check is skipped because the device is invalid
			// or busy, so a skipped check waits another hour.
			if((System.currentTimeMillis()-this.lastRemoteCheckTime)>=60*60*1000){
				this.lastRemoteCheckTime=this.currentTime;
				if(service.deviceValid && !service.busy) {
					checkValidity();
				}
			}
      	} catch (Exception E) {
            E.printStackTrace();
        }
    }
};
