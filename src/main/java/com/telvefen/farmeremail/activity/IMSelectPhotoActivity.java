/*
 * Lets the user choose a picture from a grid or take one with the camera, preview it, and send it
 * to IMChatActivity as a list of SubPhoto. takePhoto starts the camera with an output file.
 * onActivityResult decodes and rotates that file into the static capturedBitmap, and onResume then
 * swaps the grid for a preview of it. decodeSampledBitmap scales large images down toward the
 * screen size before decoding. Both exits from the grid through onClick release the adapter, free
 * the shot, reset the statics and finish.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.PhotoAdapter;
import com.telvefen.farmeremail.common.FileOpenUtil;
import com.telvefen.farmeremail.common.SubPhoto;
import com.telvefen.farmeremail.im.IMChatActivity;

import java.io.File;
import java.util.ArrayList;

public class IMSelectPhotoActivity extends BaseActivity
{
    /**
     * Being static, these outlive any one instance of the activity, for example one recreated
     * while the camera is in front. onResume and the finish button use the shot only when both are
     * non-null.
     */
    static String currentPhotoPath = null;
    static Bitmap capturedBitmap = null;
    GridView gridView = null;
    PhotoAdapter photoAdapter = null;
    private final int selectLimit = 1;

    private FrameLayout previewContainer = null;
    /**
     * Grid position whose selected flag is cleared when back leaves a preview. It starts at 1.
     */
    int selectedIndex = 1;
    RelativeLayout titleBar = null;

    /**
     * Screen size in pixels, filled in onCreate. It sets the target size for decodeSampledBitmap.
     */
    private DisplayMetrics metrics = null;

    TextView titleText = null;

    String imageName = "";

    /**
     * Replaces whatever the preview frame holds with one new ScaleImageView. The -1 values are
     * MATCH_PARENT for both sides.
     */
    private void showPreview(Bitmap b)
    {
        ScaleImageView imageView = new ScaleImageView(this);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        imageView.setImageBitmap(b);
        previewContainer.removeAllViews();
        previewContainer.addView(imageView);
    }

    // Starts the camera, writing the picture to a new file in the "representative" folder
    final void takePhoto()
    {
        // Cleared first, so a camera launch that fails or is not started leaves no stale shot for
        // onResume or the finish button.
        currentPhotoPath = null;
        capturedBitmap = null;
        // "mounted" is the value of Environment.MEDIA_MOUNTED. Without external storage the method
        // does nothing more.
        if (Environment.getExternalStorageState().equals("mounted"))
        {
            File dir = new File(Environment.getExternalStorageDirectory(), "representative");
            // mkdir is tried only when the folder is missing. A failed create shows a toast and
            // starts no camera.
            if (!dir.exists() && !dir.mkdir())
            {
                showToast2("sd card Unable to create ");
            }
            else
            {
                // The name comes from the current milliseconds; a time of 12345 ms gives
                // 12345.png.
                imageName = String.valueOf(System.currentTimeMillis()) + ".png";
                File file = new File(dir, imageName);
                Uri uri = Uri.fromFile(file);
                // The path is stored before launching so onActivityResult can decode the file the
                // camera writes. Request code 1 is the one onActivityResult checks.
                currentPhotoPath = file.getAbsolutePath();
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("output", uri);
                intent.putExtra("android.intent.extra.videoQuality", 1);
                this.startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Decodes a grid image at reduced size and, only if that works, hides the grid and shows the
     * image in the preview with a preview title. A null path does nothing, and a failed decode
     * shows a toast.
     */
    final void previewPhoto(String pathName)
    {
        if (pathName != null)
        {
            Bitmap bitmap = decodeSampledBitmap(pathName);
            if (bitmap != null)
            {
                gridView.setVisibility(View.GONE);
                titleBar.setBackgroundResource(2131099692);
                titleText.setText("预览图片");
                showPreview(bitmap);
            }
            else
            {
                showToast2("加载图片失败");
            }
        }
    }

    @Override
    final boolean handleResponse(String responseJson, String apiName, int responseCode)
    {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1 with a stored path is decoded. The preview itself
        // is shown by onResume, which runs after this callback.
        if (resultCode == RESULT_OK && requestCode == 1 && currentPhotoPath != null)
        {
            capturedBitmap = decodeSampledBitmap(currentPhotoPath);
            // The decoded bitmap is replaced by a copy rotated by the angle FileOpenUtil reads
            // from the file.
            capturedBitmap = FileOpenUtil.rotateBitmap(FileOpenUtil.getImageRotation(currentPhotoPath),
                    capturedBitmap);
        }
    }

    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.titleBackBtn:
                // Back from the grid releases the adapter, frees the shot and finishes. Back from
                // a preview instead deselects the item at selectedIndex and restores the grid, its
                // title bar and its title.
                if (gridView.getVisibility() == View.VISIBLE)
                {
                    photoAdapter.release();
                    if (capturedBitmap != null)
                        capturedBitmap.recycle();
                    capturedBitmap = null;
                    currentPhotoPath = null;
                    this.finish();
                }
                else
                {
                    ((SubPhoto) photoAdapter.getItem(selectedIndex)).selected = false;
                    gridView.setVisibility(View.VISIBLE);
                    previewContainer.removeAllViews();
                    titleBar.setBackgroundResource(R.drawable.im_title_bar);
                    titleText.setText("所有图片");
                }
                break;
            case R.id.finishButton:
                // Grid selections take priority over a camera shot. A shot is sent as a one-item
                // list built from its path. With nothing to send, the screen still releases,
                // resets and finishes.
                if (photoAdapter != null && photoAdapter.getSelectedPhotos().size() > 0)
                {
                    Intent intent = new Intent(this, IMChatActivity.class);
                    intent.putParcelableArrayListExtra("IMAGE_LIST", photoAdapter.getSelectedPhotos());
                    this.startActivity(intent);
                }
                else if (capturedBitmap != null && currentPhotoPath != null)
                {
                    ArrayList photos = new ArrayList();
                    SubPhoto p = new SubPhoto();
                    p.path = currentPhotoPath;
                    photos.add(p);

                    Intent intent = new Intent(this, IMChatActivity.class);
                    intent.putParcelableArrayListExtra("IMAGE_LIST", photos);
                    this.startActivity(intent);

                }
                photoAdapter.release();
                if (capturedBitmap != null)
                    capturedBitmap.recycle();
                capturedBitmap = null;
                currentPhotoPath = null;
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_select);
        metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        titleText = (TextView) findViewById(R.id.titleText);
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        previewContainer = (FrameLayout) findViewById(R.id.previewArea);
        gridView = (GridView) findViewById(R.id.imageGrid);
        photoAdapter = new PhotoAdapter(this);
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(new PhotoItemClickListener(IMSelectPhotoActivity.this));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A shot left by onActivityResult replaces the grid with its preview; otherwise the grid
        // adapter is refreshed.
        if (capturedBitmap != null && currentPhotoPath != null)
        {
            gridView.setVisibility(View.GONE);
            titleText.setText("拍照图片");
            showPreview(capturedBitmap);
        }
        else
        {
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Works in two passes. The first, with inJustDecodeBounds, reads only the image size. The
     * second decodes the pixels with an inSampleSize chosen from the image's ratio to the screen.
     * A null path returns null.
     */
    final Bitmap decodeSampledBitmap(String pathName)
    {
        Bitmap result = null;

        if (pathName != null)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(pathName, options); // options.outHeight
                                                         // 图片原始高度
                                                         // options.outWidth
                                                         // 图片原始宽度
            int sampleSizeHeight = (int) Math.ceil((float) options.outHeight / (float) metrics.heightPixels);
            int sampleSizeWidth = (int) Math.ceil((float) options.outWidth / (float) metrics.widthPixels);

            // Each ratio is rounded up. A 3000x4000 image on a 1080x1920 screen gives a width
            // ratio of 2.78, rounded to 3, and a height ratio of 2.08, also 3, so inSampleSize is
            // 3. Sampling happens only when both ratios exceed 1, using the larger one. An image
            // that is larger than the screen on only one side is decoded at full size.
            if (sampleSizeHeight > 1 && sampleSizeWidth > 1)
                if (sampleSizeHeight > sampleSizeWidth)
                    options.inSampleSize = sampleSizeHeight;
                else
                    options.inSampleSize = sampleSizeWidth;

            // Must be reset, or the second call would again return no bitmap and only fill in the
            // sizes.
            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeFile(pathName, options);
        }

        return result;
    }
}
