/*
 * Adapts a list of Mytrip records into rows of a trip list. getView inflates a new row or reuses a
 * recycled one, fills its text views from the record at that position, picks a status label and
 * colour, and attaches a click listener built from this adapter and the row position. The list is
 * stored as given and read on every call, so changes to it appear once the list view refreshes.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Mytrip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MytripAdapter extends BaseAdapter
{
    Context context;
    
    /**
     * Raw list: every element must be a Mytrip, because getView casts each item it reads.
     */
    ArrayList trips;
    
    public MytripAdapter(Context context, ArrayList trips)
    {
        this.context = context;
        this.trips = trips;
    }
    
    private void bindClickListener(View view, int position)
    {
        view.setOnClickListener(new TripClickListener(this, position));
    }
    
    @Override
    public int getCount()
    {
        return trips.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return trips.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the item id, so an id follows the slot, not the record, if the
        // list is reordered.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v;
        TripViewHolder holder;
        // Only a freshly inflated row looks up its child views. The holder is stored as the row's
        // tag, so a recycled convertView skips every findViewById call.
        if (null == convertView)
        {
            holder = new TripViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.trip_item, null);
            holder.departureView = (TextView)v.findViewById(R.id.departureView);
            holder.arrivalView = (TextView)v.findViewById(R.id.arrivalView);
            holder.timeView = (TextView)v.findViewById(R.id.timeView);
            holder.priceView = (TextView)v.findViewById(R.id.priceView);
            holder.statusView = (TextView) v.findViewById(R.id.tvUnsubscribe);
            holder.layout = (LinearLayout)v.findViewById(R.id.layout);
            v.setTag(holder);
            
        }
        else
        {
            v = convertView;
            holder = (TripViewHolder)v.getTag();
        }
        Mytrip mytrip = (Mytrip) trips.get(position);
        holder.departureView.setText(((Mytrip) trips.get(position)).getTripname());
        holder.timeView.setText(((Mytrip) trips.get(position)).getTicketDate());
        holder.arrivalView.setText(((Mytrip) trips.get(position)).getDiscount()+"元/人");
        // Recycled rows keep the previous row's state, so each branch sets visibility explicitly.
        // For example, 3 tickets shows "×3", while 1 ticket hides the count but keeps its space.
        if(((Mytrip) trips.get(position)).getTickets() > 1)
        {
            holder.priceView.setVisibility(View.VISIBLE);
            holder.priceView.setText("×" + ((Mytrip) trips.get(position)).getTickets());
            
        }
        else
        {
            holder.priceView.setVisibility(View.INVISIBLE);
        }
        //  如果为退订(已退订,退订成功，退款成功，已退款)
        if(1 == mytrip.getUnsubscribe()){
            if(mytrip.getTaconfirm() == 0){
                holder.statusView.setText("退订中");
            }else if(2 == mytrip.getTaconfirm()){
                holder.statusView.setText("退订无效");
            }else if(3 == mytrip.getTaconfirm()){
                holder.statusView.setText("完成退订");
            }else{
                holder.statusView.setText("");
            }
            holder.statusView.setTextColor(context.getResources().getColor(R.color.red));
        }else{//如果为已完成-已完成使用，已过期
            // 是已使用的票
            if (mytrip.getConfirm() == 1)
            {
                holder.statusView.setText("已使用");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.green));
            }else
            {
                // Today is formatted as yyyy-MM-dd and compared as a string. This orders correctly
                // only if getTicketDate uses the same zero-padded format: a ticket dated the day
                // before today sorts lower and is marked expired, while today's date compares
                // equal and is not.
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = formatter.format(calendar.getTime());
                
                //如果车票过期：过期时间比当前时间小
                if(((Mytrip)trips.get(position)).getTicketDate().compareTo(dateString) < 0){
                    holder.statusView.setText("已过期");
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.red));
                }else{
                    holder.statusView.setText("");
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.green));
                }
                
            }
        }
        // Binding on every call replaces a recycled row's listener, so a click reports this
        // position rather than the row's earlier one.
        bindClickListener(holder.layout, position);
        return v;
    }
    
}
