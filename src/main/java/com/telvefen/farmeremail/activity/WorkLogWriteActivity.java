/*
 * Composes and posts a work-log entry with up to four photo slots. Send checks the visibility type
 * and content, then posts the text as UserBlogAdd. When that succeeds and a slot holds a photo,
 * the reply's TOKEN becomes blogId and uploadPhoto sends the slot images one at a time as
 * AddAttachment calls. Each AddAttachment reply moves uploadIndex to the next slot until
 * returnToWorkLog opens WorkLogActivity. uploadIndex is -1 whenever nothing is being sent, which
 * blocks a second send and decides whether Back asks first.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ContactItem;
import com.telvefen.farmeremail.adapter.PhotoGridAdapter;
import com.telvefen.farmeremail.common.BitmapLoader;
import com.telvefen.farmeremail.common.FileOpenUtil;
import com.telvefen.farmeremail.common.SubPhoto;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 工作日志发布
public class WorkLogWriteActivity
        extends BaseActivity {
    // 拍照回调code
    static final int REQUEST_CODE_LOCAL = 1;

    // 拍照图片文件名
    static String photoFileName = null;

    // 选中的群组编号（末尾带分隔符）
    public static String groupIds = "";

    /**
     * Copied into the title view on each onResume; this class never assigns it.
     */
    public static String titleText = "";

    public static int uploadCount = 0;

    // 可见范围
    public static String visibilityType = "1";

    /**
     * The view with id blog_scan_state. It shows titleText and, when clicked, opens
     * WorkLogCheckActivity.
     */
    private TextView titleView = null;
    // 内容输入框
    private EditText contentEdit = null;

    // 4张待选择图片
    private ArrayList photoViews = null;

    /**
     * Decodes slot images from file paths, both for the thumbnails and for upload.
     */
    private BitmapLoader imageLoader = null;

    // 标记当前正在操作的照片槽
    private int selectedIndex = -1;
    // 拍照菜单弹窗
    PopupWindow popupWindow = null;

    // 博客编号
    private String blogId = null;

    // 当前正在上传照片的编号
    private int uploadIndex = -1;

    // 选择图片菜单监听器
    private WorkLogWritePhotoMenuListener photoMenuListener = new WorkLogWritePhotoMenuListener(this);

    // 存储已选图片至本地目录
    String photoDir = null;

    // 选中的联系人
    private String selectedUsers = "";

    // 启动照片上传功能
    private void uploadPhoto(int index) {
        // Scans forward from index for the first slot whose tag is a path that decodes to a
        // bitmap. It sends that slot and stops, leaving uploadIndex on it for handleResponse.
        // Empty or undecodable slots are skipped, and running past the last slot ends the post
        // through returnToWorkLog. E.g. with photos in slots 0 and 2, a call with index 1 skips
        // slot 1 and sends slot 2.
        while (index != -1) {
            uploadIndex = index;
            int uploadIndex2 = uploadIndex;
            // The attachment name is this millisecond timestamp, "_" and the slot number, e.g.
            // "<millis>_2" for the third slot.
            String filePath = String.valueOf(System.currentTimeMillis());

            TextView imageView = (TextView) this.photoViews.get(uploadIndex2);

            boolean hasTag = false;

            String tag = (String) ((TextView) this.photoViews.get(uploadIndex2)).getTag();
            if ((tag != null) && (tag.length() > 1)) {
                Bitmap localBitmap = this.imageLoader.loadBitmap(tag);
                if (localBitmap != null) {
                    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
                    // The image is re-encoded as JPEG at quality 80 and sent as Base64 text; flag
                    // 0 is Base64.DEFAULT, which inserts line breaks.
                    localBitmap.compress(Bitmap.CompressFormat.JPEG, 80, localByteArrayOutputStream);
                    String str2 = Base64.encodeToString(localByteArrayOutputStream.toByteArray(), 0);
                    String fileName = filePath + "_" + uploadIndex2;

                    ParamList params = new ParamList();
                    params.put("filename", fileName);
                    params.put("userid", AppPrefs.getString("USERID"));
                    params.put("lastname", "jpg");
                    params.put("mybyte", str2);
                    // blogId is the TOKEN from the UserBlogAdd reply, which ties each attachment
                    // to the new entry.
                    params.put("blogid", this.blogId);
                    params.put("verify", AppConfig.verifyToken);

                    callServiceSilently("https://www.workgroup.example/WebServices/WorkGroupService.asmx", params.build(), "AddAttachment", 0);

                    imageView.setText("正在发送...");

                    hasTag = true;
                }
            }
            // Only one upload is started per call; handleResponse starts the next slot when this
            // one's reply arrives.
            if (hasTag) {
                break;
            }
            this.uploadIndex += 1;
            if (this.uploadIndex < this.photoViews.size()) {
                index = this.uploadIndex;
            } else {
                returnToWorkLog();
                break;
            }
        }
    }

    // 显示拍照菜单
    private void showPhotoMenu(View view, int selectIndex) {
        // A null tag marks an empty slot, which gets the camera/album/cancel menu. A slot that
        // holds a path opens PreviewPhotoActivity instead. selectedIndex is recorded first so that
        // a camera result lands in the slot that was tapped.
        String filePath = (String) ((TextView) view).getTag();
        // 标记选中的图片槽
        this.selectedIndex = selectIndex;

        if (filePath == null) { // 槽为空，弹出菜单
            String[] menuStr = new String[]{"拍照", "相册", "取消"};
            // 获取布局
            View menuLayout = LayoutInflater.from(this).inflate(R.layout.smenu_popover_stack, null);
            LinearLayout menuLinearLayout = (LinearLayout) menuLayout.findViewById(R.id.pop_item_layout);

            for (int i = 0; i < menuStr.length; i++) {
                TextView menuItemTextView = new TextView(this);
                menuItemTextView.setText(menuStr[i]);
                // All items share photoMenuListener and differ only by their Integer tag 0, 1 or
                // 2.
                menuItemTextView.setTag(Integer.valueOf(i));
                menuItemTextView.setOnClickListener(this.photoMenuListener);
                menuItemTextView.setGravity(Gravity.CENTER);
                // Padding and margin are raw pixels, unlike the text size, which is set in sp.
                menuItemTextView.setPadding(0, 15, 0, 15);
                menuItemTextView.setTextColor(getResources().getColor(R.color.navblue));
                menuItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
                menuItemTextView.setBackgroundResource(R.drawable.transition_item_top);
                LinearLayout.LayoutParams itemLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemLayout.gravity = Gravity.CENTER_HORIZONTAL;
                itemLayout.topMargin = 10;

                menuItemTextView.setLayoutParams(itemLayout);

                menuLinearLayout.addView(menuItemTextView);
            }
            // 依附表单布局
            this.popupWindow = new PopupWindow(menuLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            this.popupWindow.setFocusable(true);
            // The popup fills the window and takes focus until it is dismissed; onActivityResult
            // closes it after a successful shot.
            this.popupWindow.showAtLocation(menuLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else { // 已有照片，预览
            Intent localIntent = new Intent(this, PreviewPhotoActivity.class);
            // The slot index travels under the key FAG and the file path under PATH.
            localIntent.putExtra("FAG", this.selectedIndex);
            localIntent.putExtra("PATH", filePath);
            startActivity(localIntent);
        }
    }

    // 重置图片选择槽
    private static void resetPhotoSlot(TextView imageView) {
        // Returns a slot to the empty state: the add-image background and a null tag. A null tag
        // is what hasPhotos, showPhotoMenu and onResume treat as empty.
        imageView.setBackgroundDrawable(null);
        imageView.setBackgroundResource(R.drawable.add_image);
        imageView.setTag(null);
    }

    // 是否已有选中的图片
    private boolean hasPhotos() {
        // True as soon as any slot has a non-null tag. After UserBlogAdd it decides whether
        // attachments are uploaded.
        boolean hasPhotos = false;
        for (int i = 0; i < this.photoViews.size(); i++) {
            if (((TextView) this.photoViews.get(i)).getTag() != null) {
                hasPhotos = true;
                break;
            }
        }
        return hasPhotos;
    }

    // 检视日志发布条件
    private boolean checkSendResults() {
        boolean b = true;
        // An empty visibilityType blocks the send, while a null one passes this check. The content
        // needs at least one character, and whitespace alone counts.
        if ((visibilityType != null) && (visibilityType.equals(""))) {
            showToast2("请选择可见范围");
            b = false;
        } else if (this.contentEdit.getText().toString().length() <= 0) {
            showToast2("发布内容不能为空");
            b = false;
        }
        return b;
    }

    // 返回工作日志首页
    final void returnToWorkLog() {
        // Sets uploadIndex back to -1 so the screen no longer counts as sending, then opens
        // WorkLogActivity and finishes this activity. It runs after the last upload, when there
        // are no photos, and from blog_text_btn1.
        this.uploadIndex = -1;

        Intent workLogIntent = new Intent();
        workLogIntent.setClass(this, WorkLogActivity.class);
        startActivity(workLogIntent);
        finish();
    }

    // 重载服务调用结果方法
    @Override
    final boolean handleResponse(String responseData, String responseCall, int requestCode)
            throws JSONException {
        // Dispatches on the service name: a UserBlogAdd reply starts the photo uploads or leaves,
        // and an AddAttachment reply moves on to the next slot. Both read RESPONSECODE, where "0"
        // means success. A missing field throws JSONException to the caller.
        JSONObject responseJson;
        String returnCode;

        if (responseCall.equals("UserBlogAdd")) {
            responseJson = new JSONObject(responseData);
            returnCode = responseJson.getString("RESPONSECODE");
            if (returnCode.equals("0")) {
                // Moving uploadIndex off -1 here is also what makes onKeyDown warn before leaving
                // during the uploads.
                if (hasPhotos()) {
                    this.blogId = responseJson.getString("TOKEN");
                    this.uploadIndex = 0;
                    uploadPhoto(this.uploadIndex);
                } else {
                    String message = responseJson.getString("RESPONSEDESC");
                    showToast2(message);

                    returnToWorkLog();
                }
            } else {
                // On failure the server's RESPONSEDESC is shown in a dialog and uploadIndex stays
                // -1, so send is not blocked.
                String errorMsg = responseJson.getString("RESPONSEDESC");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(errorMsg);
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new WorkLogWriteCancelListener(this));

                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (responseCall.equals("AddAttachment")) {
            // uploadIndex still points at the slot uploadPhoto sent, so the status text goes on
            // the right thumbnail.
            TextView pictureView = (TextView) this.photoViews.get(this.uploadIndex);

            responseJson = new JSONObject(responseData);
            returnCode = responseJson.getString("RESPONSECODE");
            if (returnCode.equals("0")) {
                pictureView.setText("已发送");
            } else {
                pictureView.setText("发送失败");
            }
            // A failed attachment does not stop the sequence. E.g. with four slots, the reply for
            // slot 3 raises uploadIndex to 4, the slot count, so the toast is shown and the screen
            // returns to the log.
            this.uploadIndex += 1;
            if (this.uploadIndex >= this.photoViews.size()) {
                String message = "发送成功";
                showToast2(message);

                returnToWorkLog();
            } else {
                // uploadPhoto skips any empty slots from here and may finish the post itself.
                uploadPhoto(this.uploadIndex);
            }
        }
        return true;
    }

    // 重载活动结果回调方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is RESULT_OK; on cancel the menu popup stays open. A screen recreated while the
        // camera was in front has no menu to close.
        if (resultCode != -1) {
            return;
        }

        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }

        // 相机拍照
        switch (requestCode) {
            case REQUEST_CODE_LOCAL:  // 拍照
                // A null photoFileName means no file name was recorded for the shot, so no slot
                // changes.
                if (photoFileName != null) {
                    String filePath = new File(this.photoDir, photoFileName).getAbsolutePath();

                    // selectedIndex was set by showPhotoMenu, so the photo fills the slot the user
                    // tapped.
                    TextView photoView = (TextView) this.photoViews.get(this.selectedIndex);
                    Bitmap bitmap = this.imageLoader.loadBitmap(filePath);
                    photoView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    photoView.setTag(filePath);
                    // Showing the next slot lets the user add one more photo; after the fourth
                    // slot there is none to show.
                    if (this.selectedIndex + 1 < this.photoViews.size()) {
                        ((TextView) this.photoViews.get(this.selectedIndex + 1)).setVisibility(View.VISIBLE);
                    }
                    // Clearing the name stops a later result from reusing this file.
                    photoFileName = null;
                    // 已选择图片数目加一
                    PhotoGridAdapter.selectedCount += 1;
                }
                break;
        }
    }

    /**
     * Routes clicks by view id. The four add-photo views map to slots 0 to 3 for showPhotoMenu,
     * the title opens WorkLogCheckActivity, blog_text_btn1 leaves, and blog_send_btn posts the
     * entry.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.blog_scan_state:
                startActivity(new Intent(this, WorkLogCheckActivity.class));
                break;

            case R.id.blog_text_btn1:
                returnToWorkLog();
                break;

            case R.id.blog_add_photo1: // 添加照片
                showPhotoMenu(view, 0);
                break;

            case R.id.blog_add_photo2: // 添加照片
                showPhotoMenu(view, 1);
                break;

            case R.id.blog_add_photo3: // 添加照片
                showPhotoMenu(view, 2);
                break;

            case R.id.blog_add_photo4: // 添加照片
                showPhotoMenu(view, 3);
                break;

            case R.id.blog_send_btn: // 发送日志
                // uploadIndex -1 means nothing is being sent. Otherwise a toast reports that
                // sending is in progress, and no second post is made.
                if (uploadIndex == -1) {    // 首次发送
                    if (checkSendResults()) {
                        ParamList params = new ParamList();
                        params.put("content", this.contentEdit.getText().toString());
                        params.put("urid", AppPrefs.getString("URID"));
                        params.put("type", visibilityType);
                        // Both lists end with a separator, which is cut off before sending. A
                        // value of one character or fewer is sent as an empty string.
                        if (groupIds != null && groupIds.length() > 1) {
                            params.put("groupid", groupIds.substring(0, groupIds.length() - 1));
                        } else {
                            params.put("groupid", "");
                        }
                        // E.g. contacts A and B are collected in onResume as "A|B|" and sent as
                        // "A|B".
                        if (selectedUsers.length() > 1) {
                            params.put("selusers", selectedUsers.substring(0, selectedUsers.length() - 1));
                        } else {
                            params.put("selusers", "");
                        }
                        params.put("verify", AppConfig.verifyToken);

                        requestData("https://www.workgroup.example/WebServices/WorkGroupService.asmx", params.build(), "UserBlogAdd");
                    }
                } else {
                    String message = "信息正在发送中...";
                    showToast2(message);
                }
                // The keyboard is hidden whichever branch ran.
                this.hideKeyboard();
                break;
        }
    }

    // 重载创建方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Inflates the detail layout, inserts the title bar at index 0 above it, and gathers the
        // four photo slots in display order.
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup localView = (ViewGroup) inflater.inflate(R.layout.email_detail, null);
        ViewUtils.setup(localView);

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.mydefine_title_layout1, null);
        TitleBarHelper.setTitleButtons(layout, "返回", "发送");
        localView.addView(layout, 0);

        setContentView(localView);

        // 初始化
        PhotoGridAdapter.maxSelection = 4;

        this.imageLoader = new BitmapLoader(this);

        this.titleView = (TextView) findViewById(R.id.blog_scan_state);
        this.contentEdit = ((EditText) findViewById(R.id.blog_content));

        // Each slot starts with a null tag, which marks it as empty.
        TextView img1 = (TextView) findViewById(R.id.blog_add_photo1);
        img1.setTag(null);
        TextView img2 = (TextView) findViewById(R.id.blog_add_photo2);
        img2.setTag(null);
        TextView img3 = (TextView) findViewById(R.id.blog_add_photo3);
        img3.setTag(null);
        TextView img4 = (TextView) findViewById(R.id.blog_add_photo4);
        img4.setTag(null);

        // List order gives slot numbers 0 to 3, the indexes used by onClick, onActivityResult,
        // handleResponse and onResume.
        this.photoViews = new ArrayList();

        this.photoViews.add(img1);
        this.photoViews.add(img2);
        this.photoViews.add(img3);
        this.photoViews.add(img4);

        // Camera shots are looked up in this directory in onActivityResult.
        this.photoDir = FileOpenUtil.getCachePath(getApplicationContext());
    }

    /**
     * Clears the static selection state shared with the contact and gallery screens. It also sets
     * DELETE to "-1" so that a later screen finds no pending deletion.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EmailNewActivity.selectedContacts = null;

        PhotoGridAdapter.photos = null;
        PhotoGridAdapter.selectedCount = 0;

        AppPrefs.putString("DELETE", "-1");
    }

    // 重载返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. While an upload is under way, Back shows a confirm dialog
        // and consumes the key; otherwise default handling runs.
        boolean result = false;

        if ((keyCode == 4) && (this.uploadIndex != -1)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String message = "退出会终止图片上传";
            builder.setMessage(message);
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new WorkLogWriteConfirmListener(this));
            builder.setNegativeButton("取消", new WorkLogWriteDismissListener(this));
            AlertDialog localAlertDialog = builder.create();
            localAlertDialog.show();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Applies changes made on other screens, which arrive through statics and the DELETE
     * preference. With no pending deletion (DELETE null or "-1"), photos still marked selected in
     * PhotoGridAdapter.photos are placed into empty slots. Any other DELETE value is the index of
     * a deleted slot, and the photos after it shift down.
     */
    @Override
    public void onResume() {
        super.onResume();
        String str2 = AppPrefs.getString("DELETE");
        String pathString;
        Bitmap bitmap;
        if ((PhotoGridAdapter.photos != null) && ((str2 == null) || (str2.equals("-1")))) {
            // 图片添加
            for (SubPhoto photo : (List<SubPhoto>) PhotoGridAdapter.photos) {
                // Each selected photo takes the first empty slot whose bitmap loads, and it is
                // unmarked so that the next resume does not add it again. A photo that fails to
                // load stays marked.
                if (true == photo.selected) {
                    for (TextView imgView : (ArrayList<TextView>) photoViews) {
                        TextView photoView = (TextView) imgView;
                        pathString = (String) photoView.getTag();
                        if (pathString != null) {
                            continue;
                        }

                        bitmap = imageLoader.loadBitmap(photo.path);
                        if (bitmap == null) {
                            continue;
                        }

                        photoView.setVisibility(View.VISIBLE);
                        photoView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        photo.selected = false;
                        // 标记该图片已选中
                        photoView.setTag(photo.path);
                        break;
                    }

                    // Afterwards the first still-empty slot is made visible; when all four are
                    // filled nothing changes.
                    for (TextView imgView : (ArrayList<TextView>) photoViews) {
                        TextView photoView = (TextView) imgView;
                        if (photoView.getTag() != null) {
                            continue;
                        }
                        photoView.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        } else if ((str2 != null) && (!str2.equals("-1"))) {
            // 图片删除完成，重画
            int i = Integer.valueOf(str2);
            // Deleting the last slot only empties it. For an earlier slot, each later visible slot
            // is copied down one place, and the first visible empty slot found is hidden while the
            // slot before it is cleared. E.g. slots 0-2 full, slot 3 empty but visible, delete 1:
            // slot 2 moves to 1, slot 2 is cleared and slot 3 is hidden.
            if (i == photoViews.size() - 1) {
                TextView photoView = (TextView) photoViews.get(i);
                resetPhotoSlot(photoView);
            } else {
                while (i < photoViews.size() - 1) {
                    int j = ((TextView) photoViews.get(i + 1)).getVisibility();
                    // Visibility 0 is View.VISIBLE; a slot that is not visible is passed over.
                    if (j == 0) {
                        if (((TextView) photoViews.get(i + 1)).getTag() == null) {
                            resetPhotoSlot((TextView) photoViews.get(i));
                            ((TextView) photoViews.get(i + 1)).setVisibility(View.INVISIBLE);
                        } else {
                            ((TextView) photoViews.get(i)).setBackgroundDrawable(((TextView) this.photoViews.get(i + 1)).getBackground());
                            ((TextView) photoViews.get(i)).setTag(((TextView) photoViews.get(i + 1)).getTag());
                            if (i + 1 == photoViews.size() - 1) {
                                resetPhotoSlot((TextView) photoViews.get(i + 1));
                            }
                        }
                    }

                    i++;
                }
            }

            // The gallery count drops by one per deletion, and DELETE is reset so the shift runs
            // only once.
            PhotoGridAdapter.selectedCount--;

            AppPrefs.putString("DELETE", "-1");
        }

        this.titleView.setText(titleText);

        // 多选联系人回调处理
        List filterList = EmailNewActivity.selectedContacts;
        // Contacts picked in EmailNewActivity are joined with a "|" after each info value, the
        // form the send step trims. A null list keeps the previous selection.
        if (filterList != null) {
            StringBuffer localStringBuffer = new StringBuffer();
            for (ContactItem item : (List<ContactItem>) filterList) {
                localStringBuffer.append(item.info);
                localStringBuffer.append("|");
            }
            this.selectedUsers = localStringBuffer.toString();
        }
    }
}
