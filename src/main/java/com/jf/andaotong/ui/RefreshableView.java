package com.jf.andaotong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.andaotong.R;

/**
 * Pull-to-refresh container: a header above the one content child. Pulling the content down past
 * the header's height and releasing it runs the refresh listener (on a worker thread);
 * finishRefreshing slides the header back out.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {
	static final int STATUS_PULL_TO_REFRESH = 0;
	static final int STATUS_RELEASE_TO_REFRESH = 1;
	static final int STATUS_REFRESHING = 2;
	static final int STATUS_REFRESH_FINISHED = 3;

	PullToRefreshListener refreshListener = null;
	/**
	 * The header; its top margin moves it in and out of sight.
	 */
	View contentView = null;
	ViewGroup.MarginLayoutParams layoutParams = null;
	/**
	 * Top margin that hides the header.
	 */
	int targetMargin = 0;
	int state = STATUS_REFRESH_FINISHED;
	private TextView descriptionView = null;
	private float yDown = 0;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		contentView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
		descriptionView = (TextView) contentView.findViewById(R.id.refresh_description);
		addView(contentView, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (layoutParams == null && getChildCount() > 1) {
			targetMargin = -contentView.getHeight();
			layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
			layoutParams.topMargin = targetMargin;
			contentView.setLayoutParams(layoutParams);
			getChildAt(1).setOnTouchListener(this);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a content that is scrolled to its top can be pulled.
		if (state == STATUS_REFRESHING || v.canScrollVertically(-1))
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - yDown);
			if (distance <= 0 && layoutParams.topMargin <= targetMargin)
				return false;
			state = layoutParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
			layoutParams.topMargin = distance / 2 + targetMargin;
			contentView.setLayoutParams(layoutParams);
			prepareLayout();
			return true;
		default:
			if (state == STATUS_RELEASE_TO_REFRESH)
				new RefreshableViewRefreshTask(this).execute();
			else if (state == STATUS_PULL_TO_REFRESH)
				new RefreshableViewResetTask(this).execute();
			break;
		}
		return false;
	}

	/**
	 * Shows the header text for the current state.
	 */
	void prepareLayout() {
		if (state == STATUS_PULL_TO_REFRESH)
			descriptionView.setText(R.string.pull_to_refresh);
		else if (state == STATUS_RELEASE_TO_REFRESH)
			descriptionView.setText(R.string.release_to_refresh);
		else if (state == STATUS_REFRESHING)
			descriptionView.setText(R.string.refreshing);
	}

	void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void setOnRefreshListener(PullToRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Called by the owner when its refresh is done.
	 */
	public void finishRefreshing() {
		new RefreshableViewResetTask(this).execute();
	}

	public interface PullToRefreshListener {
		void onRefresh();
	}
}
