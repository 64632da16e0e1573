/*
 * Converts pixel sizes from the 720 x 1280 design grid to the real screen size stored in
 * AppConfig, for single numbers and for whole view trees. setScreenSize must run before any
 * scaling, because every call reads AppConfig at that moment and the defaults make scaling a
 * no-op. adjustLayout walks the tree depth first and rewrites sizes in place, so running it twice
 * on one view scales it twice. The long list of short methods are plain aliases of the width,
 * height and tree scalers.
 */
package com.telvefen.farmeremail.common;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.farmeremail.config.AppConfig;

/**
 * Scales sizes laid out for a 720 x 1280 screen to AppConfig.screenWidth x screenHeight:
 * widths, horizontal margins, paddings and text by the width ratio, heights and vertical
 * margins and paddings by the height ratio. The many names are the ones the screens call.
 */
public class ViewUtils
{
    private static final int BASE_WIDTH = 720;
    private static final int BASE_HEIGHT = 1280;

    public static void setScreenSize(int width, int height)
    {
        AppConfig.screenWidth = width;
        AppConfig.screenHeight = height;
    }

    public static int getScreenWidth()
    {
        return AppConfig.screenWidth;
    }

    /**
     * Multiplies before dividing so only the final result is truncated: on a 1080-wide screen, 100
     * becomes 100*1080/720 = 150, and 7 becomes 7560/720 = 10.
     */
    public static int scaleWidth(int px)
    {
        return px * AppConfig.screenWidth / BASE_WIDTH;
    }

    public static int scaleHeight(int px)
    {
        // Same scheme by height: on a 1920-high screen, 50 becomes 50*1920/1280 = 75.
        return px * AppConfig.screenHeight / BASE_HEIGHT;
    }

    /**
     * Scales view and every view under it. MATCH_PARENT and WRAP_CONTENT are kept.
     */
    public static void adjustLayout(View view)
    {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null)
        {
            // The > 0 test is what leaves the negative layout constants untouched; a fixed size of
            // 0 is also left alone.
            if (lp.width > 0)
                lp.width = scaleWidth(lp.width);
            if (lp.height > 0)
                lp.height = scaleHeight(lp.height);
            if (lp instanceof ViewGroup.MarginLayoutParams)
            {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                // Margins are scaled without a sign test, so negative margins are scaled too,
                // truncated toward zero.
                mlp.leftMargin = scaleWidth(mlp.leftMargin);
                mlp.rightMargin = scaleWidth(mlp.rightMargin);
                mlp.topMargin = scaleHeight(mlp.topMargin);
                mlp.bottomMargin = scaleHeight(mlp.bottomMargin);
            }
        }
        view.setPadding(scaleWidth(view.getPaddingLeft()), scaleHeight(view.getPaddingTop()),
                scaleWidth(view.getPaddingRight()), scaleHeight(view.getPaddingBottom()));
        if (view instanceof TextView)
        {
            TextView textView = (TextView) view;
            // getTextSize is already in pixels, so the size is set back in PX units as a float
            // with no integer truncation: 24 px on a 1080-wide screen becomes 36 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    textView.getTextSize() * AppConfig.screenWidth / BASE_WIDTH);
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                adjustLayout(group.getChildAt(i));
        }
    }

    /**
     * These aliases add nothing; dp and dpToPx ignore display density and scale by the width ratio
     * like the rest.
     */
    public static int scaleVertical(int px) { return scaleHeight(px); }
    public static int scaleHorizontal(int px) { return scaleWidth(px); }
    public static int dp(int px) { return scaleWidth(px); }
    public static int dpToPx(int px) { return scaleWidth(px); }
    public static int scale(int px) { return scaleWidth(px); }
    public static int scaleSize(int px) { return scaleWidth(px); }
    public static int scaledPx(int px) { return scaleWidth(px); }
    public static int scaleValue(int px) { return scaleWidth(px); }
    public static int adaptSize(int px) { return scaleWidth(px); }

    public static void adapt(View view) { adjustLayout(view); }
    public static void adaptLayout(View view) { adjustLayout(view); }
    public static void adaptToScreen(View view) { adjustLayout(view); }
    public static void adaptViews(View view) { adjustLayout(view); }
    public static void adjust(View view) { adjustLayout(view); }
    public static void adjustViews(View view) { adjustLayout(view); }
    public static void applyScale(View view) { adjustLayout(view); }
    public static void applyStyle(View view) { adjustLayout(view); }
    public static void autoScale(View view) { adjustLayout(view); }
    public static void initLayout(View view) { adjustLayout(view); }
    public static void initView(View view) { adjustLayout(view); }
    public static void initViews(View view) { adjustLayout(view); }
    public static void prepareView(View view) { adjustLayout(view); }
    public static void scaleLayout(View view) { adjustLayout(view); }
    public static void setup(View view) { adjustLayout(view); }
    public static void setupLayout(View view) { adjustLayout(view); }
    public static void setupRoot(View view) { adjustLayout(view); }
    public static void setupViews(View view) { adjustLayout(view); }
}
