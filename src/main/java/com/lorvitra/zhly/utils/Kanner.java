/*
 * Image carousel. setImagesUrl builds one page and one indicator dot per URL, loads each page
 * through ImageLoader and gives the ViewPager an adapter over those pages. A self-repeating task
 * advances one page every DELAY ms, and the page listener moves the focused dot. Tapping page i
 * opens PublicWebView with images[i]'s link, so images is read by the same index as urls.
 */
package com.lorvitra.zhly.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvitra.zhly.R;
import com.lorvitra.zhly.activity.PublicWebView;
import com.lorvitra.zhly.entity.CarouselImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页图片轮播，布局为kanner_layout
 */
public class Kanner extends FrameLayout {
	// 自动翻页间隔（毫秒）
	private static final int DELAY = 5000;
	private ViewPager vp;
	private LinearLayout llDot;
	private ImageLoader imageLoader;
	private List<ImageView> dots = new ArrayList<ImageView>();
	private Handler handler = new Handler();
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			if (dots.size() > 0) {
				// The page index wraps around: with 4 pages, page 3 goes to (3 + 1) % 4 = 0.
				vp.setCurrentItem((vp.getCurrentItem() + 1) % dots.size());
			}
			// The task reposts itself, so the cycle continues until removeCallbacks is called, and
			// it keeps running even when there are no dots.
			handler.postDelayed(this, DELAY);
		}
	};

	public Kanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.kanner_layout, this, true);
		vp = (ViewPager) findViewById(R.id.vp);
		llDot = (LinearLayout) findViewById(R.id.ll_dot);
		imageLoader = new ImageLoader(context);
	}

	/**
	 * 每个url一页，点击打开对应图片的链接
	 */
	public void setImagesUrl(String[] urls, final ArrayList<CarouselImage> images) {
		final List<ImageView> pages = new ArrayList<ImageView>();
		dots.clear();
		llDot.removeAllViews();
		for (int i = 0; i < urls.length; i++) {
			ImageView page = new ImageView(getContext());
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoader.DisplayImage(urls[i], page, 0);
			// The click listener captures this copy of i. The link is looked up in images when the
			// page is tapped, not when it is built.
			final int index = i;
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), PublicWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "详情");
					bundle.putString("url", images.get(index).getLinkUrl());
					intent.putExtras(bundle);
					getContext().startActivity(intent);
				}
			});
			pages.add(page);
			ImageView dot = new ImageView(getContext());
			dot.setPadding(5, 0, 5, 0);
			// Only the first dot starts focused, matching the pager's initial page 0.
			dot.setImageResource(i == 0 ? R.drawable.dot_focus : R.drawable.dot_blur);
			llDot.addView(dot);
			dots.add(dot);
		}
		vp.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// The prebuilt views are reused: a page is added to the container when the pager asks
			// for it and removed again in destroyItem.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.size(); i++) {
					dots.get(i).setImageResource(i == position ? R.drawable.dot_focus : R.drawable.dot_blur);
				}
			}
		});
		// Removing the task first keeps repeated calls from stacking several auto-advance loops on
		// the one handler.
		handler.removeCallbacks(task);
		handler.postDelayed(task, DELAY);
	}
}
