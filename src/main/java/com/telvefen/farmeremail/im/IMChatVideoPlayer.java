/*
 * Plays a chat video or an animated GIF, chosen by the intent extras. A video path takes
 * precedence, and the VideoView starts at once. Otherwise a GIF path swaps the VideoView for a
 * GifView and loads the file. The cover image gets a click listener tied to the VideoView, and the
 * send button closes the screen.
 */
package com.telvefen.farmeremail.im;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.telvefen.farmeremail.R;

public class IMChatVideoPlayer extends Activity implements View.OnClickListener
{
	ImageView imageView = null;

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			case R.id.btn_send:
				this.finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.im_chat_videoplayer);
		imageView = (ImageView) findViewById(R.id.imageview_player_cover);
		GifView gifView = (GifView) findViewById(R.id.gifview_player);
		VideoView videoView = (VideoView) findViewById(R.id.videoview_player);
		TextView tv = (TextView) findViewById(R.id.title_bar_title);
		String videofile_path = getIntent().getStringExtra("VIDEOFILE_PATH");
		String giffile_path = getIntent().getStringExtra("GIF_PATH");
		if (videofile_path != null)
		{
			videoView.setVideoPath(videofile_path);
			videoView.requestFocus();
			// The completion listener is handed this activity so it can act on the screen when
			// playback ends.
			videoView.setOnCompletionListener(new VideoCompletionListener(IMChatVideoPlayer.this));
			videoView.start();
		}else
		{
			// With neither extra present, the layout is shown as inflated and nothing plays.
			if (giffile_path != null)
			{
				tv.setText("GIF图片播放");
				gifView.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.GONE);
				gifView.loadFromFile(giffile_path);
			}
		}
		// Attached on both paths, even when the GIF branch has hidden the VideoView.
		imageView.setOnClickListener(new VideoClickListener(IMChatVideoPlayer.this, videoView));
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

}
