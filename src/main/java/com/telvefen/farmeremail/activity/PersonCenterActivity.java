/*
 * Shows the signed-in user's profile page from stored preference values. From it the user can
 * replace the avatar, switch identity, change the password, open feedback or about, or log out. An
 * avatar change runs in steps: showPhotoDialog offers three options, then a result with request
 * code 1 (a camera file in cacheDir named by pendingPhotoName) or 2 (a picked URI) goes to
 * cropImage. The crop's result, code 3, is shown, kept in pendingBitmap and uploaded as
 * AddUserImage. parseResponse handles that upload's reply, restoring the stored avatar on failure,
 * and also the GetSecondProtal reply.
 */
package com.telvefen.farmeremail.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.UserTypeAdapter;
import com.telvefen.farmeremail.common.CrashApplication;
import com.telvefen.farmeremail.common.FileOpenUtil;
import com.telvefen.farmeremail.common.PhotoActions;
import com.telvefen.farmeremail.common.PhotoLoader;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.farmeremail.net.ParamList;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterActivity extends BaseFragment implements View.OnClickListener {
	private ImageView headImage = null;
	private TextView nameText = null;
	private TextView phoneText = null;
	TextView areaText = null;
	TextView unitText = null;
	TextView identityText = null;
	private View identityRow = null;
	private View anchorView = null;
	
	BaseActivity mainActivity = null;
	JSONArray userRoles = null;
	/**
	 * Cropped avatar from this instance; while non-null, onCreateView shows it instead of the
	 * stored URL, and a failed upload clears it.
	 */
	private Bitmap pendingBitmap = null;
	private PhotoActions imageLoader = null;
	private String headUrl = null;
	String cacheDir = null;
	/**
	 * Name of the camera file inside cacheDir for request code 1. Being static, it outlives a
	 * recreated fragment instance. It is cleared once the crop starts, so a repeated code-1 result
	 * without a new name does nothing.
	 */
	static String pendingPhotoName = null;
	
	PopupWindow photoPopup = null;
	/**
	 * Shared by the three option views, which it can tell apart only by each view's tag (0, 1 or
	 * 2, the option's index in the array).
	 */
	private PhotoOptionClickListener photoOptionListener = new PhotoOptionClickListener(this);

	private LinearLayout identityPopupLayout = null;
	PopupWindow identityPopup = null;
	private ListView identityList = null;
	UserTypeAdapter identityAdapter = null;
	
	/**
	 * Builds a fresh full-screen focusable popup on every call. headImage only supplies the
	 * window, and the option panel is placed at the bottom centre.
	 */
	private void showPhotoDialog() {
		String[] strings = { "拍照", "相册", "取消" };
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.select_pic, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.itemsPanel);
		for (int i = 0; i < strings.length; i++) {
			TextView textView = new TextView(getActivity());
			textView.setText(strings[i]);
			textView.setTag(i);
			textView.setOnClickListener(photoOptionListener);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 15, 0, 15);
			textView.setTextColor(getResources().getColor(R.color.menuDarkGreen));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			textView.setBackgroundResource(R.drawable.ninebackground);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			layoutParams.topMargin = 10;
			textView.setLayoutParams(layoutParams);
			layout.addView(textView);
		}

		photoPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		photoPopup.setFocusable(true);

		photoPopup.showAtLocation(headImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Starts the system crop activity with a 1:1 aspect and a 150x150 output. return-data asks for
	 * the cropped bitmap in the result extras under "data", which code 3 in onActivityResult
	 * reads. It is started through the host activity, so the result is delivered to that
	 * activity's onActivityResult.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectY", 1);
		// outputX, outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		mainActivity.startActivityForResult(intent, 3);
	}

	/**
	 * Finds the role whose ID equals str and returns the current-identity label with its
	 * USERTYPENAME. For example, roles [{ID:"7",USERTYPENAME:"A"}] with str "7" give the prefix
	 * followed by "A". A null str or role list, no match, or a JSON error all give the generic
	 * switch label.
	 */
	private String getIdentityText(String str) {
		try {
			if (userRoles != null && str != null) {
				for (int i = 0; i < userRoles.length(); i++) {
					JSONObject jsonObject = (JSONObject) userRoles.get(i);
					if (str.equals(jsonObject.getString("ID")))
						return "当前身份-" + jsonObject.getString("USERTYPENAME");
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "身份切换";
	}

	// Requests the second portal list for the current identity
	static void requestSecondPortal(PersonCenterActivity activity) {
		ParamList paramList = new ParamList();
		paramList.add("urid", AppPrefs.getValue("URID"));
		paramList.add("verify", AppConfig.verifyCode);
		// The request type string must match the one tested in parseResponse, whose reply replaces
		// FragmentMainActivityNew.secondPortal.
		activity.requestAppServ(paramList.getParams(), "GetSecondProtal");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.person_center, null);
		ViewUtils.prepareView(root);

		TextView titleView = (TextView) root.findViewById(R.id.photoTitle);
		anchorView = root.findViewById(R.id.timeView);
		identityRow = root.findViewById(R.id.identityRow);

		mainActivity = (BaseActivity) getActivity();
		// The host must be FragmentMainActivity or FragmentMainActivityNew; any other host fails
		// this cast.
		userRoles = mainActivity instanceof FragmentMainActivity ? ((FragmentMainActivity) mainActivity).userRoles : ((FragmentMainActivityNew) mainActivity).userRoles;
		titleView.setText("个人中心");

		headImage = (ImageView) root.findViewById(R.id.headImage);
		nameText = (TextView) root.findViewById(R.id.nameText);
		phoneText = (TextView) root.findViewById(R.id.phoneText);
		areaText = (TextView) root.findViewById(R.id.areaTV);
		unitText = (TextView) root.findViewById(R.id.orgNameTV);

		TextView areaStatView = (TextView) root.findViewById(R.id.areaStatisView);
		TextView statOutAreaView = (TextView) root.findViewById(R.id.statOutAreaView);

		areaStatView.setText(AppPrefs.getValue("AREANAME") + "," + AppPrefs.getValue("inmailnum") + "(区域内发信数)");
		statOutAreaView.setText(AppPrefs.getValue("outmailnum") + "(区域外发信数)");

		TextView changePwdText = (TextView) root.findViewById(R.id.changePwdText);
		Button exitButton = (Button) root.findViewById(R.id.exitButton);
		TextView aboutView = (TextView) root.findViewById(R.id.aboutView);
		TextView setView = (TextView) root.findViewById(R.id.setView);

		identityText = (TextView) root.findViewById(R.id.identityView);
		identityText.setOnClickListener(this);
		// With one role or none, the identity row keeps its layout visibility and identityAdapter
		// stays null, so tapping the identity view opens nothing.
		if (userRoles != null && userRoles.length() > 1) {
			identityText.setVisibility(View.VISIBLE);
			identityRow.setVisibility(View.VISIBLE);
			identityAdapter = new UserTypeAdapter(mainActivity, userRoles);
			identityText.setText(getIdentityText(AppPrefs.getValue("URID")));
		}

		changePwdText.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		setView.setOnClickListener(this);

		nameText.setText(AppPrefs.getUserName());
		phoneText.setText("");
		areaText.setText(AppPrefs.getValue("FULLAREANAME"));
		unitText.setText(AppPrefs.getValue("UNIT"));
		headUrl = AppPrefs.getValue("HEAD_URL");

		imageLoader = PhotoLoader.getInstance((Context) null);
		imageLoader.startCapture(getActivity());

		// A bitmap cropped by this instance wins over the stored URL, so a rebuilt view shows the
		// new avatar. With neither, the layout's default image stays.
		if (pendingBitmap != null) {
			headImage.setImageBitmap(pendingBitmap);
		} else {
			if (headUrl != null) {
				imageLoader.showPreview(headUrl, headImage, false);
			}
		}
		headImage.setOnClickListener(this);

		// Used by onActivityResult to locate the camera file for request code 1.
		cacheDir = FileOpenUtil.getCachePath(CrashApplication.application);
		
		return root;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful result also closes the identity popup if one was ever created; results
		// that are not OK are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (identityPopup != null) {
				identityPopup.dismiss();
			}
			if (requestCode == 1) {
				if (pendingPhotoName != null) {
					cropImage(Uri.fromFile(new File(cacheDir, pendingPhotoName)));
					pendingPhotoName = null;
				}
			} else if (requestCode == 2) {
				// data is read without a null check, so code 2 needs an intent carrying the picked
				// image URI.
				cropImage(data.getData());
			} else if (requestCode == 3) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Only the bitmap in the extras is used; no file is written for the cropped
					// image.
					Bitmap bitmap = extras.getParcelable("data");
					headImage.setImageBitmap(bitmap);
					pendingBitmap = bitmap;
					ParamList paramList = new ParamList();
					// The name is the current time in milliseconds plus _head, for example
					// 12345_head, and the jpg extension is sent as a separate field.
					paramList.add("picname", System.currentTimeMillis() + "_head");
					paramList.add("lastname", "jpg");
					paramList.add("userid", AppPrefs.getValue("USERID"));
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// The JPEG bytes at quality 90 are Base64-encoded with DEFAULT flags, which
					// break lines every 76 characters, and are sent in the pic field.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
					paramList.add("pic", Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
					paramList.add("verify", AppConfig.verifyCode);
					requestAppServ(paramList.getParams(), "AddUserImage");
				}
			}
		}
	}

	@Override
	final boolean parseResponse(String responseStr, String requestType) throws JSONException {
		if ("GetSecondProtal".equals(requestType)) {
			// The reply is wrapped in brackets before parsing. A single object {..} becomes a
			// one-element array, and a comma-separated run of objects becomes an array of all of
			// them.
			FragmentMainActivityNew.secondPortal = new JSONArray("[" + responseStr + "]");
		} else if ("AddUserImage".equals(requestType)) {
			JSONObject jsonObject = new JSONObject(responseStr);
			// Code "0" shows the server's description. Any other code drops pendingBitmap and
			// reloads headUrl so the avatar reverts. A missing RESPONSECODE throws JSONException
			// to the caller.
			if (jsonObject.getString("RESPONSECODE").equals("0")) {
				showToast(jsonObject.getString("RESPONSEDESC"));
			} else {
				pendingBitmap = null;
				showToast("上传头像失败");
				imageLoader.showPreview(headUrl, headImage, false);
			}
		}
		// True is returned for every request type, including ones not matched above.
		return true;
	}

	@Override
	public void onClick(View button) {
		switch (button.getId()) {
		case R.id.headImage:
			showPhotoDialog();
			break;
		case R.id.identityView:
			// The popup and its list are built once and reused; the adapter and listeners are
			// applied again on each tap.
			if (identityPopup == null || identityList == null) {
				identityPopupLayout = (LinearLayout) LayoutInflater.from(mainActivity).inflate(R.layout.identitypopup, null);
				ViewUtils.prepareView(identityPopupLayout);
				identityPopup = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				identityPopup.setOutsideTouchable(true);
				identityPopup.setFocusable(true);
				identityPopup.setContentView(identityPopupLayout);
				identityList = (ListView) identityPopupLayout.findViewById(R.id.popupListView);
			}
			// identityAdapter exists only when onCreateView found more than one role.
			if (identityAdapter != null) {
				identityList.setAdapter(identityAdapter);
				identityList.setOnKeyListener(new PersonCenterKeyListener(this));
				identityList.setOnItemClickListener(new PersonCenterItemClickListener(this));
				identityPopup.showAsDropDown(anchorView);
			}
			break;
		case R.id.changePwdText:
			startActivity(new Intent(getActivity(), ModifyPwdActivity.class));
			break;
		case R.id.setView:
			new FeedbackAgent(getActivity()).startFeedbackActivity();
			break;
		case R.id.exitButton:
			// Clears the login flag before opening the login screen and finishing the host, so the
			// whole host activity closes, not just this page.
			Prefs.setLoginState(false);
			startActivity(new Intent(getActivity(), LoginActivityNew2.class));
			getActivity().finish();
			break;
		case R.id.aboutView:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		default:
			break;
		}
	}

}
