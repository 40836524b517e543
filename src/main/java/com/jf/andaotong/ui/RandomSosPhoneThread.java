/*
 * Background thread that reads the valid SOS numbers for the current region from the local
 * database and stores one, picked at random, in sosMessage for later dialing.
 */
package com.jf.andaotong.ui;

import android.database.Cursor;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;

import java.util.ArrayList;
import java.util.Random;

class RandomSosPhoneThread extends Thread {
    final Myadt_Sos sos;

    RandomSosPhoneThread(Myadt_Sos sos) {
        this.sos = sos;
    }

    @Override
    public void run() {
        super.run();
        Cursor cursor = null;
        ArrayList<String> sosPhones = new ArrayList<String>();
        // Locks dbFlag like the other database code here, so this read does not interleave with
        // their writes.
        synchronized (DBOpenHelper.dbFlag) {
            try {
                String SQL = "select * from SOSPhones where validity = 1 and regionId = ?;";
                cursor = DBOpenHelper.getReadDatabase().rawQuery(SQL,
                        new String[]{String.valueOf(GlobalVar.regionDoc.getRegionId())});
                while (cursor.moveToNext()) {
                    sosPhones.add(cursor.getString(cursor
                            .getColumnIndex("SOSPhone")));
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This closes the cursor only when the query threw before the close above.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }// end try - finally
        }// end sync
        Random random = new Random();
        int size = sosPhones.size();
        // With no rows sosMessage keeps its old value, and nextInt is skipped because it rejects a
        // bound of 0; with 3 numbers it picks index 0, 1 or 2.
        if (size > 0) {
            int position = random.nextInt(size);
            sos.sosMessage = sosPhones.get(position);
        }
    }
}
