/*
 * Shows one AppInfo as a tile with a title, an icon and a state badge; setItem maps states 0, 1
 * and 2 to three badge images. setHighlighted shows or hides the badge together with a highlight
 * background, and setAlertState forces state 2. A tap on the badge runs onClick, which swaps a
 * state-2 badge back to the state-0 image and reports the state to the listener. A tap on the tile
 * itself goes straight to the same listener, cast to a click listener.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.bean.AppInfo;
import com.telvefen.log.Logger;

public class MainButtonView extends FrameLayout implements View.OnClickListener {

    private AppInfo item;
    private TextView titleView;
    private ImageView iconView, stateView;
    private View itemView;
    private LayoutInflater inflater;
    private ItemClickListener itemListener;
    private final int stateZeroIcon = R.drawable.big_icon_state_0;
    private final int stateOneIcon = R.drawable.big_icon_state_1;
    private final int stateTwoIcon = R.drawable.big_icon_state_2;
    private boolean flagged = false;

    /**
     * Only the (Context, AttributeSet) constructor inflates the layout and finds the child views,
     * so setItem, setHighlighted and setAlertState need a view built from XML.
     */
    public MainButtonView(Context context) {
        super(context);
    }

    public MainButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // With attachToRoot true, the returned view is this FrameLayout, so the lookups below
        // search this tile's own children.
        itemView = inflater.inflate(R.layout.view_main_button, this, true);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        stateView = (ImageView) itemView.findViewById(R.id.iv_state);
        stateView.setOnClickListener(this);
    }

    public MainButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
        // itemListener must also implement View.OnClickListener, or this cast throws
        // ClassCastException.
        this.setOnClickListener((OnClickListener) itemListener);
    }

    public final AppInfo getItem() {
        return item;
    }

    public final void setItem(AppInfo item) {
        this.item = item;
        titleView.setText(this.item.name);
        iconView.setImageResource(this.item.iconRes);
        // A state outside 0 to 2 leaves the badge image as it was.
        switch (this.item.state) {
            case 0:
                stateView.setImageResource(stateZeroIcon);
                break;
            case 1:
                stateView.setImageResource(stateOneIcon);
                break;
            case 2:
                stateView.setImageResource(stateTwoIcon);
        }
    }

    public final void setHighlighted(boolean highlight) {
        if(highlight){
            stateView.setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.button_background_style2);
        }
        else {
            stateView.setVisibility(View.GONE);
            // Removes the background entirely instead of restoring one from the layout.
            setBackground(null);
        }
    }

    public final void setAlertState() {
        if (item != null) {
            // The model is changed as well as the image, so a later badge tap sees state 2.
            item.state = 2;
            stateView.setImageResource(stateTwoIcon);
            stateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Logger.debug(" :mainButtonClicker: " + itemListener);
        if (itemListener != null && item != null) {
            Logger.debug("mainButton: " + item + " mainButton.state: " + item.state);
            if (item != null) {
                switch (this.item.state) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        // Only the image is reset; item.state stays 2. The listener below still
                        // receives 2, and a second tap behaves the same way.
                        stateView.setImageResource(stateZeroIcon);
                        stateView.setVisibility(View.VISIBLE);
                }
            }
            itemListener.onItemClick(item.state, this);
        }
    }
}
