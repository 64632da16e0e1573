/*
 * Builds the form for publishing a buy or sell listing, checks the entered fields and posts them,
 * with an optional Base64 JPEG photo, to the SendMMinfoNew web service, finishing once the reply
 * reports success. onClick drives the screen: each pair or group of check boxes keeps exactly one
 * ticked and switches layout visibility, and that visibility is then the price and date mode that
 * the send branch reads both when validating and when building parameters. The category ids arrive
 * through onNewIntent extras. The photo arrives either through onActivityResult (request code 1)
 * or through the shared PhotoGridAdapter selection read in onResume. Both store the file path in
 * photoView's tag, which is what the send step uploads.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.PhotoGridAdapter;
import com.telvefen.farmeremail.common.BitmapLoader;
import com.telvefen.farmeremail.common.DateTimePicker;
import com.telvefen.farmeremail.common.FileOpenUtil;
import com.telvefen.farmeremail.common.SubPhoto;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 供求信息发布
 *
 */
public class BusinessSendActivity extends BaseActivity {

    private EditText titleInput = null;
    private EditText addressInput = null;
    private EditText contactInput = null;
    private EditText mobileInput = null;
    private EditText phoneInput = null;
    private EditText contentInput = null;
    private EditText lowPriceInput = null;
    private EditText highPriceInput = null;
    private EditText amountInput = null;

    private TextView amountLabel = null;
    private TextView priceLabel = null;
    private TextView timeLabel = null;
    private TextView priceUnitLabel = null;
    private TextView priceUnitLabel2 = null;
    private TextView validityText = null;
    private TextView categoryText = null;

    private CheckBox buyTypeBox = null;
    private CheckBox sellTypeBox = null;
    private CheckBox yuanPerUnitBox = null;
    private CheckBox yuanPerJinBox = null;
    private CheckBox fixedPriceBox = null;
    private CheckBox rangePriceBox = null;
    private CheckBox negotiablePriceBox = null;
    private CheckBox endDateBox = null;
    private CheckBox noEndDateBox = null;
    private LinearLayout rangePriceLayout = null;
    private LinearLayout priceLayout = null;
    private LinearLayout dateRangeLayout = null;

    private String bigTypeId = "";
    private String smallTypeId = "";
    private String sendType = "1"; //1收购，2出售
    /**
     * Sent as the "unit" parameter; the unit check boxes in onClick change only the unit labels,
     * never this value.
     */
    private String unit = "公斤";
    private String spareText1 = "";
    private String spareText2 = "";

    private ImageView photoView = null;
    private Button photoDeleteButton = null;

    /**
     * Static, so it is shared by every instance of this activity and outlives a recreated screen
     * in the same process; onActivityResult reads it and then resets it to null.
     */
    static String photoFileName = null;

    /**
     * Set in onCreate to the app cache path; onActivityResult joins it with photoFileName to find
     * the captured photo.
     */
    static String photoDir = null;

    /**
     * Sent as "days"; the default matches the dialog option preselected at index 4, whose value is
     * also "360".
     */
    String validityDays = "360"; //有效天数

    /**
     * Set in onCreate as "yyyy-MM-dd HH:mm". The date-range check compares only 10-character
     * values, and the derived end date uses just its first four characters.
     */
    String startDate = "";
    String endDate = "";

    private BitmapLoader bitmapLoader = null;
    private int pendingPhotoIndex = -1;
    /**
     * Kept in a field so onActivityResult can dismiss the menu that showPhotoMenu opened.
     */
    PopupWindow photoPopup = null;

    /**
     * One listener serves all three menu items and tells them apart by the Integer tag that
     * showPhotoMenu sets.
     */
    private BusinessSendPhotoMenuListener photoListener = new BusinessSendPhotoMenuListener(this);

