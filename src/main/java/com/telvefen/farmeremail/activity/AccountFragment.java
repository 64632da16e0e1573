package com.telvefen.farmeremail.activity;

import android.support.v4.app.Fragment;

/**
 * 账户 tab of FragmentMainActivityNew, shown only to users whose role flag is not "0".
 */
public class AccountFragment extends Fragment {
}
