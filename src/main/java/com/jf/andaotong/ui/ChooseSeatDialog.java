/*
 * Lists ticket details in a ListView through SeatAdapter; tapping a row hands that row's
 * TicketDetail and its position to the ChooseSeatListener and closes the dialog, while the close
 * and confirm controls only dismiss it. Views are bound in onCreate from the list given to the
 * constructor.
 */
package com.jf.andaotong.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.TicketDetail;

import java.util.List;

public class ChooseSeatDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private ListView seatList;
    private RelativeLayout closeButton;
    private TextView confirmButton;
    private List ticketDetails;
    int seatType;

    private SeatAdapter adapter;

    /**
     * The list is held raw, so its elements must be TicketDetail because onItemClick casts them.
     */
    public ChooseSeatDialog(Context context, List ticketDetail, int seatsType, int theme) {
        super(context, theme);
        this.context = context;
        this.ticketDetails = ticketDetail;
        this.seatType = seatsType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_seat_top_confirm_button_view:
                this.dismiss();
                break;

            case R.id.choose_seat_title_close_img_button_view:
                this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_seat_dialog);

        closeButton = (RelativeLayout) findViewById(R.id.choose_seat_title_close_img_button_view);
        confirmButton = (TextView) findViewById(R.id.choose_seat_top_confirm_button_view);
        seatList = (ListView) findViewById(R.id.choose_seats_listView);

        // The adapter gets this dialog and the same list, so row positions map straight back to
        // ticketDetails.
        adapter = new SeatAdapter(this, context, ticketDetails);
        seatList.setAdapter(adapter);
        seatList.setOnItemClickListener(this);

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener must be set before a row is tapped; the row position is passed as the type
        // argument.
        chooseSeatListener.getChooseDatas((TicketDetail) ticketDetails.get(position), position);
        this.dismiss();
    }

    ChooseSeatListener chooseSeatListener;

    public void setChooseSeatListener(ChooseSeatListener chooseSeatListener) {
        this.chooseSeatListener = chooseSeatListener;
    }

    public interface ChooseSeatListener {
        public void getChooseDatas(TicketDetail ticketDetail, int type);
    }

}
