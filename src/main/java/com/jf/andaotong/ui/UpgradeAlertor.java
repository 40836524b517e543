/*
 * Decides whether to prompt the user to upgrade the app or its data pack by comparing a current
 * and an online Version, and shows the matching dialog. The version code is compared first; only
 * when the online code is not higher are the data packs' update dates compared. Forced prompts
 * attach the positive-button listener after show(), so a click does not dismiss the dialog on its
 * own, and cancelling goes to a cancel or exit listener; optional prompts offer a "later" button
 * instead. The last dialog shown is kept in alertDialog so that isAlerting and release can query
 * or dismiss it.
 */
package com.jf.andaotong.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.jf.andaotong.entity.DataPackInfo;
import com.jf.andaotong.entity.Version;

import java.util.Date;

/**
 * 版本或数据升级提醒类
 */
public class UpgradeAlertor {	
	/**
	 * 应用程序上下文
	 */
	Context context = null;
	/**
	 * 当前版本
	 */
	private Version currentVersion = null;
	/**
	 * 在线版本
	 */
	Version onlineVersion = null;
	
	/**
	 * 版本或数据升级提醒对话框
	 */
	private AlertDialog alertDialog = null;
	
	/**
	 * 更新程序SD下载
	 */
	DownloadToUpgrader downloader = null;
	
	/**
	 * 普通提示框
	 */
	private Toast toast = null;
	
	/**
	 * 构造方法
	 * @param ctx 应用程序上下文
	 * @param currentVer 当前版本
	 * @param onlineVer 在线版本
	 */
	public UpgradeAlertor(Context ctx, Version currentVer, Version onlineVer){
		// All three arguments are required because checkAndUpgrade dereferences them without
		// further checks.
		if(ctx == null){
			throw new NullPointerException("Context无效");
		}
		if(currentVer == null){
			throw new NullPointerException("currentVersion无效");
		}
		if(onlineVer == null){
			throw new NullPointerException("OnlineVersion无效");
		}
		this.context = ctx;
		this.currentVersion = currentVer;
		this.onlineVersion = onlineVer;
	}
	
	/**
	 * 显示普通提示框
	 * @param message 提示框文本
	 */
	private void showToast(String message){		
		// One Toast is reused, so a repeated tip replaces the text instead of queuing another
		// toast.
		if(toast == null){
			toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		}else{
			toast.setText(message);
		}
		toast.show();
	}
	
	/**
	 * 阻止显示普通提示框
	 */
	public void cancelTip(){
		if(toast != null){
			toast.cancel();
		}
	}
	
	/**
	 * 检查版本或数据升级提醒
	 * @param tipIfLatest 是否给出已是最新提醒
	 * @return true：已弹出非强制升级提醒或已是最新；false：SD卡未安装或需强制升级
	 */
	public boolean checkAndUpgrade(boolean tipIfLatest){
		// Stays false when the SD card is not mounted and for both forced prompts; optional
		// prompts and the up-to-date case set it to true.
		boolean ret = false;				
		
		//SD卡未安装
		if(!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){			
			// Nothing is shown to the user in this case; the caller only sees the false result.
			Log.i("UpgradeAlertor", "版本或数据升级提醒失败，" + "SD卡未安装");			
		}else if(currentVersion.getVersionCode() < onlineVersion.getVersionCode()){
			// Example: current code 3 and online code 5 with the force flag set gives the blocking
			// dialog and a false result.
			if(onlineVersion.isForceUpdating()){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("新版本提醒");
				builder.setMessage(onlineVersion.getMessage());
				builder.setPositiveButton("立即升级", null);
				builder.setOnCancelListener(new UpgradeAlertorCancelListener(this));
				alertDialog = builder.show();
				// getButton only returns the button once the dialog is shown, so this must follow
				// show(); replacing its click listener is what keeps the forced dialog open.
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new UpgradeAlertorVersionClickListener(this));
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("新版本提醒");
				builder.setMessage(onlineVersion.getMessage());
				builder.setPositiveButton("立即升级", new UpgradeAlertorNotifyClickListener(this));
				builder.setNegativeButton("稍后再说", null);
				alertDialog = builder.show();
				ret = true;
			}
		}else{
			// Reached when the online version code is equal or lower; the data packs then decide,
			// and missing pack info or a missing date throws NullPointerException.
			DataPackInfo curDPI = currentVersion.getDataPackInfo();
			if(curDPI == null){
				throw new NullPointerException("当前DataPackInfo无效");
			}
			DataPackInfo onlineDPI = onlineVersion.getDataPackInfo();
			if(onlineDPI == null){
				throw new NullPointerException("在线用于更新的DataPackInfo无效");
			}
			Date curDate = curDPI.getUpdatedDate();
			if(curDate == null){
				throw new NullPointerException("当前更新时间无效");
			}
			Date onlineDate = onlineDPI.getUpdatedDate();
			if (onlineDate == null) {
				throw new NullPointerException("在线用于更新时间无效");
			}
			// Only a strictly later online date prompts; equal dates count as up to date.
			if(curDate.before(onlineDate)){
				DataPackInfo info = onlineVersion.getDataPackInfo();
				if(info != null){
					if(info.isForceUpdating()){
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("新数据提醒");
						builder.setMessage(info.getMessage());
						builder.setPositiveButton("立即更新", null);
						builder.setOnCancelListener(new UpgradeAlertorExitListener(this));
						alertDialog = builder.show();
						alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new UpgradeAlertorDataPackClickListener(this));
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("新数据提醒");
						builder.setMessage(info.getMessage());
						builder.setPositiveButton("立即更新", new UpgradeAlertorDataPackNotifyListener(this));
						builder.setNegativeButton("稍后再说", null);
						alertDialog = builder.show();
						ret = true;
					}
				}
			}else{
				// The toast appears only when the caller asked for it, but the result is true
				// either way.
				if (tipIfLatest) {
					showToast("当前已是最新版本");
				}
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * 判断是否正在提醒
	 * @return true：正在提醒 ；false:未在提醒
	 */
	public boolean isAlerting(){
		// False until checkAndUpgrade has shown a dialog.
		if(alertDialog == null){
			return false;
		}else{
			return alertDialog.isShowing();
		}		
	}
	
	/**
	 * 释放本对象中的资源
	 */
	public void release(){
		if(alertDialog != null){
			alertDialog.dismiss();
		}
	}
	
	/**
	 * 设置当前版本
	 * @param ver 当前版本
	 */
	public void setCurrentVersion(Version ver){
		// Same non-null rule as the constructor; the new value takes effect at the next
		// checkAndUpgrade call.
		if(ver == null){
			throw new NullPointerException("currentVersion无效");
		}
		this.currentVersion = ver;
	}
	
	/**
	 * 设置在线版本
	 * @param ver 在线版本
	 */
	public void setOnlineVersion(Version ver){
		if(ver == null){
			throw new NullPointerException("OnlineVersion无效");
		}
		this.onlineVersion = ver;
	}
}
