/*
 * Shows the IM main screen: a list of contact entries backed by ContactTabAdapter. Row taps go to
 * ContactEntryClickListener, and clicks on the group area go to MyRoomClickListener. The inflated
 * layout is kept across onCreateView calls, while the adapter and listeners are rebuilt on each
 * call.
 */
package com.telvefen.farmeremail.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.activity.RefreshListView;
import com.telvefen.farmeremail.adapter.ContactTabAdapter;

import java.util.HashMap;

public final class ImMainFragment extends EmailBaseFragment
{
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // The layout is inflated only once per fragment instance, and later calls return the same
        // root view.
        if (rootView3 == null)
        {
            rootView3 = inflater.inflate(R.layout.im_main, container, false);
            listView = (RefreshListView) rootView3.findViewById(R.id.refreshListview_id);
            final ViewGroup p = (ViewGroup) rootView3.getParent();
            if (p != null)
            {
                p.removeView(rootView3);
            }
        }
        ((RelativeLayout) rootView3.findViewById(R.id.group_rl)).setOnClickListener(new MyRoomClickListener(this));
        adapter = new ContactTabAdapter(this.getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ContactEntryClickListener(this));
        return rootView3;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // context is visible to the package because ContactEntryClickListener builds its intents
        // from it.
        context = getActivity();
        inflater = LayoutInflater.from(context);
    }

    @Override
    final boolean handleResponse(final String response, final String tag, final int sub)
    {
        return true;
    }

    Context context;
    private LayoutInflater inflater;
    private View rootView3;
    private RefreshListView listView;
    private ContactTabAdapter adapter;
    @SuppressWarnings("rawtypes")
    private HashMap cache;

    public ImMainFragment()
    {
        context = null;
        inflater = null;
        rootView3 = null;
        listView = null;
        adapter = null;
        cache = null;
    }
}
