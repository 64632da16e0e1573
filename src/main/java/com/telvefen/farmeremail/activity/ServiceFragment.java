package com.telvefen.farmeremail.activity;

import android.support.v4.app.Fragment;

/**
 * 服务 tab of FragmentMainActivityNew, opened by real-name users while the chat login holds.
 */
public class ServiceFragment extends Fragment {
}
