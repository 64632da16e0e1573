/*
 * Shows a photo grid under a shared title bar and closes when the user goes back or confirms.
 * PhotoGridAdapter supplies the cells, while clicks and scrolling go to separate listener classes
 * that receive this activity. The adapter is refreshed on every resume and asked to load whenever
 * window focus changes. It is released only on the back path.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.PhotoGridAdapter;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;

public class SelectPhotoActivity extends BaseActivity {

    private GridView photoGrid = null;
    PhotoGridAdapter photoAdapter = null;

    /**
     * Accepts every response without acting on it.
     */
    @Override
    final boolean handleResponse(String result, String url, int method) {
        return true;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Back releases the adapter and then falls through to finish; confirm only finishes.
            case R.id.tv_back:
                photoAdapter.release();
            case R.id.tv_confirm:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.activity_common_holder, null);
        ViewUtils.setupViews(layout);

        ViewGroup titleLayout = (ViewGroup) inflater.inflate(R.layout.include_common_title, null);
        TitleBarHelper.initTitleBar(titleLayout, "所有图片", "完成");
        layout.addView(titleLayout, 0);
        setContentView(layout);

        // findViewById on the activity works here because setContentView has already attached the
        // layout.
        photoGrid = (GridView) findViewById(R.id.gv_photos);
        photoAdapter = new PhotoGridAdapter(this);

        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new SelectPhotoItemClickListener(this));
        photoGrid.setOnScrollListener(new SelectPhotoScrollListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs whether focus is gained or lost.
        photoAdapter.requestLoad();
    }
}
