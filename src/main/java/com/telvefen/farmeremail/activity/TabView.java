/*
 * Tab header view that inflates item_tab into itself and sets its title from the first TabView
 * styleable attribute. Its setSelected either shows the indicator with one fixed title color, or
 * hides the indicator and uses another.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.log.Logger;

public class TabView extends LinearLayout {
	private Context context;
	private View rootView;
	private TextView titleText;
	private View indicator;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.TabView);
		String text = (String) t.getText(0);
		// A missing title attribute falls back to an empty string.
		if (text == null) {
			text = "";
		}
		// With attachToRoot set, the inflater returns this view, so rootView is the TabView itself
		// and the lookups below search its inflated children.
		rootView = LayoutInflater.from(context).inflate(R.layout.item_tab,
				this);

		Logger.debug("tvTab: " + titleText);
		titleText = (TextView) rootView.findViewById(R.id.tv_title);
		titleText.setText(text);
		indicator = rootView.findViewById(R.id.indicator);

	}

	@Override
	public void setSelected(boolean selected) {
		if (selected) {
			indicator.setVisibility(VISIBLE);
			titleText.setTextColor(Color.rgb(141, 187, 78));
		} else {
			indicator.setVisibility(GONE);
			titleText.setTextColor(Color.rgb(73, 73, 73));
		}
	}
}
