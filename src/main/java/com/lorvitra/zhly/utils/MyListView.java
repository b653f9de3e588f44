/*
 * A ListView with a pull-to-refresh header. The header is measured once and hidden with a negative
 * top padding equal to its height. While a listener is set and no refresh is running, onTouchEvent
 * tracks a drag that begins at the top, reveals the header by half the finger distance, and on
 * release either refreshes or collapses. setState maps each state onto the arrow, spinner, tip
 * text and padding. The owner ends a refresh with onRefreshComplete.
 */
package com.lorvitra.zhly.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvitra.zhly.R;

/**
 * 下拉刷新的ListView，头部布局为pulllist_head
 */
public class MyListView extends ListView {
	// 手指移动距离与头部下拉距离之比
	private static final int RATIO = 2;
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headHeight;
	private int state = DONE;
	// 开始下拉时的位置，-1表示未开始
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.pulllist_head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// UNSPECIFIED lets the header report its full content height before any layout pass has
		// run.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// The header is added as non-selectable, so tapping it is not treated as an item click.
		addHeaderView(headView, null, false);
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * 刷新结束：头部收起，显示最近更新时间
	 */
	public void onRefreshComplete() {
		setState(DONE);
		lastUpdatedTextView.setText("最近更新：" + TimeUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// -1 means no drag is in progress. A drag only counts if it starts while the first
				// row is on screen.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began further down can still start here once the list has scrolled
				// to the top.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// Example: with headHeight 60 and the finger 150 px below startY, pull = 75,
					// so the state is RELEASE_TO_REFRESH and the top padding becomes 15. Moving
					// above startY clamps pull to 0 and the state to DONE.
					int pull = Math.max(0, (int) (ev.getY() - startY) / RATIO);
					setState(pull == 0 ? DONE : pull >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, pull - headHeight, 0, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// Only a release while pulled past the full header height refreshes. The header is
				// pinned open before the listener runs.
				if (state == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					refreshListener.onRefresh();
				} else {
					setState(DONE);
				}
				break;
			}
		}
		// The event is always passed on, so the list keeps scrolling normally during the drag.
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		state = newState;
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		if (state == RELEASE_TO_REFRESH) {
			tipsTextView.setText("松开刷新");
		} else if (state == REFRESHING) {
			tipsTextView.setText("正在刷新...");
			headView.setPadding(0, 0, 0, 0);
		} else {
			tipsTextView.setText("下拉刷新");
			if (state == DONE) {
				headView.setPadding(0, -headHeight, 0, 0);
			}
		}
	}
}
