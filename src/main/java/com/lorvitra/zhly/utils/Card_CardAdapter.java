/*
 * Adapts a list of Card_Card news items for a list view, inflating a new row layout on each
 * getView call and choosing the layout from the card's type. Type 1 shows a headline picture, its
 * description and date, plus three sub-cards taken from getSubCards at indices 0, 1 and 2. Type 0
 * shows one item with picture, title, content and date. Every clickable view carries its card's
 * URL as its tag, and each click starts PublicWebView with that tag as "url" and a fixed "title".
 * Images are loaded through the adapter's own ImageLoader.
 */
package com.lorvitra.zhly.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitra.zhly.R;
import com.lorvitra.zhly.activity.PublicWebView;

import java.util.List;

/**
 * 卡片新闻
 */
@SuppressLint({ "ViewHolder", "InflateParams" })
public class Card_CardAdapter extends BaseAdapter {
	// 上下文
	private Context mContext;
	// 新闻内容
	private List<Card_Card> mCards;
	// 图片加载
	public ImageLoader imageLoader;

	// 构造方法
	public Card_CardAdapter(Context c, List<Card_Card> cards) {
		this.mContext = c;
		this.mCards = cards;
		// One ImageLoader per adapter, built from the same context and public so outside code can
		// reach it.
		imageLoader = new ImageLoader(c);
	}

	@Override
	public int getCount() {
		// The list is held by reference, so changes made to the caller's list show up after
		// notifyDataSetChanged.
		return mCards.size();
	}

	@Override
	public Object getItem(int Index) {
		return mCards.get(Index);
	}

	@Override
	public long getItemId(int Index) {
		// The row position doubles as the id, so ids are not stable when the list order changes.
		return Index;
	}

