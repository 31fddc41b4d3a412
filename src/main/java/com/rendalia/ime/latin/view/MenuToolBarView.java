package com.rendalia.ime.latin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.latin.leichte.R;

/**
 * The keyboard's toolbar; its search button carries a mark while there is new search content
 * (PushManager.onToolBarShown shows or hides it).
 */
public class MenuToolBarView extends LinearLayout {
    private View searchUpdateMark;

    public MenuToolBarView(Context context) {
        this(context, null);
    }

    public MenuToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.menu_tool_bar, this, true);
        searchUpdateMark = findViewById(R.id.search_update_mark);
    }

    public void showSearchUpdate() {
        searchUpdateMark.setVisibility(View.VISIBLE);
    }

    public void hideSearchUpdate() {
        searchUpdateMark.setVisibility(View.GONE);
    }
}
