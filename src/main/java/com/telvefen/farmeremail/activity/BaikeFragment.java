package com.telvefen.farmeremail.activity;

import android.support.v4.app.Fragment;

/**
 * 农技百科 page shown by NongJiBaiKeActivity.
 */
public class BaikeFragment extends Fragment {
}
