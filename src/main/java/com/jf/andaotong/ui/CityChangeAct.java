/*
 * Lists the regions stored in the regionDocs table and, when one is tapped, makes it
 * GlobalVar.regionDoc, writes it out under GlobalVar.sdcardroot and closes with a slide animation.
 * The tapped position goes into the static currentPosition, which CityChangeListAdapter reads to
 * show its mark on that row, so the mark carries over to later openings of the screen. The back
 * control is the only view given this click listener, so a click just closes the screen.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;

import java.util.ArrayList;

public class CityChangeAct extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    TextView backButton, titleText;
    ListView cityListView;
    CityChangeListAdapter cityAdapter;

    //当前选择的城市位置,默认是-1
    public static int currentPosition = -1;

    private void initViews() {
        backButton = (TextView) findViewById(R.id.top_back);

        titleText = (TextView) findViewById(R.id.top_title);
        cityListView = (ListView) findViewById(R.id.city_change_ListView);
        // Regions are read from the database during onCreate, before the list is shown.
        cityAdapter = new CityChangeListAdapter(getApplicationContext(), loadRegions());
        cityListView.setAdapter(cityAdapter);
        backButton.setOnClickListener(this);
        cityListView.setOnItemClickListener(this);
    }

    /* 加载所有城市 */
    private ArrayList loadRegions() {
        Cursor cursor = null;
        ArrayList result = new ArrayList();
        // The query runs while holding DBOpenHelper.dbFlag, so it waits for any other code
        // synchronised on that object.
        synchronized (DBOpenHelper.dbFlag) {
            try {
                SQLiteDatabase db = DBOpenHelper.getReadDatabase();
                cursor = db.rawQuery("select * from regionDocs", null);
                while (cursor.moveToNext()) {
                    CurrentRegion currentRegion = new CurrentRegion();
                    int columnIndex = cursor.getColumnIndex("regionId");
                    // getColumnIndex returns -1 for a column the table lacks; that field is then
                    // left unset instead of failing the row.
                    if (columnIndex >= 0) {
                        currentRegion.setRegionId(cursor.getString(columnIndex));
                    }
                    columnIndex = cursor.getColumnIndex("name");
                    if (columnIndex >= 0) {
                        currentRegion.setName(cursor.getString(columnIndex));
                    }
                    columnIndex = cursor.getColumnIndex("xGravity");
                    if (columnIndex >= 0) {
                        currentRegion.setXGravity(cursor.getDouble(columnIndex));
                    }
                    columnIndex = cursor.getColumnIndex("yGravity");
                    if (columnIndex >= 0) {
                        currentRegion.setYGravity(cursor.getDouble(columnIndex));
                    }

                    columnIndex = cursor.getColumnIndex("weatherId");
                    if (columnIndex >= 0) {
                        currentRegion.setWeatherId(cursor.getString(columnIndex));
                    }
                    columnIndex = cursor.getColumnIndex("cityImage");
                    if (columnIndex >= 0) {
                        currentRegion.setCityImage(cursor.getString(columnIndex));
                    }

                    columnIndex = cursor.getColumnIndex("cityfolder");
                    if (columnIndex >= 0) {
                        currentRegion.setCityFolder(cursor.getString(columnIndex));
                    }
                    result.add(currentRegion);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the cursor only when the loop did not reach its own close, as after an
                // exception.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cityxiangqing);
        initViews();

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Stored before finishing so the next adapter built shows the mark on this row.
        currentPosition = position;
        CurrentRegion region = (CurrentRegion) cityAdapter.getItem(position);
        // regionDocs lies in the current province's database and has no domain or province
        // columns, so the new region keeps those of the current one.
        region.setDomain(GlobalVar.regionDoc.getDomain());
        region.setProvinceFolder(GlobalVar.regionDoc.getProvinceFolder());
        GlobalVar.regionDoc = region;
        GlobalVar.regionDoc.writeXml(GlobalVar.sdcardroot);

        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
