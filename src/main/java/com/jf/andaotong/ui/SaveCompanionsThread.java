/*
 * Copies each companion in GlobalVar.companionlist into the companioninfos table on a background
 * thread, holding DBOpenHelper.dbFlag for the whole pass. Each companion is inserted first. If the
 * insert throws, the row with the matching cornet is updated instead, using the same name, group
 * id, imei and coordinates.
 */
package com.jf.andaotong.ui;

import android.database.sqlite.SQLiteDatabase;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;

class SaveCompanionsThread extends Thread {
	
	final Myadt_tongban tongban;
	
	SaveCompanionsThread(Myadt_tongban tongban) {
		this.tongban = tongban;
	}

	@Override
	public void run() {
		super.run();
		synchronized (DBOpenHelper.dbFlag) {
			SQLiteDatabase database = null;
			try {
				database = DBOpenHelper.getWriteDatabase();// 获取可写数据库实例
				if(GlobalVar.companionlist.size() > 0){
					GlobalVar.companionlist.get(0).getGroupId();
					for (int i = 0; i < GlobalVar.companionlist.size(); i++) {
						// This per-companion try stops one failing row from ending the loop. Only
						// a failure outside it, such as getting the database, ends the pass early.
						try {
							// Group id, name and imei are bound as strings via String.valueOf, and
							// the name is stored in the memo column. Cornet and the coordinates
							// are bound as their getters return them.
							database.execSQL("INSERT INTO companioninfos (cornet,groupId,memo,imei,longitude,latitude) " +
									"VALUES (?,?,?,?,?,?);", new Object[] {
										GlobalVar.companionlist.get(i).getCornet(),
										String.valueOf(GlobalVar.companionlist.get(i).getGroupId()),
										String.valueOf(GlobalVar.companionlist.get(i).getName()),
										String.valueOf(GlobalVar.companionlist.get(i).getImeid()),
										GlobalVar.companionlist.get(i).getLocationX(),
										GlobalVar.companionlist.get(i).getLocationY() });
						} catch (Exception e) {
							// 插入失败（记录已存在）时改为更新
							e.getLocalizedMessage();
							try {
								database.execSQL("UPDATE companioninfos SET " +
										 "memo = ?" +
										 ",groupId = ?" +
										 ",longitude = ?" +
										 ",latitude = ?" +
										 ",imei = ?" +
										 " WHERE cornet = ?;", new Object[] {
										 String.valueOf(GlobalVar.companionlist.get(i).getName()),
										 String.valueOf(GlobalVar.companionlist.get(i).getGroupId()),
										 GlobalVar.companionlist.get(i).getLocationX(),
										 GlobalVar.companionlist.get(i).getLocationY(),
										 String.valueOf(GlobalVar.companionlist.get(i).getImeid()),
										 GlobalVar.companionlist.get(i).getCornet() });
							} catch (Exception ee) {
								ee.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
