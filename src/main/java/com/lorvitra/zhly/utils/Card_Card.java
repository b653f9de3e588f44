/*
 * A news card that adds a type flag, a creation time and an ordered list of child cards to
 * Card_BaseCard. AppendCard appends to that list, and getSubCards returns the same live list
 * rather than a copy.
 */
package com.lorvitra.zhly.utils;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片新闻：一条新闻，类型1时带有后续的子新闻
 */
public class Card_Card extends Card_BaseCard {
	// 0 单条新闻，1 多条新闻
	public int type;
	// 创建时间
	public String createTime;
	// 子新闻
	private List<Card_BaseCard> subCards = new ArrayList<Card_BaseCard>();

	public Card_Card() {
	}

	public Card_Card(Drawable FD, String Des, String FT, String DT, String FU, String iu) {
		super(FD, Des, FT, DT, FU, iu);
	}

	public void AppendCard(Card_BaseCard card) {
		subCards.add(card);
	}

	public List<Card_BaseCard> getSubCards() {
		return subCards;
	}
}
