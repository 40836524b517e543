/*
 * Shows a list of scenic areas the user can tick for download, keeps a count and a megabyte total
 * of the ticked ones, and hands the chosen ids to MainActivity. Callers pass spot ids through
 * setSpotIds, which starts LoadDownloadableScenicsTask with this view. The scenics list is shared
 * with ResDownloadAdapter. Row clicks and the select-all toggle flip Scenic selection flags,
 * redraw the touched rows and then call refreshSelection, which rebuilds selectedSpotIds and
 * totalSize. The download button uses those results: if an OTG device is present it starts at
 * once, otherwise it shows a confirm dialog, and startDownload checks free space before launching
 * the activity.
 */
package com.jf.andaotong.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.Scenic;
import com.jf.andaotong.ui.AdtAlertDialog;
import com.jf.andaotong.ui.MainActivity;
import com.jf.andaotong.util.CursorParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：资源下载列表
 */
public class ResDownloadList extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Callback for a started download; startDownload calls it with true and the selected spot ids.
     */
    public interface OnDownloadDialogListener {

	void onDownloadDialogClick(boolean isConfirm,String...spotIds);
    }

    public interface OnOTGReadyListener {
	
	void OnOTGDidReady(boolean ifReady);
    }
    
    private View rootView;
    private ListView spotListView;
    ResDownloadAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initView, so click positions index it
     * directly.
     */
    List scenics;
    List spotIds;
    
    private View selectAllView;
    private ImageView selectAllIcon;
    private TextView countText;
    private TextView sizeText;
    
    private View downloadButton;
    
    /**
     * Sum in megabytes of getFileSize over selected scenics that are not yet downloaded;
     * refreshSelection rebuilds it from zero.
     */
    private int totalSize;
    private ArrayList selectedSpotIds = new ArrayList();
    
    OnDownloadDialogListener dialogListener;
    OnOTGReadyListener otgReadyListener;
    AdtAlertDialog dialog;
    
    public ResDownloadList(Context context) {
        this(context, null);
    }

    public ResDownloadList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResDownloadList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    
    
    /**
     * The task starts only when the list is non-empty; an empty list starts nothing, and a null
     * list throws on size().
     */
    public void setSpotIds(List spotIds,int randomCode,OnOTGReadyListener listener, long start_time) {
		
		this.spotIds = spotIds;
		this.otgReadyListener = listener;
		
		if(spotIds.size() > 0)
			new LoadDownloadableScenicsTask(ResDownloadList.this).execute();
		
	}

	public void setSpotIds(List spotIds) {
		this.spotIds = spotIds;
		if(spotIds.size() > 0)
			new LoadDownloadableScenicsTask(ResDownloadList.this).execute();
	}

	/**
	 * Example: three selected rows of 50, 20 and 30 M, where the 50 M row has download status 1,
	 * give a count of 2 and a size of 50M.
	 */
	final void refreshSelection(){
    	
    	totalSize = 0;
    	selectedSpotIds.clear();
    	for(int i = 0;i < scenics.size();i++){
    		Scenic spot = (Scenic) scenics.get(i);
    		// 已下载的景区不计入
    		if(spot.getDownloadStatus() == 1)
    			continue;
    		if(spot.isSelected()){
    			selectedSpotIds.add(spot.getSpotId());
    			// 累计计算要下载的景区资源总大小
    			totalSize += spot.getFileSize();
    		}
    	}
    	
    	countText.setText("共" + selectedSpotIds.size()+"子景区");
    	sizeText.setText(totalSize+ "M");
    	
	}

    private void initView(Context context) {
        
        rootView = LayoutInflater.from(context).inflate(R.layout.resdownload, null);
        
        spotListView = (ListView) rootView.findViewById(R.id.splist);
        spotListView.setOnItemClickListener(this);
        addView(rootView);
        
        // Created before the adapter so that the adapter and this view share one list.
        scenics = new ArrayList();
        
        selectAllView = rootView.findViewById(R.id.download_selectall);
        selectAllView.setOnClickListener(this);
        
        downloadButton = rootView.findViewById(R.id.download_button);
        downloadButton.setOnClickListener(this);
        
        selectAllIcon = (ImageView) rootView.findViewById(R.id.download_selectall_icon);
        countText = (TextView) rootView.findViewById(R.id.download_count);
        sizeText = (TextView) rootView.findViewById(R.id.download_size);
        
        adapter = new ResDownloadAdapter(context,scenics);
        spotListView.setAdapter(adapter);
        
    }
    
    /**
     * Applies one flag to every row, including downloaded ones; those stay out of the totals
     * because refreshSelection skips status 1.
     */
    private void selectAll(boolean selectedStatus){
    	
    	
    	for(int i=0;i < scenics.size();i++){
    		((Scenic)scenics.get(i)).setSelected(selectedStatus);
    		adapter.refreshItemSelectedStatus(i);
    	}
    	
    	refreshSelection();
    }
    
    private void showDownloadDialog(){
    	
    	if(CursorParser.getParserIns().isOtgExist())
			startDownload();
		else{
			dialog = new AdtAlertDialog(this.getContext(), R.style.AdtDefaultDialogStyle,new DownloadConfirmClickListener(this));
			dialog.setOkString("确定");
			dialog.setCancleString("放弃");
			dialog.setNoteString("建议您在有WiFi的情况下进行景区导览文件下载.");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
    }
    
    final void startDownload(){
    	
    	// 检查存储空间
    	long space =new File(GlobalVar.sdcardroot).getFreeSpace();
    	// Bytes become whole megabytes by integer division, and twice the selected total is
    	// required: 50 M selected needs at least 100 MB free, and 99 MB shows the storage toast.
    	space = (space/1024/1024);
    	if(space < (totalSize) * 2 )
    		Toast.makeText(getContext(), "手机存储空间不足，请清理后再下载", Toast.LENGTH_SHORT).show();
    	else{
    		// 将下载的列表信息附加,启动MainActivity
    		String[] downList = getDownloadParams();
    		Intent intent = new Intent(this.getContext(), MainActivity.class);
    		intent.putExtra("spotIds", downList);
    		getContext().startActivity(intent);
    		// This runs after the intent is sent and has no null check, so setDialogListener must
    		// be called before any download starts.
    		dialogListener.onDownloadDialogClick(true, downList);
    	}
    }
    
    private String[] getDownloadParams(){
    	String[] downList = new String[selectedSpotIds.size()];
    	for(int i = 0;i<selectedSpotIds.size();i++)
    		downList[i] = (String) selectedSpotIds.get(i);
    	
    	return downList;
    }
	@Override
	public void onClick(View view) {
		
		boolean currentStatus = false;
		switch (view.getId()) {
		case R.id.download_selectall:
			// The icon's selected state holds the toggle: an unselected icon selects every row, a
			// selected one clears every row.
			currentStatus = selectAllIcon.isSelected();
			selectAllIcon.setSelected(!currentStatus);
			selectAll(!currentStatus);
			break;
		case R.id.download_button:
			// Uses the selection as of the last refreshSelection, which leaves out downloaded
			// rows, so ticking only those still shows the toast.
			if(getDownloadParams().length < 1)
				Toast.makeText(getContext(), "请至少选择一个景区", Toast.LENGTH_SHORT).show();
			else
				showDownloadDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Scenic scenic = (Scenic) scenics.get(position);
		boolean currentStatus = scenic.isSelected();
		scenic.setSelected(!currentStatus);
		// Only the clicked row is redrawn, then the totals are recomputed over the whole list.
		adapter.refreshItemSelectedStatus(position);
		refreshSelection();
		
	}
	
	public void setDialogListener(OnDownloadDialogListener listener){
		
		dialogListener = listener;
	}
}
