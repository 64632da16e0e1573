/*
 * Uploads one file for a CMMessage as an HTTP multipart POST on a background thread, reports
 * percent progress, and then hands the message back to CMMessageManager for sending. The manager's
 * per-kind senders create the task and execute it with the file. doInBackground chooses the upload
 * URL by content type and retries uploadFile while the manager allows resends. uploadFile stores
 * the server's JSON reply, and onPostExecute turns it into a FileMessageExtention, writes the
 * returned links back into the body and calls doSubmitMessageToExecutor. Any failed upload or JSON
 * error reports an upload error through the callback.
 */
package com.selrilin.sdk.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.selrilin.sdk.CMChatConfig.ServerConfig;
import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.entity.ProgressListener;
import com.selrilin.sdk.entity.ProgressOutHttpEntity;
import com.selrilin.sdk.entity.messagebody.AudioMessageBody;
import com.selrilin.sdk.entity.messagebody.FileMessageBody;
import com.selrilin.sdk.entity.messagebody.ImageMessageBody;
import com.selrilin.sdk.entity.messagebody.LocationMessageBody;
import com.selrilin.sdk.entity.messagebody.VideoMessageBody;
import com.selrilin.sdk.entity.messagebody.VoiceMailMessageBody;
import com.selrilin.sdk.extentions.FileMessageExtention;
import com.selrilin.sdk.utils.CMChatListener.CallBack;

import java.io.File;
import java.net.ProxySelector;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传实现类
 */
class FileUploadAsyncTask extends AsyncTask<File, Integer, Boolean> {
	private CMMessage message;
	private CallBack callback;
	/**
	 * Set by uploadFile only on an HTTP 200 with a body, and read later by onPostExecute.
	 */
	private String resultJson;
	final CMMessageManager manager;
	/**
	 * Length of the whole multipart entity, computed once before upload, and used as the divisor
	 * for progress.
	 */
	long totalSize;

	public FileUploadAsyncTask(CMMessageManager messageManager, CMMessage message, CallBack callback) {
		this.manager = messageManager;
		this.message = message;
		this.callback = callback;
	}

	/**
	 * Reads fields with optString, so a missing key becomes "". For image, location and plain-file
	 * bodies, the stored original link has every "original" replaced by "original/real", so
	 * ".../original/a.jpg" becomes ".../original/real/a.jpg". Images and locations also keep the
	 * unchanged link as the middle link. The resulting links are copied back into the body, and
	 * forwardMessage later reuses them.
	 */
	private FileMessageExtention buildFileMessageExtention(CMMessage message, String resultJson) throws JSONException {
		JSONObject jsonObj = new JSONObject(resultJson);
		FileMessageBody messageBody = (FileMessageBody) message.getMessageBody();
		FileMessageExtention fileMessageExtention = new FileMessageExtention(
				messageBody.getFileName(), message.getContentType());
		if(messageBody instanceof AudioMessageBody) {
			fileMessageExtention.setDuration(((AudioMessageBody) messageBody).getDuration());
			fileMessageExtention.setFileLength(messageBody.getFileLength());
			fileMessageExtention.setOriginal_link(jsonObj.optString("original_link"));
			messageBody.setOriginalUri(fileMessageExtention.getOriginal_link());

		} else if(messageBody instanceof ImageMessageBody) {
			fileMessageExtention.setOriginal_link(jsonObj.optString("original_link").replace("original", "original/real"));
			fileMessageExtention.setMiddle_link(jsonObj.optString("original_link"));
			fileMessageExtention.setSmall_link(jsonObj.optString("small_link"));
			fileMessageExtention.setWidth(((ImageMessageBody) messageBody).getWidth());
			fileMessageExtention.setHeight(((ImageMessageBody) messageBody).getHeight());
			fileMessageExtention.setFileLength(messageBody.getFileLength());
			messageBody.setOriginalUri(fileMessageExtention.getOriginal_link());
			((ImageMessageBody) messageBody).setMiddleUri(fileMessageExtention.getMiddle_link());
			((ImageMessageBody) messageBody).setSmallUri(fileMessageExtention.getSmall_link());

		} else if(messageBody instanceof VideoMessageBody) {
			fileMessageExtention.setOriginal_link(jsonObj.optString("original_link"));
			fileMessageExtention.setMiddle_link(jsonObj.optString("middle_link"));
			fileMessageExtention.setDuration(((VideoMessageBody) messageBody).getDuration());
			fileMessageExtention.setFileLength(messageBody.getFileLength());
			String measure = jsonObj.optString("measure");
			if(!TextUtils.isEmpty(measure)) {
				// For a measure such as "v_640_480|z", width is the text between the first and
				// last '_' (640), and height is the text between the last '_' and the last '|'
				// (480). A measure missing these markers throws StringIndexOutOfBoundsException or
				// NumberFormatException, and onPostExecute's JSONException handler does not catch
				// either.
				fileMessageExtention.setWidth(Integer.valueOf(measure.substring(measure.indexOf("_") + 1, measure.lastIndexOf("_"))));
				fileMessageExtention.setHeight(Integer.valueOf(measure.substring(measure.lastIndexOf("_") + 1, measure.lastIndexOf("|"))));
			}
			messageBody.setOriginalUri(fileMessageExtention.getOriginal_link());
			((VideoMessageBody) messageBody).setThumbnailUrl(fileMessageExtention.getMiddle_link());

		} else if(messageBody instanceof VoiceMailMessageBody) {
			fileMessageExtention.setDuration(((VoiceMailMessageBody) messageBody).getDuration());
			fileMessageExtention.setFileLength(messageBody.getFileLength());
			fileMessageExtention.setOriginal_link(jsonObj.optString("original_link"));
			messageBody.setOriginalUri(fileMessageExtention.getOriginal_link());

		} else if(messageBody instanceof  LocationMessageBody) {
			fileMessageExtention.setOriginal_link(jsonObj.optString("original_link").replace("original", "original/real"));
			fileMessageExtention.setMiddle_link(jsonObj.optString("original_link"));
			fileMessageExtention.setSmall_link(jsonObj.optString("small_link"));
			fileMessageExtention.setLatitude(((LocationMessageBody) messageBody).getLatitude());
			fileMessageExtention.setLongitude(((LocationMessageBody) messageBody).getLongitude());
			fileMessageExtention.setLocationDesc(((LocationMessageBody) messageBody).getAddress());
			fileMessageExtention.setWidth(((LocationMessageBody) messageBody).getWidth());
			fileMessageExtention.setHeight(((LocationMessageBody) messageBody).getHeight());
			fileMessageExtention.setFileLength(messageBody.getFileLength());
			messageBody.setOriginalUri(fileMessageExtention.getOriginal_link());

		} else if(messageBody instanceof FileMessageBody) {
			fileMessageExtention.setOriginal_link(jsonObj.optString("original_link").replace("original", "original/real"));
			fileMessageExtention.setFileLength(messageBody.getFileLength());
			messageBody.setOriginalUri(fileMessageExtention.getOriginal_link());
		}
		return fileMessageExtention;

	}

