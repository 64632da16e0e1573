/*
 * Lets the user search contacts in their own area by name and shows the results ten at a time in a
 * refreshable list. onCreate passes this activity to each of the text, editor, clear, load-more
 * and item-click listener classes. searchContacts sends GetUserList with the area id from AppPrefs
 * and the current keyword. handleResponse parses each reply into the contacts list it shares with
 * the adapter. The hasMore and adapter fields carry the paging state from one reply to the next.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ContactListAdapter;
import com.telvefen.farmeremail.bean.IMContact;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMContactSearch extends BaseActivity
{

    EditText searchInput = null;
    ImageView clearButton = null;
    String keyword = null;
    RefreshListView listView = null;
    /**
     * Cleared by handleResponse when a reply holds fewer than ten rows, and by beforeLoadMore
     * while a page is pending.
     */
    boolean hasMore = true;
    String pageIndex = "1";
    ContactListAdapter adapter;
    /**
     * Holds every page of the current search. The adapter is built over this same list object, so
     * appending to it and calling notifyDataSetChanged is how later pages appear.
     */
    private List contacts;
    private TextView cancelButton = null;
    private TextWatcher textWatcher = new ContactSearchTextWatcher(IMContactSearch.this);

    // Searches users in the current area by keyword; the first page shows the loading dialog
    final void searchContacts(String pageIndex)
    {
        ParamList param = new ParamList();
        param.add("areaid", AppPrefs.getValue("AREAID"));
        param.add("username", keyword);
        param.add("PageSize", "10");
        param.add("PageIndex", pageIndex);
        param.add("verify", AppConfig.verify);
        if (pageIndex.equals("1"))
            requestAppServ(param.getParams(), "GetUserList");
        else
            callAsmxSilently(param.getParams(), "GetUserList", 0);
    }

    /**
     * A new keyword starts a new list: the next reply builds a fresh adapter.
     */
    final void resetSearch()
    {
        contacts = null;
        adapter = null;
        hasMore = true;
    }

    /**
     * Blocks further pages until the requested one arrives; handleResponse sets hasMore again.
     */
    final void beforeLoadMore()
    {
        hasMore = false;
    }

    /**
     * Appends one IMContact per element, with the title from USERNAME and the account from USERID.
     * The list is created on demand, so the first reply after resetSearch starts from empty. A
     * missing key or a non-object element throws inside the try; the exception is logged, rows
     * added before it stay, and the rest of that page is dropped.
     */
    private void parseContacts(JSONArray array)
    {
        try
        {
            if (contacts == null)
                contacts = new ArrayList();

            for (int i = 0; i < array.length(); i++)
            {
                JSONObject jo = (JSONObject) array.get(i);
                IMContact contact = new IMContact();

                contact.setTitle(jo.getString("USERNAME"));
                contact.setAccount(jo.getString("USERID"));
                contacts.add(contact);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean handleResponse(String responseJson, String apiName, int responseCode) throws JSONException
    {
        // The literal text anyType{} stands for an empty result. It only shows a no-contacts toast
        // and leaves the list, adapter and hasMore as they were.
        if (responseJson.equals("anyType{}"))
        {
            showToast2("没有搜索到您需要的联系人");
            return true;
        }

        if (apiName.equals("GetUserList"))
        {
            hasMore = true;
            // Wrapping the reply in brackets lets a comma-separated run of objects parse as one
            // array; two objects give length 2.
            JSONArray jsonArray = new JSONArray("[" + responseJson + "]");
            // A page shorter than the PageSize of 10 is taken as the last one. For example, 7 rows
            // clear hasMore and 10 rows keep it true.
            if (jsonArray.length() < 10)
                this.hasMore = false;
            parseContacts(jsonArray);

            // The first reply after resetSearch creates the adapter over contacts. Later replies
            // only notify it, because parseContacts has already appended to the same list.
            if (adapter == null)
            {
                adapter = new ContactListAdapter(this, contacts);
                listView.setAdapter(adapter);
            }
            else
            {
                JSONArray array = new JSONArray("[" + responseJson + "]");
                if (array.length() < 10)
                    this.hasMore = false;
                adapter.notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * Only the cancel text's id is handled, and it closes the screen. Any other id is ignored.
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.cancelSearchText:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.contact_search);
        cancelButton = (TextView) findViewById(R.id.cancelSearchText);
        listView = (RefreshListView) findViewById(R.id.list);
        cancelButton.setText("取消");
        searchInput = (EditText) findViewById(R.id.searchInput);
        clearButton = (ImageView) findViewById(R.id.clearButton);
        // The text watcher was built as a field when the activity was constructed, so it already
        // exists when it is attached below.
        clearButton.setOnClickListener(new ContactSearchClearClickListener(IMContactSearch.this));
        listView.addHeaderAndFooter(IMContactSearch.this, 0);
        listView.setRefreshListener(new ContactSearchLoadMoreListener(IMContactSearch.this));
        listView.setOnItemClickListener(new ContactSearchItemClickListener(IMContactSearch.this));
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(new ContactSearchEditorActionListener(IMContactSearch.this));
    }
}
