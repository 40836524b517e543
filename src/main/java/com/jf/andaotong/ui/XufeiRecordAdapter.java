/*
 * List adapter that shows a header row with a total count, followed by one row per XufeiRecord, so
 * every list position is one ahead of its record index. Each record row shows the record's days, a
 * group-size label, the price and the buy date. Records with a nonzero used count show an icon, a
 * highlight colour and the remaining count, and get a click listener that receives the record
 * index. Records with zero get a grey background and a hidden icon. setnum changes the total,
 * which appears the next time the header row is built.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.XufeiRecord;

import java.util.ArrayList;

public class XufeiRecordAdapter extends BaseAdapter{

	Context context;
	ArrayList records;
	private int totalCount;
	
	public XufeiRecordAdapter(Context context,ArrayList records,int totalCount){
		this.context=context;
		this.records=records;
		this.totalCount=totalCount;
	}
	private void bindClickListener(View v,final int index){
      	v.setOnClickListener(new XufeiRecordClickListener(this, index));
    }

	
	@Override
	public int getCount() {
		// One extra position for the header; an empty records list still gives a count of 1.
		return records.size()+1;
	}
	
	@Override
	public Object getItem(int position) {
		// Position 0 is the header and returns a placeholder Object; position n returns record
		// n-1.
		Object o=new Object();
		if(position!=0){
			o=records.get(position-1);
		}
		return o;
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordViewHolder holder;
		View view=convertView;
		// The header is inflated fresh each time and never tagged. When a header view is later
		// handed back as convertView, its null tag fails the check below, so a new item view is
		// inflated.
		if(position==0){
			holder=new RecordViewHolder();
			view=LayoutInflater.from(context).inflate(R.layout.recordlist_header, null);
			holder.extraView=(TextView)view.findViewById(R.id.recordlist_header);
			holder.extraView.setText(totalCount+"");
		}else{
			// From here position indexes records; for example, list position 3 shows
			// records.get(2).
			position--;
			if(convertView!=null&&(RecordViewHolder)convertView.getTag()!=null){
				holder=(RecordViewHolder)convertView.getTag();
			}else{
				holder=new RecordViewHolder();
				view=LayoutInflater.from(context).inflate(R.layout.recordlist_item, null);
				holder.titleView=(TextView)view.findViewById(R.id.recordlist_item_title);
				holder.subtitleView=(TextView)view.findViewById(R.id.recordlist_item_subtitle);
				holder.timeView=(TextView)view.findViewById(R.id.recordlist_item_time);
				holder.priceView=(TextView)view.findViewById(R.id.recordlist_item_price);
				holder.rootLayout=(LinearLayout)view.findViewById(R.id.recordlist_rootlayout);
				holder.iconView=(ImageView)view.findViewById(R.id.recordlist_item_imageview);
				view.setTag(holder);
			}
			holder.titleView.setText(((XufeiRecord)records.get(position)).getDays()+"");
			// Member counts 0 and 1 both read as a single purchase, 2 to 10 get group labels, and
			// any other value, including negatives, gets a plain purchase label.
			switch(((XufeiRecord)records.get(position)).getMembers()){
			case 0:
				holder.priceView.setText("单人购买");
				break;
			case 1:
				holder.priceView.setText("单人购买");
				break;
			case 2:
				holder.priceView.setText("俩人组购买");
				break;
			case 3:
				holder.priceView.setText("三人组购买");
				break;
			case 4:
				holder.priceView.setText("四人组购买");
				break;
			case 5:
				holder.priceView.setText("五人组购买");
				break;
			case 6:
				holder.priceView.setText("六人组购买");
				break;
			case 7:
				holder.priceView.setText("七人组购买");
				break;
			case 8:
				holder.priceView.setText("八人组购买");
				break;
			case 9:
				holder.priceView.setText("九人组购买");
				break;
			case 10:
				holder.priceView.setText("十人组购买");
				break;
			default:
				holder.priceView.setText("购买");
				break;
			}
			
			// timeView shows the price prefixed with ¥; for example, a price of 30 becomes "¥30".
			holder.timeView.setText("¥"+((XufeiRecord)records.get(position)).getPrice());
			if(((XufeiRecord)records.get(position)).getUsed()==0){
				holder.subtitleView.setText(((XufeiRecord)records.get(position)).getBuydate());
			}else{
				// A nonzero used value is shown as tickets left; for example, used 2 appends "
				// 还剩下2张票" to the buy date.
				holder.subtitleView.setText(((XufeiRecord)records.get(position)).getBuydate()+"  还剩下"+((XufeiRecord)records.get(position)).getUsed()+"张票");
			}
			if(((XufeiRecord)records.get(position)).getUsed()==0){
				holder.iconView.setVisibility(View.INVISIBLE);
				holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.gray_xufei));
			}else{
				// The listener gets the record index, not the list position.
				bindClickListener(holder.rootLayout,position);
				holder.iconView.setVisibility(View.VISIBLE);
				holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white_invareyellow));
			}
		}
		return view;
	}
	/**
	 * The list is not notified here; the header shows the new total when getView next builds it.
	 */
	public void setnum(int totalCount){
		this.totalCount=totalCount;
	}
}