	/**
	 * Builds the multipart body once, with a fileName text field and a file part named after the
	 * file, and reuses the same wrapped entity for every retry. Content type 6 goes to the common
	 * file server and every other type to the file server. With tryTimes starting at 15 and
	 * "--tryTimes > 0", there are at most 15 attempts and 14 sleeps of 20 s, and the loop stops
	 * early once the manager's done flag is set.
	 */
	protected Boolean doInBackground(File... files) {
		CMMessageManager.logger.w("doInBackground");
		MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
		multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		multipartEntityBuilder.setCharset(Charset.forName("UTF-8"));
		File uploadFile = files[0];
		multipartEntityBuilder.addTextBody("fileName", uploadFile.getName());
		multipartEntityBuilder.addPart(uploadFile.getName(),
				new FileBody(uploadFile));
		CMMessageManager.logger.w("文件路径：" + uploadFile.getAbsolutePath());
		HttpEntity httpEntity = multipartEntityBuilder.build();
		totalSize = httpEntity.getContentLength();
		ProgressOutHttpEntity progressOutHttpEntity = new ProgressOutHttpEntity(
				httpEntity, new ProgressListener() {
			@Override
			public void transferred(long num) {
				// The multiplication happens in long before the cast, so large files do not
				// overflow. For example, 2,500,000 of 5,000,000 bytes gives 50.
				publishProgress((int) ((num * 100) / totalSize));
			}
		});

		String uploadUrl = null;
		int tryTimes = 15;

		if (message.getContentType() == 6) {
			uploadUrl = ServerConfig.getCommonFileServerAddress();
		} else {
			uploadUrl = ServerConfig.getFileServerAddress();
		}
		CMMessageManager.logger.w("url:" + uploadUrl);
		while (manager.isResendMessageAllowed()) {
			if (uploadFile(uploadUrl, progressOutHttpEntity)) {
				return true;
			}
			if(--tryTimes > 0) {
				try {
					Thread.sleep(20000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				break;
			}
		}
		return false;
	}

	/**
	 * The attribute name must match CMMessageManager's EXTENTION_FILEMESSAGE, or the sender will
	 * not attach the uploaded links. The return after submitting keeps the error callback below
	 * from also firing.
	 */
	protected void onPostExecute(Boolean result) {
		if (result) {
			try {
				message.setAttribute("fileMessageExtention",
						this.buildFileMessageExtention(message, resultJson));
				manager.doSubmitMessageToExecutor(message, callback);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		callback.onError(message, "文件上传失败");
	}

	@Override
	protected void onPreExecute() {
		CMMessageManager.logger.i("onPreExecute");
		this.callback.onProgress(this.message, -1);
	}

	/**
	 * 刷新上传进度的回调 onProgressUpdate
	 * */
	@Override
	protected void onProgressUpdate(Integer... progress) {
		int newNum = progress[0].intValue();
		if (newNum != message.getProgress()) {
			this.message.setProgress(newNum);
			try {
				callback.onProgress(this.message, newNum);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上传文件
	 */
	public Boolean uploadFile(String uploadUrl,
						   ProgressOutHttpEntity progressOutHttpEntity) {
		DefaultHttpClient client = new DefaultHttpClient();
		// Follow the JVM's proxy settings, as Android's platform client follows the system proxy.
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		client.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_1);
		client.getParams().setParameter("http.connection.timeout", 5000);
		HttpPost post = new HttpPost(uploadUrl);
		post.setEntity(progressOutHttpEntity);
		try {
			HttpResponse response = client.execute(post);
			CMMessageManager.logger.w("status code:"
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					this.resultJson = EntityUtils.toString(entity, "utf-8");
					CMMessageManager.logger.w("返回json值：" + resultJson);
					return true;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != client.getConnectionManager()) {
				client.getConnectionManager().shutdown();
			}
		}
		return false;
	}
}
