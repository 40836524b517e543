/*
 * Turns a scenic-spot arrival into playback. play_mp3 reads the spot's download status, names,
 * storage folder, follow-up voices, background music and photos from SQLite and builds local file
 * paths from them. It drops any path whose file is absent, broadcasts a player command, opens a
 * player or map screen, and then marks the spot visited. When the spot's content is not downloaded
 * and test mode is off, the first arrival instead queues a reminder picture and sound from the
 * shared others folder. play_mp4 resolves one video or advert file and opens the video player if
 * that file exists. Every database access holds the DBOpenHelper.dbFlag lock; in play_mp3, the
 * file checks and screen launches happen between its two locked sections.
 */
package com.jf.andaotong.service;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.ScenicArrived;
import com.jf.andaotong.communal.TimerTaskWiFi;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.map.SpotMapActivity;
import com.jf.andaotong.util.Utilities;
import com.jf.andaotong.videoplayer.Mp3playActivity;
import com.jf.andaotong.videoplayer.VideoplayActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Process_message07 extends ContextWrapper {
	private Context context = null;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Formats the arrivalTime value written at the end of play_mp3.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public Process_message07(Context base) {
		super(base);
		this.context = base;
	}

	/**
	 * type 1 puts kouboFileName under audios, and any other value puts it under adverts.
	 * sc_playUROM true leaves out the kouboFileName audio and all follow voices. spotid and
	 * strRelatingId, concatenated, key the followVoices and spotPhotos rows. mp3FileName and
	 * kouboFileName must not be null: isEmpty on null throws inside the try and ends the lookup
	 * early.
	 */
	public void play_mp3(String spotid, String kouboFileName,
			String strRelatingId, int type, String mp3FileName,
			boolean sc_playUROM) {
		final StringBuilder strbmediafilefull = new StringBuilder(60);
		final StringBuilder sbfileName = new StringBuilder(100);
		final StringBuilder sbfullpath = new StringBuilder(300);

		String jingdianname = "";
		String jingquname = "";
		SQLiteDatabase sdb = null;
		String mediafilepath = "";
		ArrayList<String> mp3path = new ArrayList<String>();
		ArrayList<String> piclist = new ArrayList<String>();

		final int SCENIC_ARRIVED_VIEDO = 1;
		android.util.Log.d("process_7:", "play_mp3_begin");
		
		// Download status, folder and background music are looked up by this extension-stripped
		// id. The name query, the combined relating key and the visited update use spotid as
		// passed.
		String strSpotId = Utilities.removeExtension(spotid);

		synchronized (DBOpenHelper.dbFlag) {
			sdb = DBOpenHelper.getReadDatabase();
			// Without a database nothing plays, and the visited update below is skipped too.
			if (sdb == null)
				return;

			Cursor cursor = null;
			try {
				boolean haveDownloaded = false;

				cursor = sdb
						.rawQuery(
								"select downloadStatus from scenespots where spotId=? and downloadStatus=?",
								new String[] { strSpotId, "1" });

				// Any row with downloadStatus 1 counts as downloaded.
				haveDownloaded = cursor.getCount() > 0;
				cursor.close();
				// The normal branch runs when content is downloaded or when TESTMODE is on, so
				// test mode plays from the spot folder even without a download.
				if (!haveDownloaded && !TimerTaskWiFi.TESTMODE) {

					// Only the first ScenicArrived matching the id is considered. Marking it
					// arrived queues the reminder once; later arrivals leave both lists empty, so
					// nothing plays, but the spot is still marked visited.
					for (int i = 0; i < GlobalVar.scenicArrivedList.size(); i++) {
						final ScenicArrived scenicArrived = (ScenicArrived) GlobalVar.scenicArrivedList
								.get(i);
						if (scenicArrived.equalSpotId(strSpotId)) {
							if (!scenicArrived.isArrived()) {
								scenicArrived.setArrived(true);
								jingdianname = "";
								jingquname = "导览文件下载说明";

								// Reminder files live in sdcardroot/adtapp/others/, outside any
								// spot folder.
								sbfullpath.setLength(0);
								sbfullpath.append(GlobalVar.sdcardroot);
								sbfullpath.append(File.separator);
								sbfullpath.append("adtapp");
								sbfullpath.append(File.separator);
								sbfullpath.append("others");
								sbfullpath.append(File.separator);

								piclist.clear();
								piclist.add(sbfullpath.toString()
										+ "reminder.jpg");
								mp3path.clear();
								mp3path.add(sbfullpath.toString()
										+ "reminder.mp3");
							}
							break;
						}
					}
				} else {

					cursor = sdb
							.rawQuery(
									"select name,belongTo,visited,spotType from scenespots where spotId=?",
									new String[] { spotid });

					// Only the first row is read; a missing or null name or belongTo becomes an
					// empty string.
					if (cursor.moveToNext()) {
						jingdianname = cursor.getString(0);
						if (jingdianname != null) {
							jingdianname = jingdianname.trim();
						} else {
							jingdianname = "";
						}
						
						jingquname = cursor.getString(1);
						if (jingquname != null) {
							jingquname = jingquname.trim();
						} else {
							jingquname = "";
						}
					}
					
					cursor.close();

					cursor = sdb
							.rawQuery(
									"select folder from scenicFolders where spotId=?",
									new String[] { strSpotId });
					// If no folder row exists, sbfullpath stays empty and every path below starts
					// at audios/ or images/ with no storage root.
					if (cursor.moveToNext()) {
						String strFolder = cursor.getString(0);
						if (strFolder == null) {
							strFolder = "";
						} else {
							strFolder = strFolder.trim();
						}
						// scenicfolder
						sbfullpath.setLength(0);
						sbfullpath.append(GlobalVar.sdcardroot);
						sbfullpath.append(File.separator);
						sbfullpath.append("adtapp");
						sbfullpath.append(File.separator);
						sbfullpath.append(strFolder);
						sbfullpath.append(File.separator);
					}
					cursor.close();
					
					if (!mp3FileName.isEmpty()) {
						sbfileName.setLength(0);
						sbfileName.append(sbfullpath);
						sbfileName.append("audios");
						sbfileName.append(File.separator);

						// A stored file name is mapped by upper-casing the part before the last
						// dot with the default locale, passing it to Encryption.Encrypt and
						// re-adding the extension, so intro.mp3 becomes Encrypt("INTRO") + ".mp3".
						// A name with no dot, or whose only dot comes first, is used unchanged
						// because nIndex must be above 0.
						int nIndex = mp3FileName.lastIndexOf('.');
						if (nIndex > 0) {
							sbfileName.append(Encryption.Encrypt(
									mp3FileName.substring(0, nIndex)
											.toUpperCase(Locale.getDefault()))
									+ mp3FileName.substring(nIndex));
						} else {
							sbfileName.append(mp3FileName);
						}

						mp3path.add(sbfileName.toString());
						android.util.Log.d("mp3:", mp3FileName);
					}

					// 口播的音频
					if (!kouboFileName.isEmpty()) {
						sbfileName.setLength(0);

						// Type 1 looks for the spoken audio beside the other audio files; any
						// other type looks in the adverts folder.
						if (type == SCENIC_ARRIVED_VIEDO) {
							sbfileName.append(sbfullpath);
							sbfileName.append("audios");
							sbfileName.append(File.separator);
						} else {
							sbfileName.append(sbfullpath);
							sbfileName.append("adverts");
							sbfileName.append(File.separator);
						}

						int nIndex = kouboFileName.lastIndexOf('.');
						if (nIndex > 0) {
							sbfileName.append(Encryption.Encrypt(kouboFileName
									.substring(0, nIndex).toUpperCase(
											Locale.getDefault()))
									+ kouboFileName.substring(nIndex));
						} else {
							sbfileName.append(kouboFileName);
						}

						// Held aside rather than added now, so sc_playUROM can decide whether it
						// joins the list after the main mp3.
						mediafilepath = sbfileName.toString();
					}

					// When sc_playUROM is false, the audio order is: main mp3, spoken audio,
					// follow voices by seqNo, then the background track.
					if (!sc_playUROM) {
						if (!mediafilepath.isEmpty()) {
							mp3path.add(mediafilepath);
							android.util.Log.d("mp3:", kouboFileName);
						}

						cursor = sdb
								.rawQuery(
										"select mediaFile,delay from followVoices where relatingId=? order by seqNo",
										new String[] { spotid + strRelatingId });
						while (cursor.moveToNext()) {
							String strmedia = cursor.getString(0);
							if (strmedia != null) {
								strmedia = strmedia.trim();
							} else {
								strmedia = "";
							}
							if (!strmedia.isEmpty()) {
								strbmediafilefull.setLength(0);
								strbmediafilefull.append(sbfullpath);
								strbmediafilefull.append("audios");
								strbmediafilefull.append(File.separator);

								int nIndex = strmedia.lastIndexOf('.');
								if (nIndex > 0) {
									strbmediafilefull.append(Encryption
											.Encrypt(strmedia.substring(0,
													nIndex).toUpperCase(
													Locale.getDefault())));
									strbmediafilefull.append(strmedia
											.substring(nIndex));
								} else {
									strbmediafilefull.append(strmedia);
								}
								mp3path.add(strbmediafilefull.toString());
							}
						}
						cursor.close();
					}

					// 随机播放背景音乐
					cursor = sdb
							.rawQuery(
									"SELECT mediaFile FROM bgmusics where spotId=? ORDER BY random() LIMIT 1",
									new String[] { strSpotId });
					// LIMIT 1 allows at most one background track, which SQLite picks at random on
					// each call.
					while (cursor.moveToNext()) {
						String strbgmp3 = cursor.getString(0);
						if (strbgmp3 != null) {
							strbgmp3 = strbgmp3.trim();
						} else {
							strbgmp3 = "";
						}
						if (!strbgmp3.isEmpty()) {
							strbmediafilefull.setLength(0);
							strbmediafilefull.append(sbfullpath);
							strbmediafilefull.append("audios");
							strbmediafilefull.append(File.separator);
							int nIndex = strbgmp3.lastIndexOf('.');
							if (nIndex > 0) {
								strbmediafilefull.append(Encryption
										.Encrypt(strbgmp3.substring(0, nIndex)
												.toUpperCase(
														Locale.getDefault())));
								strbmediafilefull
										.append(strbgmp3.substring(nIndex));
							} else {
								strbmediafilefull.append(strbgmp3);
							}
							mp3path.add(strbmediafilefull.toString());
						}
					}
					cursor.close();
					// The photo list is rebuilt here, so the normal branch never keeps reminder
					// pictures. Photo names are appended as stored, without the name mapping used
					// for audio.
					piclist.clear();
					cursor = sdb
							.rawQuery(
									"select photoFile from spotPhotos where relatingId=? order by seqNo",
									new String[] { spotid
											+ strRelatingId });
					while (cursor.moveToNext()) {

						sbfileName.setLength(0);
						sbfileName.append(sbfullpath);
						sbfileName.append("images");
						sbfileName.append(File.separator);

						String pic = cursor.getString(0);
						if (pic != null) {
							pic = pic.trim();
						}

						sbfileName.append(pic);

						piclist.add(sbfileName.toString());
					}
					cursor.close();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Closes the cursor left open when an exception interrupted a query or loop.
				if (cursor != null
						&& !cursor.isClosed()) {
					cursor.close();
				}
			}

		}

		// Walking from the end lets remove(i) drop missing files without shifting entries not yet
		// checked.
		if (piclist.size() > 0) {
			for (int i = piclist.size() - 1; i >= 0; i--) {
				if (!Utilities.isFileExist(piclist.get(i))) {
					piclist.remove(i);
				}
			}
		}

		if (mp3path.size() > 0) {
			for (int i = mp3path.size() - 1; i >= 0; i--) {
				if (!Utilities.isFileExist(mp3path.get(i))) {
					mp3path.remove(i);
				}
			}
		}
		
		// Nothing is launched unless at least one audio file exists on disk; pictures alone never
		// trigger playback.
		if (mp3path.size() > 0) {
			powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);

			// The screen-dim wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on while the
			// broadcast and activity start are sent. It is released right after, so it does not
			// span playback.
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP,
					this.getClass().getCanonicalName());

			if (wakeLock != null) {
				wakeLock.acquire();
			}
			Bundle bundle = new Bundle();
			// Command code 1 carries the filtered audio list to receivers of the
			// ACTION_PLAYER_COMMAN action.
			bundle.putInt("command_code", 1);
			bundle.putStringArrayList("mp3path", mp3path);
			Intent it = new Intent();
			it.putExtras(bundle);
			it.setAction("com.jf.andaotong.ACTION_PLAYER_COMMAN");
			this.sendBroadcast(it);

			// Outside test mode, the MP3 player gets the names, spotid and the same audio list,
			// plus photos only when some exist, and GlobalVar.currentSpotId is set to spotid. In
			// test mode only the two names go to the map screen.
			if (!TimerTaskWiFi.TESTMODE) {
				Bundle sc_bundle = new Bundle();
				sc_bundle.putString("jingdianname", jingdianname);
				sc_bundle.putString("jingquname", jingquname);
				sc_bundle.putString("spotid", spotid);

				GlobalVar.currentSpotId = spotid;

				sc_bundle.putStringArrayList("mp3path", mp3path);

				if (piclist.size() > 0)
					sc_bundle.putStringArrayList("spotPhotoList", piclist);
				Intent intent = new Intent(context, Mp3playActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because the wrapped context need not be an
				// Activity.
				intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(sc_bundle);
				startActivity(intent);

			} else {
				Bundle bc_bundle = new Bundle();
				bc_bundle.putString("spotName", jingdianname);
				bc_bundle.putString("sceneName", jingquname);

				Intent bc_intent = new Intent(context, SpotMapActivity.class);
				bc_intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
				bc_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bc_intent.putExtras(bc_bundle);
				this.startActivity(bc_intent);
			}
			if (wakeLock != null) {
				wakeLock.release();
			}
			android.util.Log.v("process_7:", "play mp3");
		}
		
		// Runs whether or not anything played, so every call that got a database stamps the spot
		// visited=1 with the current time.
		synchronized (DBOpenHelper.dbFlag) {
			if (sdb == null)
				return;
			try {
				Calendar calendar = Calendar.getInstance();
				long millis = System.currentTimeMillis();
				calendar.setTimeInMillis(millis);
				sdb.execSQL("update scenespots set visited=1,arrivalTime=? where spotId=?",
								new String[] {
										dateFormat.format(calendar.getTime()),
										spotid });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * fileType 1 reads from the spot folder's videos directory, and any other value reads from
	 * adverts. The file name is used as given, without the audio name mapping: folder F with
	 * fileType 1 gives sdcardroot/adtapp/F/videos/kouboFileName.
	 */
	public void play_mp4(String spotid, String kouboFileName, int fileType) {

		final StringBuilder sbfullpath = new StringBuilder(300);

		final int SCENIC_ARRIVED_VIEDO = 1;
		SQLiteDatabase sdb = null;
		Cursor csr = null;

		synchronized (DBOpenHelper.dbFlag) {
			try {
				sdb = DBOpenHelper.getReadDatabase();
				if (sdb == null)
					return;

				String strFolder = "";
				sbfullpath.setLength(0);
				// The builder first holds the SQL text and is then reused for the file path.
				sbfullpath.append("select folder from scenicFolders where spotId=?");
				csr = sdb.rawQuery(sbfullpath.toString(),
						new String[] { Utilities.removeExtension(spotid) });
				if (csr.moveToNext()) {
					strFolder = csr.getString(0).trim();
				}
				csr.close();

				if (strFolder.length() > 0) {
					sbfullpath.setLength(0);
					sbfullpath.append(GlobalVar.sdcardroot);
					sbfullpath.append(File.separator);
					sbfullpath.append("adtapp");
					sbfullpath.append(File.separator);
					sbfullpath.append(strFolder);
					sbfullpath.append(File.separator);
					if (fileType == SCENIC_ARRIVED_VIEDO) {
						sbfullpath.append("videos");
					} else {
						sbfullpath.append("adverts");
					}
					sbfullpath.append(File.separator);
					sbfullpath.append(kouboFileName);
				}

				String strfilepath = sbfullpath.toString();

				// The video player opens only when the resolved file exists, and receives the path
				// as the fileurl extra.
				if (Utilities.isFileExist(strfilepath)) {
					Intent intent = new Intent(context, VideoplayActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
					intent.putExtra("fileurl", strfilepath);
					startActivity(intent);
				}
			} catch (Exception ex) {
				// Any failure is logged and no video opens.
				ex.printStackTrace();
			} finally {
				if (csr != null && csr.isClosed() == false) {
					csr.close();
				}
			}
		}

	}
}
