/*
 * A dialog for choosing tourists, each a map with "name" and "id" (an ID-card number), from a
 * list, with a form to add new ones. onCreate binds the views and builds an
 * Add_Tourist_ListAdapter over the caller's touristList and selectedTourists, and the dialog
 * changes those same lists in place. Tapping a row toggles its checkbox, adds or removes that map
 * in selectedTourists and updates the count label. The add row validates the form, appends to
 * touristList, saves the entry to the touristInfos table and posts message 10 to the handler.
 * Submit validates the form the same way and passes selectedTourists to the AddTouristListener, so
 * setAddTouristListener has to be called before the submit view can be used.
 */
package com.jf.andaotong.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.util.InputCheckout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Add_Tourist_Dialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener {
Context context;
RelativeLayout closeLayout;
TextView countView;
TextView submitView;
LinearLayout addLayout; //添加联系人
EditText nameEdit; //名字
EditText idEdit;   //身份证
List touristList;//全部游客列表
List selectedTourists;//已选游客列表
/**
 * Seeded from selectedTourists.size() in onCreate, then adjusted by one on each row toggle in
 * onItemClick.
 */
int selectedCount = 0;
ListView listView;
Add_Tourist_ListAdapter adapter;
AddTouristListener addTouristListener;
/**
 * Gets a message with what = 10 after a new tourist is appended through the add row.
 */
Handler handler = new TouristDialogHandler(this);
public Add_Tourist_Dialog(Context context) {
	super(context);
	
}

/**
 * Keeps references to the caller's lists rather than copies, so every add or remove made here is
 * visible to the caller after the dialog closes.
 */
public Add_Tourist_Dialog(Context context,List touristList,List selectedTourists,int theme) {
	super(context,theme);
	this.context = context;
	this.touristList = touristList;
	this.selectedTourists = selectedTourists;
	
}

/**
 * Decides the submit result from the two trimmed fields. Both empty means the user is only
 * confirming ticked rows, so the current selection is returned. One empty field gets a toast. With
 * both filled, the name must contain Chinese and the ID must be 15 or 18 characters long, so a
 * 17-character ID is rejected with a toast.
 */
private void submit(){
	String name = nameEdit.getText().toString().trim();
	String id = idEdit.getText().toString().trim();
	if (!name.isEmpty() && !id.isEmpty()) {
		if(!InputCheckout.containsChinese(name)){
		      GlobalVar.showToast(context, "请填写正确姓名");
		}else if(id.length() == 15 || id.length() == 18){
			Map map = new HashMap();
			map.put("name", name);
			map.put("id", id);//身份证号
			// Duplicates are detected by ID alone, so the same ID under a different name keeps the
			// entry that is already selected and returns the list unchanged.
			if (!containsPapersId(selectedTourists, id)) {//新添加联系人
			selectedTourists.add(map);
			saveTourist(map); 
			addTouristListener.OnClick(selectedTourists);
			}else { //已选择此联系人
			addTouristListener.OnClick(selectedTourists);
			}
		}else {  //身份证号码长度不对
            GlobalVar.showToast(context, "请填写正确身份证号");
		}
	}
	else if(name.isEmpty() && !id.isEmpty()){  //姓名为空。
    GlobalVar.showToast(context, "请输入姓名");
	}
	else if(!name.isEmpty() && id.isEmpty()){  //身份证号码为空。
	GlobalVar.showToast(context, "请输入身份证号");
}else {
	addTouristListener.OnClick(selectedTourists);
}
}
	 /**
	   * 把游客记录到常用联系人数据库
	   * */
	private void saveTourist(Map map){
		Cursor cursor = null;
		ContentValues values = new ContentValues();
		values.put("name", (String)map.get("name"));
		values.put("papersId",(String)map.get("id"));//身份证号
		synchronized (DBOpenHelper.dbFlag) {
	   try {
				SQLiteDatabase sqliteDatabase=DBOpenHelper.getWriteDatabase();
		        String sql="SELECT * FROM touristInfos WHERE papersId = ? ";
		        cursor=sqliteDatabase.rawQuery(sql, new String[]{(String)map.get("id")});
		        if(cursor.getCount()>0)
		        {
		            sqliteDatabase.update("touristInfos",values, "papersId = ?",new String[]{(String)map.get("id")});
		        }else {
		        	sqliteDatabase.insert("touristInfos", null, values);
				}
		        cursor.close();       
	   } catch (Exception e) {
		   e.printStackTrace();
	}finally{
		// Closes the cursor here only when an exception skipped the close inside the try.
		if(cursor!=null&&!cursor.isClosed())
		{
			cursor.close();
		}
	}
		}
	}
	
	 /**
	  * Linear scan that casts each element to Map and compares its "id" value, so every element
	  * must be a Map holding a String under "id".
	  */
	 private boolean containsPapersId(List list, String papersId){
		  Iterator itr = list.iterator();
		  while(itr.hasNext()){
			  Map map = (Map)itr.next();
			  if (((String)map.get("id")).equals(papersId)) {
				  return true;
			}
		  }
		  return false;
	  }
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_addtourist_close_layout: 
			dismiss();
			break;
		case R.id.dialog_addtourist_submit: 
			submit();
			break;
		// Unlike submit, this path requires both fields, checks duplicates against the whole
		// touristList rather than the selection, and adds the entry to the list without selecting
		// it.
		case R.id.dialog_addtourist_add_layout: 
			String name = nameEdit.getText().toString().trim();
	     	String id = idEdit.getText().toString().trim();
			if (!name.isEmpty() && !id.isEmpty()) {
				if(!InputCheckout.containsChinese(name)){
				      GlobalVar.showToast(context, "请填写正确姓名");
				}else if(id.length() == 15 || id.length() == 18){
					Map map = new HashMap();
					map.put("name", name);
					map.put("id", id);//身份证号
					if (containsPapersId(touristList, id)) {
			   	         	GlobalVar.showToast(context, "请勿重复添加");
					}else {
					touristList.add(map);
					saveTourist(map); 
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
					}
				}else {  //身份证号码长度不对
		            GlobalVar.showToast(context, "请填写正确身份证号");
				}
			}
			else {
				GlobalVar.showToast(context, "请填写完整信息");
			}
			break;
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_addtourist);
		//按钮
		  closeLayout = (RelativeLayout)findViewById(R.id.dialog_addtourist_close_layout);
		  countView = (TextView)findViewById(R.id.dialog_addtourist_count);
		  submitView = (TextView)findViewById(R.id.dialog_addtourist_submit);
		  nameEdit = (EditText)findViewById(R.id.dialog_addtourist_name);
		  idEdit = (EditText)findViewById(R.id.dialog_addtourist_id);
		  addLayout = (LinearLayout)findViewById(R.id.dialog_addtourist_add_layout);
		  listView = (ListView)findViewById(R.id.dialog_addtourist_listview);
		  adapter = new Add_Tourist_ListAdapter(context,touristList,selectedTourists);
		  listView.setAdapter(adapter);
		  listView.setOnItemClickListener(this);
          closeLayout.setOnClickListener(this);
          submitView.setOnClickListener(this);
          addLayout.setOnClickListener(this);
          // For example, three preselected tourists show "x3".
          selectedCount = selectedTourists.size();
          countView.setText("x"+selectedCount);
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		CheckableItemHolder checkableItemHolder = (CheckableItemHolder)view.getTag();
		checkableItemHolder.checkBox.toggle();
		this.adapter.getIsSelected().put(position, checkableItemHolder.checkBox.isChecked());
		if (checkableItemHolder.checkBox.isChecked()) {
			if (!selectedTourists.contains(touristList.get(position))) {
				selectedTourists.add((Map)touristList.get(position));
				selectedCount++;
			}
		}else {
			selectedTourists.remove((Map)touristList.get(position));
			selectedCount--;
		}
		if (selectedCount>0) {
			countView.setText("x"+selectedCount);
		}else {
			countView.setText(" ");
		}
	}
	public void setAddTouristListener(AddTouristListener addTouristListener){
		this.addTouristListener = addTouristListener;
	}

	/**
	 * Receives the selected-tourist list when the dialog is submitted.
	 */
	public interface AddTouristListener {
		void OnClick(List list);
	}
}