	@Override
	public View getView(final int Index, View mView, ViewGroup mParent) {
		// Each row's layout depends only on this type field; a type other than 0 or 1 skips both
		// branches and returns the incoming mView unchanged, which may be null or a recycled view
		// from another row.
		if (mCards.get(Index).type == 1) {
			// The passed-in mView is discarded and a fresh layout inflated each time, so recycled
			// rows are never reused; a null parent means the layout's root parameters are not
			// applied.
			mView = LayoutInflater.from(mContext).inflate(R.layout.news_card_item, null);
			ImageView News_Pic = (ImageView) mView.findViewById(R.id.News_Pic);
			TextView News_Title = (TextView) mView.findViewById(R.id.News_Title);
			TextView News_DateTime = (TextView) mView.findViewById(R.id.news_datetime);
			imageLoader.DisplayImage(mCards.get(Index).getImageUrl(), News_Pic, R.id.News_Pic);
			// In this layout the headline's title text is the card's description, not its title.
			News_Title.setText(mCards.get(Index).getDescription());
			// The stored date string passes through TimeUtil before display.
			News_DateTime.setText(TimeUtil.timeStampToDateTime(mCards.get(Index).getmDateTime()));
			// The URL rides on the view's tag, so the shared-shape listener below reads it from
			// the clicked view instead of capturing Index.
			News_Pic.setTag(mCards.get(Index).getmUrl());
			News_Pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Started from mContext, the context given to the constructor.
					Intent intent = new Intent(mContext, PublicWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "示例新闻");
					// The tag is the card's url, which may be null.
					bundle.putString("url", (String) arg0.getTag());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			// 卡片新闻左二
			ImageView News_Pic1 = (ImageView) mView.findViewById(R.id.News_Pic1);
			TextView News_Title1 = (TextView) mView.findViewById(R.id.News_Title1);
			// Type 1 requires at least three sub-cards, read at indices 0 to 2; fewer throw here.
			System.out.println(mCards.get(Index).getSubCards().get(0).getImageUrl());
			imageLoader.DisplayImage(mCards.get(Index).getSubCards().get(0).getImageUrl(), News_Pic1, R.id.News_Pic1);
			News_Title1.setText(mCards.get(Index).getSubCards().get(0).getDescription());
			News_Pic1.setTag(mCards.get(Index).getSubCards().get(0).getmUrl());
			// Picture and title share one URL, so clicking either opens the same page.
			News_Title1.setTag(mCards.get(Index).getSubCards().get(0).getmUrl());
			News_Pic1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, PublicWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "示例新闻");
					bundle.putString("url", (String) arg0.getTag());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			News_Title1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, PublicWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", (String) arg0.getTag());
					bundle.putString("title", "示例新闻");
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});

			// 卡片新闻左3
			ImageView News_Pic2 = (ImageView) mView.findViewById(R.id.News_Pic2);
			TextView News_Title2 = (TextView) mView.findViewById(R.id.News_Title2);
			// Index 1 feeds the second slot; the same tag-and-listener pattern as slot one repeats
			// for picture and title.
			imageLoader.DisplayImage(mCards.get(Index).getSubCards().get(1).getImageUrl(), News_Pic2, R.id.News_Pic2);
			News_Title2.setText(mCards.get(Index).getSubCards().get(1).getDescription());
			News_Pic2.setTag(mCards.get(Index).getSubCards().get(1).getmUrl());
			News_Title2.setTag(mCards.get(Index).getSubCards().get(1).getmUrl());
			News_Pic2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, PublicWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "示例新闻");
					bundle.putString("url", (String) arg0.getTag());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			News_Title2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, PublicWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "示例新闻");
					bundle.putString("url", (String) arg0.getTag());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			// 卡片新闻左4
			ImageView News_Pic3 = (ImageView) mView.findViewById(R.id.News_Pic3);
			TextView News_Title3 = (TextView) mView.findViewById(R.id.News_Title3);
			// Index 2 is the last sub-card read; any sub-cards past the third are not shown.
			imageLoader.DisplayImage(mCards.get(Index).getSubCards().get(2).getImageUrl(), News_Pic3, R.id.News_Pic3);
			News_Title3.setText(mCards.get(Index).getSubCards().get(2).getDescription());
			News_Pic3.setTag(mCards.get(Index).getSubCards().get(2).getmUrl());
			News_Title3.setTag(mCards.get(Index).getSubCards().get(2).getmUrl());
			News_Pic3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, PublicWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "示例新闻");
					bundle.putString("url", (String) arg0.getTag());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			News_Title3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, PublicWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", (String) arg0.getTag());
					bundle.putString("title", "示例新闻");
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});

		} else if (mCards.get(Index).type == 0) {
			// A single-item card uses its own layout and view ids, separate from the type-1
			// layout.
			mView = LayoutInflater.from(mContext).inflate(R.layout.news_card_item_one, null);
			ImageView News_Pic = (ImageView) mView.findViewById(R.id.news_one_pic);
			TextView News_Title = (TextView) mView.findViewById(R.id.news_one_title);
			TextView News_Content = (TextView) mView.findViewById(R.id.news_one_content);
			TextView news_one_datetime = (TextView) mView.findViewById(R.id.news_one_datetime);
			TextView chakanTextView = (TextView) mView.findViewById(R.id.textView1);
			imageLoader.DisplayImage(mCards.get(Index).getImageUrl(), News_Pic, R.id.News_Pic);
			// Unlike type 1, this layout shows getMtitle as the title and the description as
			// separate content.
			News_Title.setText(mCards.get(Index).getMtitle());
			News_Content.setText(mCards.get(Index).getDescription());
			news_one_datetime.setText(TimeUtil.timeStampToDateTime(mCards.get(Index).getmDateTime()));
			News_Pic.setTag(mCards.get(Index).getmUrl());
			News_Title.setTag(mCards.get(Index).getmUrl());
			News_Content.setTag(mCards.get(Index).getmUrl());
			// Picture, title, content and this extra text view all carry the same URL, so all four
			// open the same page.
			chakanTextView.setTag(mCards.get(Index).getmUrl());
			News_Pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, PublicWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "示例新闻");
					bundle.putString("url", (String) arg0.getTag());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			News_Title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, PublicWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "示例新闻");
					bundle.putString("url", (String) arg0.getTag());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			News_Content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, PublicWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "示例新闻");
					bundle.putString("url", (String) arg0.getTag());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			chakanTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, PublicWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", (String) arg0.getTag());
					bundle.putString("title", "示例新闻");
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
		}
		// For types 0 and 1 this is the freshly inflated row.
		return mView;
	}
}
