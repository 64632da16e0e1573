/*
 * Shows one submitted item for review and lets the user audit or delete it. onCreate fills the
 * date and header from Intent extras and requests the item's detail by mid. handleResponse then
 * fills the title, a column of label/value rows and the body text. The audit and delete buttons
 * open a confirmation dialog, and its positive button gets action code 1 or 2 through
 * ExamineMmActionListener. Audit and delete replies share one path: on success it stores this
 * item's list position in AuditListFragment.pendingPosition and closes the screen.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamineMmInfoActivity extends BaseActivity{
  /**
   * Used by addInfoRow, but only assigned at the end of onCreate, so rows can be built only once
   * onCreate has run that far.
   */
  private LayoutInflater inflater = null;
  String mid = "";
  private TextView titleView = null;
  private TextView dateView = null;
  private TextView detailView = null;

  private TextView titleLineView = null;

  /**
   * Label for the first info row, from the MMFX extra; the response's sh_username value is shown
   * beside it.
   */
  private String mmfx="";
  private String category = "";

  private LinearLayout detailContainer = null;

  /**
   * Caller's list position for this item, from the POSITION extra; it stays -1 when the extra is
   * absent, and that is the value handed back on success.
   */
  private int position = -1;

  @Override
  public void onCreate(Bundle arguments) {
    super.onCreate(arguments);
    LayoutInflater inflater = LayoutInflater.from(this);
    ViewGroup view = (ViewGroup) inflater.inflate(R.layout.activity_simpledetail, null);
    ViewUtils.adjustLayout(view);
    ViewGroup titleBar = (ViewGroup) inflater.inflate(R.layout.titlebar_greendetail, null);
    TitleBarHelper.setup(titleBar, "审核", "");
    view.addView(titleBar, 0);
    setContentView(view);

    this.titleView = (TextView) view.findViewById(R.id.SD_TITLE);
    this.dateView = (TextView) view.findViewById(R.id.SD_DATE);
    this.detailView = (TextView) view.findViewById(R.id.SD_DETAIL);
    this.titleLineView = (TextView) view.findViewById(R.id.SD_COUNTY);
    this.detailContainer = (LinearLayout) view.findViewById(R.id.SD_EXTRA_INFO);

    Intent intent = this.getIntent();
    this.mid = intent.getStringExtra("MID");
    dateView.setText(intent.getStringExtra("DATE"));
    titleLineView.setText(intent.getStringExtra("TITLE_LINE"));
    mmfx = intent.getStringExtra("MMFX");
    category=intent.getStringExtra("LEIBIE");

    this.position = getIntent().getIntExtra("POSITION", -1);

    String mid = this.mid;
    // The detail request carries VERIFY_HS and the stored area, user and role ids; handleResponse
    // receives its reply under the method name GetMMInfoDetailNew.
    ParamList pl = new ParamList();
    pl.add("mid", mid);
    pl.add("verify", AppConfig.VERIFY_HS);
    pl.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
    pl.add("userid", AppPrefs.getValue("USERID"));
    pl.add("urid", AppPrefs.getValue("URID"));
    pl.add("os", AppConfig.OS_TYPE);
    requestData("http://www.farmmail.example/WebServers/HSSer.asmx", pl.getParams(), "GetMMInfoDetailNew");
    this.inflater = LayoutInflater.from(this);
  }

  /**
   * Audit and delete both go through the confirmation dialog, so nothing is sent until the user
   * confirms.
   */
  public void onClick(View button) {
    switch (button.getId()) {
      case R.id.IND_AUDIT:
        showConfirmDialog("您确定要审核该条信息吗？", 1);
        break;
      case R.id.IND_DELETE:
        showConfirmDialog("您确定要删除该条信息吗？", 2);
        break;
      case R.id.TITLE_RETURN:
        finish();
        break;
    }
  }

  @Override
  final boolean handleResponse(String responseData, String methodName, int taskId) throws JSONException {
    if ("GetMMInfoDetailNew".equals(methodName)) {
      JSONObject data = new JSONObject(responseData);

      // A missing key stops the filling at that point: rows already added stay on screen, the
      // trace is printed and the method still returns true.
      try {
        String title = data.getString("title");
        this.titleView.setText(title);
        this.addInfoRow(mmfx, data.getString("sh_username"), this.detailContainer);
        this.addInfoRow("类别：", category , this.detailContainer);
        this.addInfoRow("数量：", data.getString("countnum"), this.detailContainer);
        this.addInfoRow("价格：", data.getString("price"), this.detailContainer);
        this.addInfoRow("时间：", data.getString("datetime"), this.detailContainer);
        this.addInfoRow("联系人：", data.getString("commusername"), this.detailContainer);
        this.addInfoRow("固定电话：", data.getString("phone"), this.detailContainer);
        this.addInfoRow("移动电话：", data.getString("mobile"), this.detailContainer);
        // The body uses &nbsp; as a line separator, so "a&nbsp;b" is shown as two lines.
        String detail = data.getString("detail").replaceAll("&nbsp;", "\n");
        this.detailView.setText(detail);
      } catch (JSONException err) {
        err.printStackTrace();
      }
    } else if ("AuditMMinfoNew".equals(methodName) || "DeleteMMinfoNew".equals(methodName)) {
      JSONObject data = new JSONObject(responseData);
      // RESPONSECODE "0" means success. RESPONSEDESC is toasted either way, but only success
      // records the position and finishes, so after a failure the screen stays open for another
      // try.
      if (data.getString("RESPONSECODE").equals("0")) {
        this.showToast2(data.getString("RESPONSEDESC"));
        AuditListFragment.pendingPosition = position;
        finish();
      } else {
        this.showToast2(data.getString("RESPONSEDESC"));
      }
    }
    return true;
  }

  private void showConfirmDialog(String message, int action) {
    AlertDialog.Builder builder = new AlertDialog.Builder(ExamineMmInfoActivity.this);
    builder.setMessage(message);
    builder.setTitle("提示");
    builder.setPositiveButton("确认", new ExamineMmActionListener(this, action));
    builder.setNegativeButton("取消", new ExamineMmDismissListener(this));
    builder.create().show();
  }

  private void addInfoRow(String field, String value, LinearLayout container) {
    // Each call inflates a fresh row and appends it, so rows appear in call order, and a second
    // detail response would add a second set.
    LinearLayout row = (LinearLayout) this.inflater.inflate(R.layout.item_detailinfo, null);
    ((TextView) row.findViewById(R.id.DI_FIELD)).setText(field);
    ((TextView) row.findViewById(R.id.DI_VALUE)).setText(value);
    container.addView(row);
  }

  void auditInfo(String mid) {
    ParamList pl = new ParamList();
    pl.add("mid", mid);
    pl.add("verify", AppConfig.VERIFY_MANAGE);
    pl.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
    pl.add("userid", AppPrefs.getValue("USERID"));
    pl.add("urid", AppPrefs.getValue("URID"));
    pl.add("os", AppConfig.OS_TYPE);
    // guidyz is the current time in milliseconds, so each request carries a different value.
    pl.add("guidyz", String.valueOf(System.currentTimeMillis()));
    requestData("http://www.farmmail.example/WebServices/ManageSer.asmx", pl.getParams(), "AuditMMinfoNew");
  }

  /**
   * Same fields as auditInfo plus the stored user name, sent as DeleteMMinfoNew; its reply takes
   * the same success path.
   */
  void deleteInfo(String mid) {
    ParamList pl = new ParamList();
    pl.add("mid", mid);
    pl.add("userid", AppPrefs.getValue("USERID"));
    pl.add("username", AppPrefs.getUserName());
    pl.add("verify", AppConfig.VERIFY_MANAGE);
    pl.add("urid", AppPrefs.getValue("URID"));
    pl.add("os", AppConfig.OS_TYPE);
    pl.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
    pl.add("guidyz", String.valueOf(System.currentTimeMillis()));
    requestData("http://www.farmmail.example/WebServices/ManageSer.asmx", pl.getParams(), "DeleteMMinfoNew");
  }
}
