/*
 * Pages through visited spots stored in the scenespots table for a list screen, running the query
 * off the UI thread. Each run reads list.index and list.firstLoad, appends rows to
 * list.visitedSpots, and updates both fields so the next run continues from the right offset.
 * Database access happens while holding the DBOpenHelper.dbFlag lock, so it does not overlap other
 * code that locks the same object. Results reach the screen only through list.scrollHandler
 * messages, so the list needs that handler in place before start() is called.
 */
package com.jf.andaotong.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jf.andaotong.communal.VisitedSpots;
import com.jf.andaotong.database.DBOpenHelper;

/**
 * Loads one page of up to 10 visited spots into list.visitedSpots on a background thread. It
 * reports through list.scrollHandler: 300 means nothing more to load and 100 means the page was
 * processed.
 */
class LoadVisitedSpotsThread extends Thread {

    /**
     * The list object holds all paging state this thread reads and writes: firstLoad, index and
     * visitedSpots.
     */
    final Mp3Fm_jingdianlist list;

    LoadVisitedSpotsThread(final Mp3Fm_jingdianlist spotList) {
        list = spotList;
    }

    @Override
    public void run() {
        super.run();
        System.out.println("mp3list thread start=================>");
        // Once an earlier run has marked the end by setting firstLoad to false, no query runs and
        // the caller just receives the end message again.
        if (!list.firstLoad) {
            list.scrollHandler.sendEmptyMessage(300);
            return;
        }
        // Locking on the shared dbFlag object serialises this read with other database users that
        // lock the same object; the final increment and message happen after the lock is released.
        synchronized (DBOpenHelper.dbFlag) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DBOpenHelper.getReadDatabase();
                // Keeps only visited rows of the three listed spot types, newest arrival first, 10
                // per page; the offset is index times 10, so index 0 reads rows 0 to 9 and index 3
                // skips the first 30 rows.
                String sql = "SELECT "
                        + "spotId"
                        + ","
                        + "arrivalTime"
                        + ","
                        + "name"
                        + ","
                        + "westernFile"
                        + ","
                        + "westwardFile"
                        + ","
                        + "southernFile"
                        + ","
                        + "southwardFile"
                        + ","
                        + "northernFile"
                        + ","
                        + "northwardFile"
                        + ","
                        + "easternFile"
                        + ","
                        + "eastwardFile"
                        + ","
                        + "belongTo"
                        + " FROM "
                        + "scenespots"
                        + " WHERE "
                        + "visited !=0 and (spotType='讲解区' OR spotType='出入口' OR spotType = '入口') ORDER BY "
                        + "arrivalTime desc limit 10 offset "
                        + String.valueOf(list.index * 10);
                cursor = db.rawQuery(sql, null);
                // An empty page ends paging: firstLoad goes false, 300 is sent, and index is not
                // advanced because the return skips the increment at the end of run.
                if (cursor.getCount() == 0) {
                    list.firstLoad = false;
                    cursor.close();
                    list.scrollHandler.sendEmptyMessage(300);
                    return;
                } else {
                    // A short page is the last one. Decrementing index here cancels the increment
                    // at the end of run, so index stays put; for example index 2 with 7 rows drops
                    // to 1 and comes back to 2.
                    if (cursor.getCount() < 10) {
                        list.firstLoad = false;
                        list.index--;
                    }
                    while (cursor.moveToNext()) {
                        // The first non-empty audio column wins, checked in the order eastern,
                        // southern, western, northern, eastward, southward, westward, northward;
                        // if every one is null or empty the string stays empty.
                        String mp3fileString = "";
                        if (cursor.getString(cursor
                                .getColumnIndex("easternFile")) != null
                                && cursor
                                .getString(
                                        cursor
                                                .getColumnIndex("easternFile"))
                                .length() != 0) {
                            mp3fileString = cursor
                                    .getString(cursor
                                            .getColumnIndex("easternFile"));
                        } else if (cursor
                                .getString(cursor
                                        .getColumnIndex("southernFile")) != null
                                && cursor
                                .getString(
                                        cursor
                                                .getColumnIndex("southernFile"))
                                .length() != 0) {
                            mp3fileString = cursor
                                    .getString(cursor
                                            .getColumnIndex("southernFile"));
                        } else if (cursor
                                .getString(cursor
                                        .getColumnIndex("westernFile")) != null
                                && cursor
                                .getString(
                                        cursor
                                                .getColumnIndex("westernFile"))
                                .length() != 0) {
                            mp3fileString = cursor
                                    .getString(cursor
                                            .getColumnIndex("westernFile"));
                        } else if (cursor
                                .getString(cursor
                                        .getColumnIndex("northernFile")) != null
                                && cursor
                                .getString(
                                        cursor
                                                .getColumnIndex("northernFile"))
                                .length() != 0) {
                            mp3fileString = cursor
                                    .getString(cursor
                                            .getColumnIndex("northernFile"));
                        } else if (cursor
                                .getString(cursor
                                        .getColumnIndex("eastwardFile")) != null
                                && cursor
                                .getString(
                                        cursor
                                                .getColumnIndex("eastwardFile"))
                                .length() != 0) {
                            mp3fileString = cursor
                                    .getString(cursor
                                            .getColumnIndex("eastwardFile"));
                        } else if (cursor
                                .getString(cursor
                                        .getColumnIndex("southwardFile")) != null
                                && cursor
                                .getString(
                                        cursor
                                                .getColumnIndex("southwardFile"))
                                .length() != 0) {
                            mp3fileString = cursor
                                    .getString(cursor
                                            .getColumnIndex("southwardFile"));
                        } else if (cursor
                                .getString(cursor
                                        .getColumnIndex("westwardFile")) != null
                                && cursor
                                .getString(
                                        cursor
                                                .getColumnIndex("westwardFile"))
                                .length() != 0) {
                            mp3fileString = cursor
                                    .getString(cursor
                                            .getColumnIndex("westwardFile"));
                        } else if (cursor
                                .getString(cursor
                                        .getColumnIndex("northwardFile")) != null
                                && cursor
                                .getString(
                                        cursor
                                                .getColumnIndex("northwardFile"))
                                .length() != 0) {
                            mp3fileString = cursor
                                    .getString(cursor
                                            .getColumnIndex("northwardFile"));
                        }
                        // Skipped rows still count toward the 10-row page size, so a full page can
                        // add fewer than 10 entries while paging continues.
                        if (mp3fileString == null || mp3fileString.isEmpty()) {
                            // 如果MP3文件不存在或为空字符串，则这样的已到景点不进行显示
                            continue;
                        }
                        // Each kept row becomes one VisitedSpots entry, with the chosen audio path
                        // stored in upper case whatever its case in the column.
                        list.visitedSpots
                                .add(new VisitedSpots(
                                        cursor.getString(cursor
                                                .getColumnIndex("spotId")),
                                        cursor.getString(cursor
                                                .getColumnIndex("name")),
                                        cursor.getString(cursor
                                                .getColumnIndex("arrivalTime")),
                                        mp3fileString.toUpperCase(),
                                        cursor.getString(cursor
                                                .getColumnIndex("belongTo"))));
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // Any exception during the query or row reading is printed and swallowed; run then
                // falls through to the increment and the 100 message, so the caller sees a
                // processed page.
                e.printStackTrace();
            } finally {
                // Closing here covers paths where an exception left the cursor open; the isClosed
                // check avoids a second close after the normal paths.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        // Reached after non-empty pages and after exceptions; advancing index makes the next run
        // read the following 10 rows.
        list.index++;
        list.scrollHandler.sendEmptyMessage(100);
        System.out.println("mp3list thread end===================>");
    }

}
