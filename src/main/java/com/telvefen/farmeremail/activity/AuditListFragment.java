/*
 * Lists items awaiting audit in a RefreshListView whose source is chosen by currentTab: the info
 * list, the MM list, or a keyword search of either. Each source keeps its own MessageListAdapter,
 * built from the first page that parseResponse receives and added to by later pages, and
 * currentAdapter and refreshList pick among them by tab. Helper listeners share the
 * package-private fields: FilterClickListener switches tabs, SearchEditorActionListener and
 * SearchTextWatcher enter and leave search, LoadMoreListener requests further pages, and
 * ConfirmDialogListener sends batch delete or audit requests whose replies come back through
 * parseResponse.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.MessageListAdapter;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

public final class AuditListFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Row index to drop from the current tab's adapter on the next onResume, or -1 for none; being
     * static, it can be set without a reference to this fragment.
     */
    public static int pendingPosition = -1;
    
    PopupWindow filterPopup = null;
    private LinearLayout filterAnchor = null;
    TextView statusText = null;
    FragmentMainActivity mainActivity = null;
    private TextView batchButton = null;
    RefreshListView listView = null;
    private RelativeLayout batchBar = null;

    private MessageListAdapter infoAdapter = null;
    private MessageListAdapter mmAdapter = null;
    MessageListAdapter searchInfoAdapter = null;
    MessageListAdapter searchMmAdapter = null;

    /**
     * Blocks duplicate page requests: LoadMoreListener clears it when it asks for a page, and a
     * reply carrying rows or a tab change sets it again.
     */
    boolean canLoadMore = true;
    /**
     * Trimmed keyword of the last submitted search, which LoadMoreListener passes when it asks for
     * later pages.
     */
    String searchKeyword = "";
    EditText searchInput = null;
    ImageView clearSearchButton = null;
    int currentTab = 0; // 0:公共政务列表 1:买卖信息列表 2:公共政务搜索列表 3:买卖信息搜索列表
    private TextWatcher searchWatcher = new SearchTextWatcher(this);

    /**
     * Menu inside filterPopup, built on first use; its child at index i selects tab i.
     */
    LinearLayout filterMenu = null;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.auditlist, null);
        ViewUtils.scaleLayout(view);
        statusText = (TextView) view.findViewById(R.id.text_tab_audit_info_status);
        filterAnchor = (LinearLayout) view.findViewById(R.id.layout_audit_list_filter_anchor);
        view.findViewById(R.id.btn_sidebar).setOnClickListener(this);
        view.findViewById(R.id.layout_audit_list_filter_anchor).setOnClickListener(this);
        view.findViewById(R.id.button_select_all).setOnClickListener(this);
        view.findViewById(R.id.button_delete).setOnClickListener(this);
        batchButton = (TextView) view.findViewById(R.id.button_batch);
        batchBar = (RelativeLayout) view.findViewById(R.id.layout_batch_delete);
        clearSearchButton = (ImageView) view.findViewById(R.id.btn_clear_text);
        clearSearchButton.setOnClickListener(this);
        searchInput = (EditText) view.findViewById(R.id.edit_search_box);
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        batchButton.setOnClickListener(this);
        mainActivity = (FragmentMainActivity) getActivity();
        listView = (RefreshListView) view.findViewById(R.id.infolist);
        listView.setOnItemClickListener(new AuditItemClickListener(this));
        // The fragment starts on tab 0, so the first page of the unfiltered info list is requested
        // at once.
        loadAuditList("1", "");
        listView.addHeaderAndFooter(mainActivity, 0);
        listView.setRefreshListener(new LoadMoreListener(this));
        return view;
    }

    /**
     * Shows the adapter cached for tab 0 or 1, or empties the list and requests page 1 when that
     * tab has none yet; tabs 2 and 3 keep the list as it is. In every case the batch bar is hidden
     * and the drawer shown again.
     */
    final void refreshList() {
        if (currentTab == 0) {
            if (infoAdapter != null) {
                // Mode 2 is batch selection, so a cached adapter is put back into mode 1 in case
                // it was left there.
                infoAdapter.setDisplayMode(1);
                listView.setAdapter(infoAdapter);
            } else {
                listView.setAdapter(null);
                loadAuditList("1", "");
            }
        } else if (currentTab == 1) {
            if (mmAdapter != null) {
                mmAdapter.setDisplayMode(1);
                listView.setAdapter(mmAdapter);
            } else {
                listView.setAdapter(null);
                loadMmList("1", "");
            }
        }
        batchBar.setVisibility(View.GONE);
        mainActivity.drawerView.setVisibility(View.VISIBLE);
        batchButton.setText("批量处理");
        // The length check stops a loop: setting the text fires
        // SearchTextWatcher.afterTextChanged, which on empty text calls refreshList again, and
        // without the check that call would set the text once more.
        if (searchInput.getText().length() > 0) {
            searchInput.setText(null);
        }
    }

    // Drops the trailing seconds; short values keep only the date, with zero-padded month and day.
    static String formatSendTime(String sendTime) {
        // Needs at least three characters, and the short form needs a space and numeric month and
        // day or an exception is thrown. Example: "yyyy/03/07 09:05:30" trims to "yyyy/03/07
        // 09:05", 16 characters, and returns "yyyy-03-07 09:05"; "yyyy/3/7 9:05:30" trims to 13
        // characters and returns "yyyy-03-07".
        String trimmed = sendTime.substring(0, sendTime.length() - 3);
        String result;
        if (trimmed.length() >= 16) {
            result = trimmed.replaceAll("/", "-");
        } else {
            String[] dateAndTime = trimmed.split(" ");
            String[] dateParts = dateAndTime[0].split("/");
            dateAndTime[1].split(":");
            int month = Integer.parseInt(dateParts[1]);
            int day = Integer.parseInt(dateParts[2]);
            result = dateParts[0] + "-"
                    + (month < 10 ? "0" + month : String.valueOf(month)) + "-"
                    + (day < 10 ? "0" + day : String.valueOf(day));
        }
        return result;
    }

    /**
     * Handles each server reply by the method name it was requested under, and always returns
     * true.
     */
    @Override
    final boolean parseResponse(String data, String method) throws JSONException {
        listView.hideLoadingViews();
        if ("GetAuditInfoListNoCacheNew".equals(method)) {
            // Row data is a comma-separated run of JSON objects, so it is wrapped in brackets:
            // "{...},{...}" parses as a two-element array. The page goes only into the adapter for
            // the current tab, which is created on the first page and added to afterwards; a reply
            // arriving while another tab is shown is dropped.
            if (data.contains(":")) {
                // 公共政务
                JSONArray jsonList = new JSONArray("[" + data + "]");
                if (currentTab == 0) {
                    if (infoAdapter == null) {
                        infoAdapter = new MessageListAdapter(jsonList, getActivity(), currentTab);
                        listView.setAdapter(infoAdapter);
                    } else {
                        infoAdapter.addItems(jsonList);
                        infoAdapter.notifyDataSetChanged();
                    }
                } else if (currentTab == 2) {
                    if (searchInfoAdapter == null) {
                        searchInfoAdapter = new MessageListAdapter(jsonList, getActivity(), currentTab);
                        listView.setAdapter(searchInfoAdapter);
                    } else {
                        searchInfoAdapter.addItems(jsonList);
                        searchInfoAdapter.notifyDataSetChanged();
                    }
                }
                canLoadMore = true;
            } else if (data.equals("anyType{}")) {
                showToast("没有数据！");
            } else if (currentTab == 2) {
                showToast((String) data);
            }
        } else if ("GetAuditMMinfoNoCacheNew".equals(method)) {
            if (data.contains(":")) {
                JSONArray jsonList = new JSONArray("[" + data + "]");
                if (currentTab == 1) {
                    if (mmAdapter == null) {
                        mmAdapter = new MessageListAdapter(jsonList, getActivity(), currentTab);
                        listView.setAdapter(mmAdapter);
                    } else {
                        mmAdapter.addItems(jsonList);
                        mmAdapter.notifyDataSetChanged();
                    }
                } else if (currentTab == 3) {
                    if (searchMmAdapter == null) {
                        searchMmAdapter = new MessageListAdapter(jsonList, getActivity(), currentTab);
                        listView.setAdapter(searchMmAdapter);
                    } else {
                        searchMmAdapter.addItems(jsonList);
                        searchMmAdapter.notifyDataSetChanged();
                    }
                }
                canLoadMore = true;
            } else if (data.equals("anyType{}")) {
                if (currentTab == 3) {
                    showToast(data);
                } else {
                    showToast("没有数据！");
                }
            }
        } else if ("DeleteGGXXListNew".equals(method) ||
        		   "AuditGGXXListNew".equals(method)||
                   "DeleteMMinfoListNew".equals(method) ||
        		   "AuditMMinfoListNew".equals(method)) {
            // Batch delete and audit replies carry RESPONSECODE and RESPONSEDESC; code "0" also
            // removes the checked rows from the current tab's adapter, and the description is
            // shown either way.
            JSONObject result1 = new JSONObject(data);
            if (result1.getString("RESPONSECODE").equals("0")) {
                showToast(result1.getString("RESPONSEDESC"));
                MessageListAdapter adapter = currentAdapter();
                adapter.deleteChecked();
            } else {
                showToast(result1.getString("RESPONSEDESC"));
            }
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A row index left in pendingPosition is removed from the current tab's adapter, then
        // reset to -1 so the removal happens only once.
        if (pendingPosition != -1)
            currentAdapter().removeAt(pendingPosition);
        pendingPosition = -1;
    }

    @Override
    public final void onClick(View clickedView) {
        switch (clickedView.getId()) {
        // Shows the drawer, selects its first tab and closes the filter menu if it was built.
        case R.id.btn_sidebar:
            mainActivity.drawerView.setVisibility(View.VISIBLE);
            mainActivity.selectFirstTab();
            if (filterPopup != null) {
                filterPopup.dismiss();
            }
            break;

        case R.id.layout_audit_list_filter_anchor:
            // The popup is built only once: its first two children get FilterClickListeners for
            // tabs 0 and 1, and ViewUtils scales its width and drop offset.
            if (filterPopup == null) {
                String[] itemLabels = new String[] { "公共政务", "买卖信息"};
                filterMenu = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.audit_filter_dialog, null);
                ViewUtils.scaleLayout(filterMenu);
                for (int i = 0; i < itemLabels.length; i++) {
                    filterMenu.getChildAt(i).setOnClickListener(new FilterClickListener(this,itemLabels[i], i));
                }
                filterPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                filterPopup.setWidth(ViewUtils.scaleHorizontal(404));
                filterPopup.setContentView(filterMenu);
                filterPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_mainpopup));
            }
            filterPopup.showAsDropDown(filterAnchor, 0, ViewUtils.scaleVertical(10));
            break;

        case R.id.btn_clear_text:
            searchInput.setText(null);
            break;
        // Toggles batch mode on the current tab's adapter: going from mode 1 to 2 hides the drawer
        // and shows the batch bar, and going back to 1 clears the checks first. Nothing happens
        // while the tab has no adapter.
        case R.id.button_batch:
            MessageListAdapter adapter = currentAdapter();
            if (adapter != null) {
                if (adapter.getDisplayMode() == 1) {
                    batchButton.setText("完成");
                    adapter.setDisplayMode(2);
                    mainActivity.drawerView.setVisibility(View.GONE);
                    batchBar.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.clearChecked();
                    batchButton.setText("批量审核");
                    adapter.setDisplayMode(1);
                    batchBar.setVisibility(View.GONE);
                    mainActivity.drawerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
            break;

        // This button asks to audit the checked rows (action 2); an id string of one character or
        // less counts as no selection.
        case R.id.button_select_all:
            String selectedIds = currentAdapter().getCheckedIds();
            if (selectedIds.length() > 1) {
                showConfirmDialog("您确定要批量审核选中数据吗？",selectedIds, 2);
                break;
            } else {
                showToast("请选择审核条目!");
            }
            break;
        case R.id.button_delete:
            // Same check, but asks to delete the checked rows (action 1).
            selectedIds = currentAdapter().getCheckedIds();
            if (selectedIds.length() > 1) {
                showConfirmDialog("您确定要批量删除选中数据吗？", selectedIds,1);
            } else {
                showToast("请选择删除条目!");
            }
            break;
        }
    }

    /**
     * Returns null for a tab whose adapter is not built yet and for any tab outside 0 to 3.
     */
    private MessageListAdapter currentAdapter() {
        switch (currentTab) {
        case 0:
            return infoAdapter;
        case 1:
            return mmAdapter;
        case 2:
            return searchInfoAdapter;
        case 3:
            return searchMmAdapter;
        default:
            return null;
        }
    }
    
    /**
     * Requests one page of ten info rows, filtered by title when keyword is not empty;
     * LoadMoreListener's page arithmetic depends on that page size of ten. guidyz carries the
     * current time, so it differs on each call.
     */
    void loadAuditList(String pageNum, String keyword) {
        ParamList params = new ParamList();
        params.add("typeid", "");
        params.add("title", (String) keyword);
        params.add("areaid", AppPrefs.getValue("AREAID"));
        params.add("intpagesize", "10");
        params.add("intpageindex", pageNum);
        params.add("verify", AppConfig.verify);
        params.add("guidyz", String.valueOf(System.currentTimeMillis()));
        params.add("userid", AppPrefs.getValue("USERID"));
        params.add("urid", AppPrefs.getValue("URID"));
        params.add("os", AppConfig.os);
        // Page 1 goes through requestData and later pages through postData, both inherited from
        // BaseFragment, tagged with the method name that parseResponse matches on.
        if ("1".equals(pageNum))
            requestData("http://www.agri-portal.example/WebServices/ManageSer.asmx", params.getParams(), "GetAuditInfoListNoCacheNew");
        else
            postData("http://www.agri-portal.example/WebServices/ManageSer.asmx", params.getParams(), "GetAuditInfoListNoCacheNew");
    }
    
    /**
     * Same as loadAuditList but for the MM list, with PageSize and PageIndex as the paging names
     * and GetAuditMMinfoNoCacheNew as the method.
     */
    void loadMmList(String pageNum, String keyword) {
        ParamList params = new ParamList();
        params.add("title", (String) keyword);
        params.add("areaid", AppPrefs.getValue("AREAID"));
        params.add("PageSize", "10");
        params.add("PageIndex", pageNum);
        params.add("verify", AppConfig.verify);
        params.add("os", AppConfig.os);
        params.add("urid", AppPrefs.getValue("URID"));
        params.add("userid", AppPrefs.getValue("USERID"));
        params.add("guidyz", String.valueOf(System.currentTimeMillis()));
        if ("1".equals(pageNum))
            requestData("http://www.agri-portal.example/WebServices/ManageSer.asmx", params.getParams(), "GetAuditMMinfoNoCacheNew");
        else
            postData("http://www.agri-portal.example/WebServices/ManageSer.asmx", params.getParams(), "GetAuditMMinfoNoCacheNew");
    }
    /**
     * messageId holds the checked ids and is handed to ConfirmDialogListener along with action, 1
     * for delete and 2 for audit; the cancel button only closes the dialog.
     */
    private void showConfirmDialog(String message, final String messageId, final int action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new ConfirmDialogListener(this,action, messageId));
        builder.setNegativeButton("取消", new CancelDialogListener(this));
        builder.create().show();
    }
    @Override
    public final void onPause() {
        // The filter popup is closed so it is not left open while the fragment is paused.
        super.onPause();
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
    }

   
}
