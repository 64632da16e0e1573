/*
 * Collects a mobile number, an SMS verification code and an area choice, then sends them to a web
 * service to complete the user's profile. The phone field's watcher enables the code button only
 * for numbers matching a mobile pattern, and the code field's watcher drives updateSubmitState.
 * The code button calls GetYZM, whose reply stores the expected code and a registration tip;
 * submit compares the typed code locally, then calls UpdateUser with the most specific area
 * chosen. Four chained pickers in a popup share areaLists, whose slots 0 to 3 hold province, city,
 * county and town items filled by GetXZAreaList replies. Unless UpdateUser succeeds, leaving the
 * screen wipes the stored login data.
 */
package com.telvefen.farmeremail.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.log.Logger;
import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.farmeremail.config.RequestSigner;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.farmeremail.common.CountdownButton;
import com.telvefen.farmeremail.zxing.view.AreaItem;
import com.telvefen.farmeremail.zxing.view.OnItemSelectedListener;
import com.telvefen.farmeremail.zxing.view.PickerViewOrigin;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the TextWatcher for the code field and as the click handler for the views it is
 * registered on; handleResponse receives the replies to callServiceTimed requests.
 */
public class CompleteUserDataActivity2 extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText phoneEdit;
    EditText codeEdit;
    private TextView getCodeView;
    private CountdownButton countdownButton;
    private Button submitButton;

    /**
     * Code from the last GetYZM reply, null until one arrives; before then the submit comparison
     * always fails, because a String never equals null.
     */
    String expectedCode;
    /**
     * TIPS from the same reply: "0" means the number is not yet registered, and any other value,
     * null included, makes submit reject the number.
     */
    private String codeTips;

    private PopupWindow pickerPopup;
    private TextView pickerTitle;
    private View pickerCancelView, pickerConfirmView;
    /**
     * Picker that the next GetXZAreaList reply fills; handleResponse matches it by reference
     * against the four pickers below.
     */
    private PickerViewOrigin currentPicker;
    private PickerViewOrigin provincePicker;
    private PickerViewOrigin cityPicker;
    private PickerViewOrigin countyPicker;
    private PickerViewOrigin townPicker;

    /**
     * Current choice per level; the picker listeners reset the levels beneath whenever a higher
     * level changes.
     */
    private AreaItem provinceSelection;
    private AreaItem citySelection;
    private AreaItem countySelection;
    private AreaItem townSelection;

    /**
     * Four lists in fixed slots (0 province, 1 city, 2 county, 3 town), created at the end of
     * onCreate; the listeners and handleResponse cast and index these slots directly, so all four
     * must exist.
     */
    private ArrayList areaLists = new ArrayList();

    /**
     * Set only when UpdateUser answers RESPONSECODE "0"; onDestroy keeps the stored session only
     * in that case.
     */
    private boolean registered = false;

    /**
     * Resets the stored login flags, credentials, profile fields and area keys to empty; runs on
     * system back, on the back view and on destroy without a completed update.
     */
    private static void clearUserData() {
        Prefs.setLoggedIn(false);
        Prefs.setToken(null);
        Prefs.setPhone(null);
        Prefs.put("USERID", null);
        Prefs.setPassword(null);
        Prefs.put("USERID", null);
        Prefs.put("URID", null);
        Prefs.put("LOGIN_NAME", null);
        Prefs.put("FULLAREANAME", null);
        Prefs.put("AREAID", null);
        Prefs.put("OLDAREAID", null);
        Prefs.put("UNIT", null);
        Prefs.put("FLAG", null);
        Prefs.put("HEAD_URL", null);
        Prefs.put("NYAREAID", null);
        Prefs.put("LYAREAID", null);
        Prefs.put("YYAREAID", null);
        Prefs.put("SLAREAID", null);
        Prefs.put("AREANAME", null);
        Prefs.put("inmailnum", null);
        Prefs.put("outmailnum", null);
        Prefs.setAutoLogin(false);
        Prefs.setEmail(null);
        Prefs.setNickname(null);
        Prefs.setAvatar(null);
        Prefs.put("mob", null);
        Prefs.setSessionKey(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_complete_user_data);

        phoneEdit = (EditText) findViewById(R.id.complete_user_data_phone);

        codeEdit = (EditText) findViewById(R.id.complete_user_data_code);

        getCodeView = (TextView) findViewById(R.id.complete_user_data_get_code);
        submitButton = (Button) findViewById(R.id.submit);

        ((TextView)findViewById(R.id.title)).setText("完善信息");

        // Enables the code button only when the whole text is 11 digits, starting with 1 and
        // followed by an allowed second block, e.g. 13812345678 passes, while 12812345678 or a
        // 10-digit number does not.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Matcher m = Pattern.compile("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$").matcher(s);
                if (m.matches()) {
                    countdownButton.setEnabled(true);
                } else {
                    countdownButton.setEnabled(false);
                }
            }
        });

        // The activity itself watches the code field, so each edit re-evaluates the submit button
        // through afterTextChanged.
        codeEdit.addTextChangedListener(this);

        // Submit starts gray and disabled; updateSubmitState turns it green and enables it once
        // both fields hold text.
        submitButton.setBackgroundResource(R.drawable.round_rect_gray);
        submitButton.setTextColor(getResources().getColor(R.color.white_gray));
        submitButton.setEnabled(false);
        TextView phoneLabelView = (TextView) findViewById(R.id.complete_user_data_get_code);
        // Wraps the get-code text view with its idle label, and the two colors below for its idle
        // and counting states.
        countdownButton = new CountdownButton(phoneLabelView, "获取验证码");
        countdownButton.setNormalColor(getResources().getColor(R.color.green));
        countdownButton.setCountingColor(getResources().getColor(R.color.gray_secondary));
        //选择框
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_picker, null);
        // Full-width popup holding the four pickers; setting a background drawable together with
        // outside-touchable lets a touch outside the popup dismiss it.
        pickerPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerPopup.setBackgroundDrawable(new BitmapDrawable());
        pickerPopup.setOutsideTouchable(true);
        pickerCancelView = view.findViewById(R.id.picker_cancel);
        pickerConfirmView = view.findViewById(R.id.confirm);
        provincePicker = (PickerViewOrigin) view.findViewById(R.id.pickerViewCity1);
        cityPicker = (PickerViewOrigin) view.findViewById(R.id.pickerViewCity2);
        countyPicker = (PickerViewOrigin) view.findViewById(R.id.pickerViewCity3);
        townPicker = (PickerViewOrigin) view.findViewById(R.id.pickerViewCity4);
        // Finds the chosen province's index in slot 0 and checks whether slot 1 holds an entry at
        // that same index, so the levels pair by position and the lists must stay index-aligned.
        // City, county and town choices are cleared either way; with no entry the city picker is
        // emptied, otherwise it is recentred.
        provincePicker.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AreaItem selected) {
                int position = ((ArrayList) areaLists.get(0)).indexOf(selected);
                pickerCancelView.setEnabled(true);
                pickerConfirmView.setEnabled(true);
                AreaItem item = null;
                ArrayList list = (ArrayList) areaLists.get(1);
                if (list != null && position < list.size()) {
                    item = (AreaItem) list.get(position);
                }
                if (item != null) {
                    citySelection = null;
                    cityPicker.resetToCenter();
                } else {
                    cityPicker.setItems(null);
                    citySelection = null;
                }

                provinceSelection = selected;
                countySelection = null;
                townSelection = null;
            }
        });
        // Same positional pairing one level down: if slot 2 has an item at the city's index, that
        // item becomes the county choice and the county picker recentres, e.g. the city at index 2
        // picks slot 2's item 2; otherwise the county picker is emptied. The town choice is always
        // dropped.
        cityPicker.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AreaItem selected) {
                int position = ((ArrayList) areaLists.get(1)).indexOf(selected);
                AreaItem item = null;
                ArrayList list1 = (ArrayList) areaLists.get(2);
                if (list1 != null && position < list1.size()) {
                    item = (AreaItem) list1.get(position);
                }
                if (item != null) {
                    countySelection = (AreaItem) list1.get(position);
                    countyPicker.resetToCenter();
                } else {
                    countyPicker.setItems(null);
                    countySelection = null;
                }

                citySelection = selected;
                townSelection = null;
            }
        });
        // Pairs the county with the slot 3 item at its index as the town choice, or empties the
        // town picker when there is none.
        countyPicker.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AreaItem selected) {
                int position = ((ArrayList) areaLists.get(2)).indexOf(selected);
                AreaItem item = null;
                ArrayList list1 = (ArrayList) areaLists.get(3);
                if (list1 != null && position < list1.size()) {
                    item = (AreaItem) list1.get(position);
                }
                if (item != null) {
                    townSelection = (AreaItem) list1.get(position);
                    townPicker.resetToCenter();
                } else {
                    townPicker.setItems(null);
                    townSelection = null;
                }

                countySelection = selected;
            }
        });
        // Lowest level: records the town, with nothing beneath it to reset.
        townPicker.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AreaItem selected) {
                townSelection = selected;
            }
        });
        pickerTitle = (TextView) view.findViewById(R.id.picker_title);
        // Routes the popup's cancel view to onClick, whose cancel case dismisses the popup.
        view.findViewById(R.id.cancel).setOnClickListener(this);

        //初始化选择列表
        if (areaLists.size() == 0) {
            areaLists.add(new ArrayList<>());
            areaLists.add(new ArrayList<>());
            areaLists.add(new ArrayList<>());
            areaLists.add(new ArrayList<>());
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving without a successful UpdateUser wipes the stored session and profile.
        if (!registered) {
            clearUserData();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back clears the data directly as well, and onDestroy clears it again while registered is
        // still false.
        super.onBackPressed();
        clearUserData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back view: same cleanup as system back, then the screen closes.
            case R.id.back:
                clearUserData();
                finish();
                break;
            // Rechecks the number with the watcher's pattern, starts the countdown and requests a
            // code through GetYZM; the reply reaches handleResponse, which stores expectedCode and
            // codeTips.
            case R.id.complete_user_data_get_code:
                String value = phoneEdit.getText().toString();
                Matcher m = Pattern.compile("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$").matcher(value);
                if (m.matches()) {
                    countdownButton.start();

                    ParamList params = new ParamList();
                    params.add("phone", phoneEdit.getText().toString());
                    params.add("verify", RequestSigner.createVerifyCode(0));
                    callServiceTimed("https://203.0.113.10/WebServices/SmzshSer.asmx", params.build(), "GetYZM", 0);
                } else {
                    messageDialog.showMessage("请输入正确的手机号");
                }
                break;
            case R.id.submit:
                // Ignores submit while the area popup is showing.
                if (pickerPopup != null && pickerPopup.isShowing()) {
                    return;
                }
                // Checks the code locally against expectedCode: a match with TIPS "0" proceeds; a
                // match with any other TIPS reports the number as already registered and clears
                // both fields; a mismatch clears only the code. Clearing the fields and calling
                // updateSubmitState greys the button again.
                boolean validCode = false;
                //检查验证码
                if (codeEdit.getText().toString().equals(expectedCode)) {
                    //验证码正确
                    if (!"0".equals(codeTips)) {
                        //已经注册过的手机号
                        messageDialog.showMessage(getResources().getString(R.string.registered_phone));
                        phoneEdit.setText("");
                        codeEdit.setText("");
                        updateSubmitState();
                    } else {
                        validCode = true;
                    }
                } else {
                    messageDialog.showMessage("验证码错误");
                    codeEdit.setText("");
                    updateSubmitState();
                }

                if (validCode) {
                    // Sends the deepest level chosen: a real town first, then county, city and
                    // province; the "无" town entry counts as no town, so province, city, county
                    // plus "无" sends the county id. With nothing chosen, areaid is null.
                    String areaId = null;
                    if (townSelection != null && !townSelection.name.equals("无")) {
                        areaId = townSelection.id;
                    } else if (countySelection != null) {
                        areaId = countySelection.id;
                    } else if (citySelection != null) {
                        areaId = citySelection.id;
                    } else if (provinceSelection != null) {
                        areaId = provinceSelection.id;
                    }
                    ParamList params = new ParamList();
                    // The user id is read from preferences under USERID, so it must already have
                    // been stored.
                    params.add("userid", Prefs.getString("USERID"));
                    params.add("areaid", areaId);//地区编号
                    params.add("mobile", phoneEdit.getText().toString());//手机号
                    params.add("verify", RequestSigner.createVerifyCode(0));
                    callServiceTimed("https://203.0.113.10/WebServices/SmzshSer.asmx", params.build(), "UpdateUser", 0);
                }

                break;
            case R.id.cancel:
                pickerPopup.dismiss();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateSubmitState();
    }

    /**
     * Checks only that both fields hold text; whether the code is correct is decided on submit.
     */
    public final void updateSubmitState() {
        if (!TextUtils.isEmpty(phoneEdit.getText().toString())
                && !TextUtils.isEmpty(codeEdit.getText().toString())) {
            submitButton.setBackgroundResource(R.drawable.round_rect_green);
            submitButton.setTextColor(getResources().getColor(R.color.white));
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.round_rect_gray);
            submitButton.setTextColor(getResources().getColor(R.color.white_gray));
            submitButton.setEnabled(false);
        }
    }

    @Override
    final boolean handleResponse(String json, String method, int id) throws JSONException {
        // Area-list reply: clears the slot that matches currentPicker, refills it and hands it to
        // that picker.
        if ("GetXZAreaList".equals(method)) {
            //地址列表
            ArrayList list = null;
            if (currentPicker == provincePicker) {
                list = (ArrayList) areaLists.get(0);
            } else if (currentPicker == cityPicker) {
                list = (ArrayList) areaLists.get(1);
            } else if (currentPicker == countyPicker) {
                list = (ArrayList) areaLists.get(2);
            } else if (currentPicker == townPicker) {
                list = (ArrayList) areaLists.get(3);
            }
            if (list != null) {
                list.clear();
            } else {
                Logger.log("areaList == null");
            }
            JSONArray jsonArray;

            try {
                // Wraps the body in brackets so that a run of comma-separated objects parses as
                // one array; a body that fails to parse leaves the cleared list empty, shows a
                // notice for that level and still passes the empty list to the picker.
                jsonArray = new JSONArray("[" + json + "]");
            } catch (Exception e) {
                if (currentPicker == provincePicker) {
                    messageDialog.showMessage("没有相应城市信息");
                } else if (currentPicker == cityPicker) {
                    messageDialog.showMessage("没有相应区县信息");
                } else if (currentPicker == countyPicker) {
                    messageDialog.showMessage("没有相应乡镇街道信息");
                } else if (currentPicker == townPicker) {
                    messageDialog.showMessage("没有相应村信息");
                }

                currentPicker.setItems(list);
                return true;
            }
            Logger.log("jsonArray.length: " + jsonArray.length());
            // Town lists start with a "无" item whose id is the text "null", so the user can choose
            // no town; submit skips this item by its name.
            if (currentPicker == townPicker) {
                AreaItem areaItem = new AreaItem();
                areaItem.id = "null";
                areaItem.name = "无";
                list.add(areaItem);
            }
            for (int index = 0; index < jsonArray.length(); index += 1) {
                AreaItem areaItem = new AreaItem();
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                areaItem.id = jsonObject.optString("AREAID");
                // Entries named 省外用户 are skipped, although their id has already been read.
                if (jsonObject.optString("AREANAME").equals("省外用户")) {
                    continue;
                }
                areaItem.name = jsonObject.optString("AREANAME");
                list.add(areaItem);
            }
            currentPicker.setItems(list);
            currentPicker.resetToCenter();
            return true;
        } else if ("GetYZM".equals(method)) {
            // Only stores the code and the tip; nothing is shown here, and submit does the
            // comparison later.
            JSONObject jsonObject = new JSONObject(json);
            //TIPS：手机号码是否已经注册，0为未注册
            expectedCode = jsonObject.optString("RESPONSEDESC", null);
            codeTips = jsonObject.optString("TIPS", null);

        } else if ("UpdateUser".equals(method)) {
            // RESPONSECODE "0" means success: registered stops onDestroy from clearing the data,
            // and RESULT_OK is set for the caller before the screen closes. Any other code leaves
            // the form open for another try.
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.optString("RESPONSECODE");
            if ("0".equals(code)) {
                registered = true;
                setResult(Activity.RESULT_OK);
                finish();

            } else {
                messageDialog.showMessage("完善资料失败");
            }
        }
        // Every branch, including unrecognised methods, reports the reply as handled.
        return true;
    }
}