    /**
     * Checks that the number has at most one point and at most two decimals,
     * showing the message otherwise.
     *
     * @return true if meets requirement
     */
    private boolean parseResponse(String priceStr, String message) {

        boolean isLegal = true;

        // Only the first point sets dotIndex, and it is -1 when there is none. An empty string
        // also fails the first test, because -1 equals length - 1.
        int dotIndex = priceStr.indexOf(".");
        int length = priceStr.length();
        //小数点后最多两位
        if (dotIndex == 0 || dotIndex == priceStr.length() - 1) {
            // A point at the start or the end fails with the plain message, e.g. ".5" or "5.".
            showToast2(message);
            isLegal = false;
        } else if (length - (dotIndex + 1) > 2 && dotIndex != -1) {

            // This counts every character after the first point: "12.345" leaves 3 and fails,
            // while "12.34" leaves 2 and passes.
            showToast2(message + "-小数点后最多为两位！");
            isLegal = false;

        } else {
            if (dotIndex != -1) {
                int count = 0;
                // This scans the inner characters for a second point; "1..5" gets past the
                // decimals test with 2 characters after the first point but fails here. Only the
                // positions of '.' are examined, not whether the other characters are digits.
                for (int j = 1; j < priceStr.length() - 1; j++) {
                    if (priceStr.charAt(j) == '.') {
                        count++;
                        if (count > 1) {
                            showToast2(message);
                            isLegal = false;
                            break;
                        }
                    }
                }
            }
        }

        return isLegal;
    }

    private void showPhotoMenu() {
        // Each label's index becomes its item's tag, so reordering this array changes which action
        // photoListener runs for each item.
        String[] labels = {"拍照", "相册", "取消"};

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The menu is inflated without a parent; the items are then added to pic_item_layout
        // inside it.
        View view = layoutInflater.inflate(R.layout.photo_selection_menu, null);
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.pic_item_layout);

        for (int i = 0; i < labels.length; i++) {
            TextView item = new TextView(this);
            item.setText(labels[i]);
            item.setTag(i);
            item.setOnClickListener(photoListener);
            item.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            item.setPadding(0, 15, 0, 15);
            item.setTextColor(this.getResources().getColor(R.color.white));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            item.setBackgroundResource(R.drawable.item_btn_for_synpic);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = 10;

            item.setLayoutParams(layoutParams);

            mainLayout.addView(item);
        }
        // The popup fills the screen and takes focus, so touches go to the menu until it is
        // dismissed.
        photoPopup = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        photoPopup.setFocusable(true);

        photoPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override //处理响应结果
    final boolean handleResponse(String result, String method, int cookie) {

        // Only the SendMMinfoNew reply is handled. Success is a substring match on the reply text;
        // any other reply is shown raw and the form stays open for editing.
        if ("SendMMinfoNew".equals(method)) {
            if (result.contains("发送成功")) {
                showToast2("发送成功！");
                this.finish();
            } else {
                showToast2(result);
            }
        }
        // Returns true for every method name, including ones not handled here.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any OK result closes the photo menu first, whatever the request code. A screen
            // recreated while the camera was in front has no menu to close.
            if (photoPopup != null) {
                photoPopup.dismiss();
            }
            // Request code 1 loads the file photoDir/photoFileName. Nothing happens when
            // photoFileName is null.
            if (requestCode == 1) {
                if (photoFileName != null) {
                    try {
                        String path = new File(photoDir, photoFileName).getAbsolutePath();
                        Bitmap bitmap = bitmapLoader.loadBitmap(path);
                        if (bitmap != null) {
                            photoView.setImageBitmap(bitmap);
                            // The tag holds the path that the send branch later reloads and
                            // uploads.
                            photoView.setTag(path);
                            photoDeleteButton.setVisibility(View.VISIBLE);
                        } else {
                            // If decoding fails, the delete button is hidden, but any earlier tag
                            // stays in place.
                            photoDeleteButton.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cleared so a later result cannot reload the same file. The shared counter
                    // still rises whenever photoFileName was set, even if decoding failed or
                    // threw.
                    photoFileName = null;
                    PhotoGridAdapter.selectedCount++;
                }
            }
        }
    }

    //------------------------------- 页面点击事件处理 -------------------------
    public void onClick(View view) {

        // A single handler serves every clickable view on the screen, dispatching on view id.
        switch (view.getId()) {

            case R.id.toolbar_return_button:  //返回
                finish();
                break;

            case R.id.toolbar_send_button:   //发布

                // The checks form one else-if chain, so only the first failing field shows a
                // toast.
                boolean isLegal = true;

                String title = titleInput.getText().toString();
                String amountStr = amountInput.getText().toString();

                //信息标题不能为空
                if (title.length() <= 0) {
                    showToast2("信息标题不能为空!");
                    isLegal = false;
                }
                //请选择货物的类别
                else if (categoryText.getText().toString().length() <= 0) {
                    showToast2("请选择货物类别！");
                    isLegal = false;
                } else if (amountStr.length() <= 0) {
                    showToast2("请填写收购数量！");
                    isLegal = false;
                } else if (!parseResponse(amountStr, "收购数量数据格式错误")) {
                    isLegal = false;
                } else {

                    String lowPrice = "";
                    String upPrice = "";

                    //价格范围
                    if (rangePriceLayout.getVisibility() == View.VISIBLE && priceLayout.getVisibility() == View.VISIBLE) {
                        lowPrice = lowPriceInput.getText().toString();
                        upPrice = highPriceInput.getText().toString();

                        if (lowPrice.length() <= 0 || upPrice.length() <= 0) {
                            showToast2("请填写收购价格！");
                            isLegal = false;
                        } else {

                            //如果价格数据不正确
                            if (!parseResponse(lowPrice, "收购价格数据格式错误") || !parseResponse(upPrice, "收购价格数据格式错误")) {
                                isLegal = false;
                            }//最低价
                            else if (Double.valueOf(upPrice) < Double.valueOf(lowPrice)) {
                                showToast2("收购价格最低价不能大于最高价！");
                                isLegal = false;
                            }
                        }
                    } else if (priceLayout.getVisibility() == View.VISIBLE) {
                        upPrice = highPriceInput.getText().toString();
                        if (upPrice.length() <= 0) {
                            showToast2("请填写收购价格！");
                            isLegal = false;
                        } else if (!parseResponse(upPrice, "收购价格数据格式错误")) //如果价格数据不正确
                        {
                            isLegal = false;
                        }
                    }

                    // the remaining checks only run when the price is valid
                    if (isLegal) {
                        boolean isAfterInput = false;

                        // Dates are compared only when both are exactly "yyyy-MM-dd" (10
                        // characters); otherwise isAfterInput stays false.
                        if (startDate.length() == 10 && endDate.length() == 10) {
                            String[] start = startDate.split("-");
                            String[] end = endDate.split("-");

                            // This compares year, month, then day. The first field that differs
                            // decides the result, and equal dates leave it false, so the end must
                            // be strictly later.
                            for (int i = 0; i < 3; i++) {
                                if (Integer.valueOf(end[i]) > Integer.valueOf(start[i])) {
                                    isAfterInput = true;
                                    break;
                                } else if (Integer.valueOf(end[i]) < Integer.valueOf(start[i])) {
                                    break;
                                }
                            }
                        }

                        //结束时间必须大于开始时间
                        if (!isAfterInput && dateRangeLayout.getVisibility() == View.VISIBLE) {

                            // Only date-range mode enforces the order; without it, any dates pass
                            // this check.
                            showToast2("结束时间必须大于开始时间!");
                            isLegal = false;
                        } else if (addressInput.getText().toString().length() <= 0) {
                            showToast2("请填写收购地点！");
                            isLegal = false;
                        } else if (contactInput.getText().toString().length() <= 0) {
                            showToast2("请填写联系人！");
                            isLegal = false;
                        } else if (phoneInput.getText().toString().length() <= 0) {
                            // The fixed-line phone is required, but the mobile number is not
                            // checked.
                            showToast2("请填写固定电话！");
                            isLegal = false;
                        } else if (contentInput.getText().toString().length() <= 0) {
                            showToast2("请填写货物说明！");
                            isLegal = false;
                        }
                    }
                }


                if (isLegal) {
                    // Parameters are added in the order the service call receives them.
                    ParamList params = new ParamList();

                    params.add("bigid", bigTypeId);
                    params.add("smallid", smallTypeId);

                    params.add("title", titleInput.getText().toString());
                    params.add("unit", unit);
                    params.add("type", sendType);
                    params.add("userid", AppPrefs.getValue("USERID"));
                    params.add("username", AppPrefs.getUserName());

                    // Only the inputs that the price mode shows are read, so a value left in a
                    // hidden one is not sent. An empty or non-positive low price is sent as "0".
                    String lowPrice = rangePriceLayout.getVisibility() == View.VISIBLE ? lowPriceInput.getText().toString() : "";

                    String upperPrice = priceLayout.getVisibility() == View.VISIBLE ? highPriceInput.getText().toString() : "";

                    // Example: range mode with low "1.5" and high "3" sends price "1.5" and price2
                    // "3". Fixed mode with "2" sends price "0" and price2 "2", because the low
                    // input is hidden.
                    if (lowPrice.length() > 0 && Double.valueOf(lowPrice) > 0) {
                        params.add("price", lowPrice);
                    } else {
                        params.add("price", "0");
                    }

                    params.add("amount", amountInput.getText().toString());

                    if (upperPrice.length() > 0 && Double.valueOf(upperPrice) > 0) {
                        params.add("price2", upperPrice);
                    }
                    //如果不能确定价格
                    else if (rangePriceLayout.getVisibility() == View.GONE && priceLayout.getVisibility() == View.GONE) {
                        // Both layouts hidden means negotiable price, which sends the fixed value
                        // 99999999 as price2.
                        params.add("price2", "99999999");
                    } else {
                        params.add("price2", "0");
                    }

                    params.add("zysc", "1");
                    params.add("mminfo", "1");

                    params.add("sdate", startDate);

                    // The entered end date is used only in date-range mode and when it is longer
                    // than one character.
                    if (endDate != null && endDate.length() > 1 && dateRangeLayout.getVisibility() == View.VISIBLE) {
                        params.add("edate", endDate);
                    } else {
                        // Otherwise the end date becomes the year after the start year plus
                        // "-12-12", e.g. start year Y gives "(Y+1)-12-12". This overwrites the
                        // endDate field, so the derived value persists on this screen.
                        endDate = String.valueOf(Integer.valueOf(startDate.substring(0, 4)) + 1);
                        endDate += "-12-12";
                        params.add("edate", endDate);
                    }

                    // "end" repeats the same value as "edate".
                    params.add("end", endDate);
                    params.add("addr", addressInput.getText().toString());
                    params.add("areaid", AppPrefs.getValue("AREAID"));
                    params.add("lxr", contactInput.getText().toString());
                    params.add("phone", phoneInput.getText().toString());
                    params.add("mobile", mobileInput.getText().toString());
                    params.add("content", contentInput.getText().toString());
                    params.add("days", validityDays);
                    params.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
                    params.add("urid", AppPrefs.getValue("URID"));
                    params.add("os", AppConfig.osType);

                    // The tag is set by onActivityResult or onResume and cleared by the delete
                    // button. A null tag means no photo is attached.
                    String picPath = (String) photoView.getTag();
                    if (picPath != null) {
                        Bitmap bitmap = bitmapLoader.loadBitmap(picPath);

                        // The part after the last '/' is sent as picname, e.g. ".../cache/a.jpg"
                        // gives "a.jpg".
                        String photoName = picPath.substring(picPath.lastIndexOf("/") + 1, picPath.length());

                        params.add("spic", "");
                        params.add("picname", photoName);

                        // If the file no longer decodes, "pic" is left out entirely, while spic
                        // and picname are still sent.
                        if (bitmap != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                            byte[] byte1 = baos.toByteArray();
                            // Flag 0 is Base64.DEFAULT, which wraps the output with line breaks.
                            String base64 = Base64.encodeToString(byte1, 0);
                            params.add("pic", base64);
                        }
                    } else {
                        params.add("spic", "");
                        params.add("picname", "");
                        params.add("pic", "");
                    }


                    params.add("verify", AppConfig.verifyCode);

                    // The reply comes back to handleResponse under the method name "SendMMinfoNew"
                    // with cookie 0.
                    callServiceTimed("http://www.service.example/WebServers/HSSer.asmx", params.getParams(), "SendMMinfoNew", 0);
                }

                break;

            case R.id.buy_info_type_checkbox:
                CheckBox checkBox = (CheckBox) view;
                // Clicking a ticked box unticks it, so it is re-ticked here; together with
                // unticking the partner, this makes each pair behave as a single choice.
                if (!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                }
                // sendType is sent as "type", and the three labels follow the chosen side.
                sendType = "1";
                sellTypeBox.setChecked(false);
                amountLabel.setText("收购数量: ");
                priceLabel.setText("收购价格: ");
                timeLabel.setText("收购时间: ");
                break;

            case R.id.sell_info_type_checkbox:
                checkBox = (CheckBox) view;
                if (!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                }
                sendType = "2";
                buyTypeBox.setChecked(false);
                amountLabel.setText("出售数量: ");
                priceLabel.setText("出售价格: ");
                timeLabel.setText("出售时间: ");
                break;

            case R.id.goods_type_text:  //跳转到货物类别
                Intent intent = new Intent(this, BusinessSendTypeActivity.class);
                startActivity(intent);
                break;

            case R.id.buyinfo_yuanperton_checkbox:
                checkBox = (CheckBox) view;
                if (!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                }
                // Only the two unit labels change here; the "unit" parameter keeps its initial
                // value.
                yuanPerJinBox.setChecked(false);
                priceUnitLabel.setText("元/公斤");
                priceUnitLabel2.setText("元/公斤");
                break;

            case R.id.buyinfo_yuanperjin_checkbox:
                checkBox = (CheckBox) view;
                if (!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                }
                yuanPerUnitBox.setChecked(false);
                priceUnitLabel.setText("元/吨");
                priceUnitLabel2.setText("元/吨");
                break;

            case R.id.fixed_price_checkbox:
                checkBox = (CheckBox) view;
                if (!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                }
                // Layout visibility is the only record of the price mode, and the send branch
                // reads it for both validation and parameters.
                rangePriceLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.VISIBLE);  //显示确定的价格
                rangePriceBox.setChecked(false);
                negotiablePriceBox.setChecked(false);
                break;

            case R.id.range_price_checkbox:
                checkBox = (CheckBox) view;
                if (!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                }
                rangePriceLayout.setVisibility(View.VISIBLE);  //价格范围
                priceLayout.setVisibility(View.VISIBLE);
                fixedPriceBox.setChecked(false);
                negotiablePriceBox.setChecked(false);
                break;

            case R.id.negotiable_price_checkbox:
                checkBox = (CheckBox) view;
                if (!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                }
                rangePriceLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);
                fixedPriceBox.setChecked(false);
                rangePriceBox.setChecked(false);
                break;

            case R.id.business_send_expire_checkbox:
                checkBox = (CheckBox) view;
                if (!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                }
                // Visibility of the date layout is the date mode that the send branch checks.
                dateRangeLayout.setVisibility(View.VISIBLE);
                noEndDateBox.setChecked(false);
                break;

            case R.id.business_send_noexpire_checkbox:
                checkBox = (CheckBox) view;
                if (!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                }
                dateRangeLayout.setVisibility(View.GONE);
                endDateBox.setChecked(false);
                break;

            case R.id.business_send_startdate_text:
                TextView textView = (TextView) view;
                // The picker reports back through a listener holding this activity and the tapped
                // text view.
                new DateTimePicker(this, new BusinessSendStartDateListener(this, textView));
                break;

            case R.id.business_send_enddate_text:
                textView = (TextView) view;
                new DateTimePicker(this, new BusinessSendEndDateListener(this, textView));
                break;

            case R.id.business_send_valid_period_text:
                textView = (TextView) view;

                // keys and values are parallel: the option at index i maps to values[i] days.
                String[] keys = new String[]{"一个月", "两个月", "三个月", "半年", "一年"};
                String[] values = new String[]{"30", "60", "90", "180", "360"};

                // Index 4 is preselected, matching the initial validityDays of "360".
                new AlertDialog.Builder(this)
                        .setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(keys, 4, new BusinessSendOptionDialogListener(this, textView, keys, values)).setNegativeButton("取消", null).show();

                break;

            case R.id.business_send_photo_view:
                showPhotoMenu();
                hideKeyboard();
                break;

            case R.id.business_send_delete_photo_button:
                // Clearing the tag makes the send branch post empty photo fields.
                photoView.setTag(null);
                view.setVisibility(View.GONE);
                photoView.setImageBitmap(null);
                // The counter is decremented whenever it is zero or more.
                if (PhotoGridAdapter.selectedCount >= 0) {
                    PhotoGridAdapter.selectedCount--;
                }
                break;
        }
    }

    //-------------------- 系统事件处理 ----------------------------
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_business_send, null);

        ViewUtils.adjustViews(layout);

        setContentView(layout);

        TextView titleText = (TextView) layout.findViewById(R.id.toolbar_title_text);
        titleText.setText("发布买卖信息");

        TextView sendButton = (TextView) layout.findViewById(R.id.toolbar_send_button);
        sendButton.setText("发布");

        // The shared photo grid is limited to one selection for this form.
        PhotoGridAdapter.maxSelection = 1;

        //----------------------- 控件初始化 --------------------------------
        bitmapLoader = new BitmapLoader(this);

        amountLabel = (TextView) layout.findViewById(R.id.buyinfo_num_title);
        priceLabel = (TextView) layout.findViewById(R.id.price_title);
        timeLabel = (TextView) layout.findViewById(R.id.business_send_date_title);
        priceUnitLabel = (TextView) layout.findViewById(R.id.business_send_unit1_text);
        priceUnitLabel2 = (TextView) layout.findViewById(R.id.business_send_unit2_text);

        this.titleInput = (EditText) layout.findViewById(R.id.business_send_title_input);
        this.addressInput = (EditText) layout.findViewById(R.id.buy_addr);
        this.contactInput = (EditText) layout.findViewById(R.id.buy_lxr);
        this.mobileInput = (EditText) layout.findViewById(R.id.buy_mobile);
        this.phoneInput = (EditText) layout.findViewById(R.id.buy_phone);
        this.contentInput = (EditText) layout.findViewById(R.id.buy_note);

        this.dateRangeLayout = (LinearLayout) layout.findViewById(R.id.business_send_time_layout);

        // The contact field starts with the user name kept in AppPrefs.
        contactInput.setText(AppPrefs.getUserName());

        this.validityText = (TextView) layout.findViewById(R.id.business_send_valid_period_text);
        this.categoryText = (TextView) layout.findViewById(R.id.goods_type_text);

        this.buyTypeBox = (CheckBox) layout.findViewById(R.id.buy_info_type_checkbox);
        this.sellTypeBox = (CheckBox) layout.findViewById(R.id.sell_info_type_checkbox);
        this.yuanPerUnitBox = (CheckBox) layout.findViewById(R.id.buyinfo_yuanperton_checkbox);
        this.yuanPerJinBox = (CheckBox) layout.findViewById(R.id.buyinfo_yuanperjin_checkbox);
        this.fixedPriceBox = (CheckBox) layout.findViewById(R.id.fixed_price_checkbox);
        this.rangePriceBox = (CheckBox) layout.findViewById(R.id.range_price_checkbox);
        this.negotiablePriceBox = (CheckBox) layout.findViewById(R.id.negotiable_price_checkbox);

        this.endDateBox = (CheckBox) layout.findViewById(R.id.business_send_expire_checkbox);
        this.noEndDateBox = (CheckBox) layout.findViewById(R.id.business_send_noexpire_checkbox);

        rangePriceLayout = (LinearLayout) layout.findViewById(R.id.range_price_layout);
        priceLayout = (LinearLayout) layout.findViewById(R.id.price_layout);
        lowPriceInput = (EditText) layout.findViewById(R.id.buy_lowerprice);
        highPriceInput = (EditText) layout.findViewById(R.id.buy_upperprice);

        amountInput = (EditText) layout.findViewById(R.id.buy_num);
        photoView = (ImageView) layout.findViewById(R.id.business_send_photo_view);
        photoDeleteButton = (Button) layout.findViewById(R.id.business_send_delete_photo_button);

        Date currentDate = new Date(System.currentTimeMillis());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The start date starts as the current time in "yyyy-MM-dd HH:mm" form.
        startDate = simpleDateFormat.format(currentDate);

        photoDir = FileOpenUtil.getCachePath(getApplicationContext());

    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // These extras set the ids sent as bigid and smallid. The displayed text is what the send
        // check requires to be non-empty.
        this.bigTypeId = intent.getStringExtra("BIG_TYPE");
        this.smallTypeId = intent.getStringExtra("SMALL_TYPE");
        categoryText.setText(intent.getStringExtra("TYPE_TEXT"));

    }

    public void onResume() {
        super.onResume();
        // The selection lives in static PhotoGridAdapter state that outlives other screens. Each
        // selected photo is shown and then unmarked, so it is not applied again on the next
        // resume; with several selected, the last one processed stays shown.
        if (PhotoGridAdapter.photos != null) {
            for (SubPhoto photo : (List<SubPhoto>) PhotoGridAdapter.photos) {
                if (photo.selected) {
                    try {
                        Bitmap bitmap = bitmapLoader.loadBitmap(photo.path);
                        // The tag is set before decoding succeeds, so a photo that fails to load
                        // still counts as attached when sending.
                        photoView.setTag(photo.path);
                        if (bitmap != null) {
                            photoView.setImageBitmap(bitmap);
                            photoDeleteButton.setVisibility(View.VISIBLE);
                        } else {
                            photoDeleteButton.setVisibility(View.GONE);
                            showToast2(photo.displayName + "文件加载失败！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    photo.selected = false;
                }
            }
        }
    }
}
