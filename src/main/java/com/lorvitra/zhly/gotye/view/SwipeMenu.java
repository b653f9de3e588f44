package com.lorvitra.zhly.gotye.view;

/**
 * The menu a SwipeMenuCreator fills in. Nothing reads a member of it yet.
 */
public class SwipeMenu {
}
