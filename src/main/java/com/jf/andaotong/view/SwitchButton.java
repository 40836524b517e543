/*
 * Segmented switch with five fixed segments, each with a circle and a label, plus a slider that is
 * placed by segment index. refreshSwithButton must be called first: it stores the labels and the
 * listener, sets the segment width to the screen width divided by the label count, and places the
 * slider without notifying. Segment clicks and drag releases in the drag area both go through
 * updateLocation, which moves the slider and reports the index to the SwitchListener. A layout
 * listener on the slider records its on-screen position and width, and the drag code reads them.
 */
package com.jf.andaotong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.util.LocationUtil;

/**
 * 功能：分段切换按钮控件
 */
public class SwitchButton extends RelativeLayout implements View.OnClickListener,View.OnLayoutChangeListener,View.OnTouchListener{
    
    private View segmentView0;
    private View segmentView1;
    private View segmentView2;
    private View segmentView3;
    private View segmentView4;
    
    private CircleButton circleButton0;
    private CircleButton circleButton1;
    private CircleButton circleButton2;
    private CircleButton circleButton3;
    private CircleButton circleButton4;
    
    private TextView label0;
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    
    private View slider;
    /**
     * Screen coordinates of the slider from its last layout change; index 0 is the x that is read
     * on touch release.
     */
    private int[] sliderLocation;
    /**
     * Taken from the slider's last layout; dragging uses it as both width and height.
     */
    private int sliderWidth;
    /**
     * Pixels per segment, set in refreshSwithButton; until then it is 0, so moveSlider puts every
     * index at x 0.
     */
    private int segmentWidth;
    /**
     * Raw screen x of the previous touch event, so each move applies only the change since the
     * last one.
     */
    private int lastTouchX;
    private String[] labels;

    private View dragArea;
    private SwitchListener switchListener;
    
    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    /**
     * Example: a 1080 px screen with five labels gives 216 px segments, so index 3 sets x to 648.
     */
    private void moveSlider(int index){
        slider.setX(index * segmentWidth);
    }

    private void initView(Context context) {
        
        View rootView = LayoutInflater.from(context).inflate(R.layout.switchview, null);
        
        segmentView0 = rootView.findViewById(R.id.switch_segment0);
        segmentView0.setOnClickListener(this);
        
        segmentView1 = rootView.findViewById(R.id.switch_segment1);
        segmentView1.setOnClickListener(this);
        
        segmentView2 = rootView.findViewById(R.id.switch_segment2);
        segmentView2.setOnClickListener(this);
        
        segmentView3 = rootView.findViewById(R.id.switch_segment3);
        segmentView3.setOnClickListener(this);
        
        segmentView4 = rootView.findViewById(R.id.switch_segment4);
        segmentView4.setOnClickListener(this);
        
        // All five circles get the same white fill.
        int sliderColor = getResources().getColor(R.color.white);
        circleButton0 = (CircleButton) rootView.findViewById(R.id.switch_cbutton0);
        circleButton0.setCircleFillColor(sliderColor);
        
        circleButton1 = (CircleButton) rootView.findViewById(R.id.switch_cbutton1);
        circleButton1.setCircleFillColor(sliderColor);
        
        circleButton2 = (CircleButton) rootView.findViewById(R.id.switch_cbutton2);
        circleButton2.setCircleFillColor(sliderColor);
        
        circleButton3 = (CircleButton) rootView.findViewById(R.id.switch_cbutton3);
        circleButton3.setCircleFillColor(sliderColor);
        
        circleButton4 = (CircleButton) rootView.findViewById(R.id.switch_cbutton4);
        circleButton4.setCircleFillColor(sliderColor);
        
        label0 = (TextView) rootView.findViewById(R.id.switch_label0); 
        label1 = (TextView) rootView.findViewById(R.id.switch_label1);
        label2 = (TextView) rootView.findViewById(R.id.switch_label2);
        label3 = (TextView) rootView.findViewById(R.id.switch_label3);
        label4 = (TextView) rootView.findViewById(R.id.switch_label4);
        
        slider = rootView.findViewById(R.id.switch_slider);
        slider.addOnLayoutChangeListener(this);
        dragArea = rootView.findViewById(R.id.switch_drag_area);
        dragArea.setOnTouchListener(this);
        
        addView(rootView);
    }
    /**
     * Reads indexes 0 to 4, so the array needs at least five entries, while segmentWidth divides
     * by its actual length.
     */
    private void setLabels(String[] labels){
        
        label0.setText(labels[0]);
        label1.setText(labels[1]);
        label2.setText(labels[2]);
        label3.setText(labels[3]);
        label4.setText(labels[4]);
    }

	@Override
	public void onClick(View v) {
		// Segment 0 and any other id both map to index 0.
		int index = 0;
		switch (v.getId()) {
		case R.id.switch_segment1:
			index = 1;
			break;
		case R.id.switch_segment2:
			index = 2;
			break;
		case R.id.switch_segment3:
			index = 3;
			break;
		case R.id.switch_segment4:
			index = 4;
			break;
		default:
			break;
		}
		// Clicks always notify the listener.
		updateLocation(index,true);
		
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		
		int[] location = new int[2];
		switch (v.getId()) {
		case R.id.switch_slider:
			slider.getLocationOnScreen(location);
			sliderWidth = slider.getWidth();
			sliderLocation = location;
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(v.getId() != R.id.switch_drag_area)
			return false;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = (int) event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves by the finger's raw delta: previous x 300, current x 320 and slider left 100
			// give a new left of 120.
			int left = (int) event.getRawX() - lastTouchX + slider.getLeft();
			int top = slider.getTop();
			// Sets the bounds directly, with the height equal to sliderWidth.
			slider.layout(left ,top, left + sliderWidth,top + sliderWidth);
			lastTouchX = (int) event.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			// Tries each segment in order with the recorded slider x and snaps to the first index
			// that LocationUtil.isPointInRect accepts; if none does, nothing moves, and labels and
			// sliderLocation must already be set.
			for(int i = 0;i<labels.length;i++){
				boolean result = LocationUtil.isPointInRect(sliderLocation[0], segmentWidth, i);
				if(result){
					updateLocation(i,true);
					break;
				}
			}
			break;
		default:
			break;
		}
		
		// Returns false for every action, so the event is left unconsumed.
		return false;
	}
	
	public void refreshSwithButton(Context context, String[] labels,int selectedIndex,SwitchListener listener){
		
		this.labels = labels;
		this.switchListener = listener;
		this.segmentWidth = GlobalVar.widthPixels / labels.length;
		setLabels(labels);
		// Passing false keeps the listener quiet for this selection made in code.
		updateLocation(selectedIndex,false);
	}
	
	/**
	 * refresh decides whether switchListener hears the new index; a null listener is skipped.
	 */
	public void updateLocation(int index,boolean refresh){
		moveSlider(index);
		if(this.switchListener != null && refresh)
			this.switchListener.onSwitchIndex(index);
	}
}
