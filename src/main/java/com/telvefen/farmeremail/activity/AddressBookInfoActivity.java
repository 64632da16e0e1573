/*
 * Shows one contact's details from the launching intent's extras and lets the user call or text
 * the stored numbers. onCreate copies the extras into the number fields and fills the text views.
 * onClick later reads those same fields and routes each button to callPhone or sendSms, and both
 * of those refuse a null or blank number with a toast.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

public class AddressBookInfoActivity extends BaseActivity {
	/**
	 * These empty defaults are replaced in onCreate by getStringExtra, which returns null for an
	 * absent extra, so the call and SMS helpers must check for null as well as blank.
	 */
	private String phone = "";
	private String phoneTwo = "";
	private String phoneThree = "";
	private String familyNum = "";
	private String fax = "";
	private String mobile = "";

	private void callPhone(String phoneNum) {
		if (phoneNum != null && !"".equals(phoneNum.trim())) {
			// ACTION_CALL places the call directly rather than opening the dialer; the number is
			// checked after trimming but inserted untrimmed.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneNum));
			startActivity(intent);
		} else {
			showToast2("没有电话号码！");
		}
	}

	private void sendSms(String phoneNum) {
		if (phoneNum != null && !"".equals(phoneNum.trim())) {
			// The smsto: URI only opens a messaging app addressed to the number; nothing is sent
			// from here.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ phoneNum));
			startActivity(intent);
		} else {
			showToast2("没有电话号码！");
		}
	}

	@Override
	final boolean handleResponse(String response, String method, int requestId) {
		// No requests are made here, so there is no response to process; under onRequestResult's
		// contract, false means the progress dialog is left open.
		return false;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.family_phone_call:
			callPhone(phone);
			break;
		case R.id.family_family_phone_call:
			callPhone(phoneTwo);
			break;
		case R.id.family_phone_three_call:
			callPhone(phoneThree);
			break;
		// This button dials the MOBILE extra, the same value onCreate shows in the family_fax
		// view; the mobile and fax numbers have no SMS button.
		case R.id.family_fax_call:
			callPhone(mobile);
			break;
		case R.id.msg_to_phone:
			sendSms(phone);
			break;
		case R.id.msg_to_family_phone:
			sendSms(phoneTwo);
			break;
		case R.id.msg_to_phone_three_call:
			sendSms(phoneThree);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_addressbookinfo, null);
		ViewUtils.adaptLayout(view);
		setContentView(view);
		Intent intent = getIntent();
		String areaParent = intent.getStringExtra("AREA_PARENT");
		String subArea = intent.getStringExtra("SUB_AREA");
		String username = intent.getStringExtra("USERNAME");
		mobile = intent.getStringExtra("MOBILE");
		phone = intent.getStringExtra("PHONE");
		phoneTwo = intent.getStringExtra("PHONE_TWO");
		phoneThree = intent.getStringExtra("PHONE_THREE");
		familyNum = intent.getStringExtra("FAMLIY_NUM");
		fax = intent.getStringExtra("CHUAN_ZHEN");
		TextView subAreaTV = (TextView) findViewById(R.id.sub_area);
		TextView areaParentTV = (TextView) findViewById(R.id.area_parent);
		TextView usernameTV = (TextView) findViewById(R.id.user_name);
		TextView phoneTV = (TextView) findViewById(R.id.family_phone);
		TextView familyPhoneTV = (TextView) findViewById(R.id.family_family_phone);
		TextView phoneThreeTV = (TextView) findViewById(R.id.family_phone_three);
		TextView faxTV = (TextView) findViewById(R.id.family_fax);
		TextView famlyNumTV = (TextView) findViewById(R.id.family_num);
		TextView chuanZhenTV = (TextView) findViewById(R.id.family_chuan_zhen);
		chuanZhenTV.setText(fax);
		famlyNumTV.setText(familyNum);
		usernameTV.setText(username);
		phoneTV.setText(phone);
		familyPhoneTV.setText(phoneTwo);
		phoneThreeTV.setText(phoneThree);
		faxTV.setText(mobile);
		subAreaTV.setText(subArea);
		// String concatenation turns a missing extra into "null": AREA_PARENT "A" with SUB_AREA
		// "B" gives "A - B", but a missing AREA_PARENT gives "null - B".
		areaParentTV.setText(areaParent + " - " + subArea);
	}
}
