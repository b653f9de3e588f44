/*
 * Single-method callback that is handed a SwipeMenu through create.
 */
package com.lorvitra.zhly.gotye.view;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
