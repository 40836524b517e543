/*
 * Switches the audio guide to a tapped spot in the list. It saves the scroll position, highlights
 * the new row and unhighlights the previous one, then looks up the spot's scenic folder and first
 * photo in the local database. The photo path is kept only if the file exists, and the audio path
 * is built under the folder's audios directory before both go to the play-file listener.
 * GlobalVar.spotId and list.currentSpotId track the current spot. Tapping the spot that is already
 * current only saves the scroll position.
 */
package com.jf.andaotong.ui;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.VisitedSpots;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.util.Utilities;

import java.io.File;

class SpotClickListener implements View.OnClickListener
{
	final Mp3Fm_jingdianlist list;

	/**
	 * Index of this row in visitedSpots, itemLayouts and markers, which must stay aligned.
	 */
	private final int position;

	SpotClickListener(Mp3Fm_jingdianlist list, int position)
	{
		this.list = list;
		this.position = position;
	}

	@SuppressLint("SdCardPath")
	public void onClick(View v)
	{
		// 记录滚动条目前的位置
		list.location[0] = list.scrollView.getScrollX();
		list.location[1] = list.scrollView.getScrollY();
		if (!((VisitedSpots) list.visitedSpots.get(position)).getSpotId().equals(GlobalVar.spotId))
		{
			GlobalVar.spotId = ((VisitedSpots) list.visitedSpots.get(position)).getSpotId();
			((View) list.itemLayouts.get(position)).setBackgroundResource(R.drawable.mp3list_curitemlayout);
			// 改变背景图片

			((ImageView) list.markers.get(position)).setImageResource(R.drawable.mp3list_curmarker);
			// 改变景点名图片

			final String spotId = ((VisitedSpots) list.visitedSpots.get(position)).getSpotId();
			final String mp3path = ((VisitedSpots) list.visitedSpots.get(position)).getMp3path();
			final String spotname = ((VisitedSpots) list.visitedSpots.get(position)).getSpotname();
			final String belongTo = ((VisitedSpots) list.visitedSpots.get(position)).getBelongTo();
			int itemLayoutSize = list.itemLayouts.size();
			// Resets the row of the previous current spot before currentSpotId is overwritten
			// below, so the comparison still sees the old id.
			for (int i = 0; i < itemLayoutSize; i++)
			{
				if (((VisitedSpots) list.visitedSpots.get(i)).getSpotId().equals(list.currentSpotId))
				{
					((View) list.itemLayouts.get(i)).setBackgroundResource(R.drawable.mp3list_normalitemlayout);
					((ImageView) list.markers.get(i)).setImageResource(R.drawable.mp3list_marker);
				}
			}

			list.currentSpotId = GlobalVar.spotId;

			// The folder lookup uses the id after Utilities.removeExtension, while the photo query
			// uses the full id as a prefix.
			String urlPicture = Utilities.removeExtension(spotId);

			final StringBuilder folder = new StringBuilder(300);
			final StringBuilder relativeFile = new StringBuilder(300);

			// Both queries run while holding the DBOpenHelper.dbFlag lock, so database access here
			// is serialized with other users of that lock.
			synchronized (DBOpenHelper.dbFlag)
			{
				Cursor cursor1 = null;
				Cursor cursor2 = null;

				try
				{
					SQLiteDatabase readDb = DBOpenHelper.getReadDatabase();
					if (readDb != null)
					{
						cursor1 = readDb.rawQuery("select folder from scenicFolders where spotId=?", new String[] { urlPicture });

						// Only the first matching row is read. With no row, folder stays empty and
						// no audio is played later.
						if (cursor1.moveToNext())
						{
							String scenicFolder = cursor1.getString(0);
							if (scenicFolder != null)
								scenicFolder = scenicFolder.trim();
							else
								scenicFolder = "";

							folder.setLength(0);
							// With sdcard root R and scenic folder F, folder becomes R/adtapp/F/
							// with the platform separator.
							folder.append(GlobalVar.sdcardroot).append(File.separator).append("adtapp").append(File.separator);
							folder.append(scenicFolder).append(File.separator);
						}
						cursor1.close();

						// pendingItems is reused across clicks, so it is cleared before refilling.
						// It gets at most one photo, the first row in seqNo order.
						list.pendingItems.clear();
						// The LIKE pattern spotId + "%" matches every relatingId that starts with
						// the spot id.
						cursor2 = readDb.rawQuery("select photoFile from spotPhotos where relatingId like ? order by seqNo",
								new String[] { spotId + "%" });
						if (cursor2.moveToNext())
						{
							relativeFile.setLength(0);
							relativeFile.append(folder).append("images").append(File.separator);
							String photoFile = cursor2.getString(0);
							if (photoFile != null)
								photoFile = photoFile.trim();
							relativeFile.append(photoFile);
							list.pendingItems.add(relativeFile.toString());
						}
						cursor2.close();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Closes any cursor left open when an exception skipped the close calls above.
					if ((cursor1 != null) && !cursor1.isClosed())
						cursor1.close();
					if ((cursor2 != null) && !cursor2.isClosed())
						cursor2.close();
				}
			}

			if (list.pendingItems.size() > 0)
			{
				int pendingItemCount = list.pendingItems.size();
				// Iterates backwards so that removing an index does not shift items still to be
				// checked.
				for (int i = pendingItemCount - 1; i >= 0; i--)
				{
					if (!Utilities.isFileExist((String) list.pendingItems.get(i)))
						list.pendingItems.remove(i);
				}
			}

			// Audio needs both a scenic folder and an mp3 name; otherwise the play-file listener
			// is not called.
			if ((folder.length() > 0) && (mp3path.length() > 0))
			{
				folder.append("audios").append(File.separator);
				// Only the name before the last dot goes through Encryption.Encrypt, and the
				// extension is kept as is: a.mp3 becomes Encrypt("a") + ".mp3". A name with no
				// dot, or with its only dot first (p == 0), is appended unchanged.
				int p = mp3path.lastIndexOf('.');
				if (p > 0)
				{
					folder.append(Encryption.Encrypt(mp3path.substring(0, p)));
					folder.append(mp3path.substring(p));
				}
				else
					folder.append(mp3path);

				// folder now holds the full audio file path passed to the listener.
				if (list.playFileListener != null)
					list.playFileListener.playFileMP3(spotname, belongTo, spotId, folder.toString(), list.pendingItems);
			}
		}
	}
}
