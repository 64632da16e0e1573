/*
 * Drives a one-to-one or group chat screen. It loads history pages, sends text, image, audio and
 * video messages, and shows live incoming ones. Every shown entry is an EmailMessage in the shared
 * messages list, which insertMessage keeps ordered and ChatMessageAdapter renders. History
 * results, send callbacks and live messages all come back through handleMessage, which refreshes
 * the adapter. onCreate and onNewIntent read the chat target from the intent, onResume starts the
 * first history load when nothing is shown, and onPause writes the latest entry back as the chat
 * summary.
 */
package com.telvefen.farmeremail.im;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.entity.MessageHistory;
import com.selrilin.sdk.entity.groupinfo.AddMembersMessage;
import com.selrilin.sdk.entity.groupinfo.CreateGroupMessage;
import com.selrilin.sdk.entity.groupinfo.ExitGroupMessage;
import com.selrilin.sdk.entity.groupinfo.GroupInfo;
import com.selrilin.sdk.entity.groupinfo.KickMemberMessage;
import com.selrilin.sdk.entity.groupinfo.SetNameMessage;
import com.selrilin.sdk.entity.messagebody.AudioMessageBody;
import com.selrilin.sdk.entity.messagebody.ImageMessageBody;
import com.selrilin.sdk.entity.messagebody.TextMessageBody;
import com.selrilin.sdk.entity.messagebody.VideoMessageBody;
import com.selrilin.sdk.manager.CMIMHelper;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.activity.IMSelectPhotoActivity;
import com.telvefen.farmeremail.adapter.ChatMessageAdapter;
import com.telvefen.farmeremail.adapter.MediaTag;
import com.telvefen.farmeremail.bean.ContactInfo;
import com.telvefen.farmeremail.bean.EmailMessage;
import com.telvefen.farmeremail.bean.IMContact;
import com.telvefen.farmeremail.common.AppFileOpener;
import com.telvefen.farmeremail.common.FileOpener;
import com.telvefen.farmeremail.common.PhotoActions;
import com.telvefen.farmeremail.common.PhotoLoader;
import com.telvefen.farmeremail.common.SubPhoto;
import com.telvefen.farmeremail.config.AppPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IMChatActivity extends IMBaseActivity implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Id of the current peer or group. It is the send target and the history key, and
	 * handleMessage compares incoming ids with it to drop messages for other chats.
	 */
	private String chatJid;
	/**
	 * 1 means one-to-one chat and 2 means group chat. The send methods build a CMMessage with 0
	 * for type 1 and 1 for type 2, and send nothing for any other value, such as the 0 that
	 * onCreate reads when the TYPE extra is missing.
	 */
	int chatType = 1;
	ChatMessageAdapter chatAdapter;
	/**
	 * Display list shared by reference with ChatMessageAdapter. Live and sent entries are appended
	 * at the end and history entries are put at the front.
	 */
	List messages = new ArrayList();

	private LinearLayout backLayout;
	private TextView titleView;
	private LinearLayout membersLayout;

	ImageView voiceIcon;
	private LinearLayout recordingLayout;
	private TextView voiceHintView;
	ImageView faceSwitchButton;
	EditText inputEditText;
	Button sendButton;
	private PullToRefreshListView chatList;

	private View emojiBar;
	private RelativeLayout bottomLayout;
	private String nickName;
	private int pageIndex = 1;
	private static int defaultPageSize = 15;
	private int historyPage = 1;
	private boolean isLoading = false;
	public long lastMessageTime = 0;
	public long lastReceiveTime = 0;
	/**
	 * Paging anchor passed to every history request. Only the private-history branch of
	 * handleMessage advances it. It is reset to 0 on a new intent and on destroy, so the next load
	 * starts from the first page.
	 */
	long lastGuid = 0;
	
	/**
	 * Photos handed in through the IMAGE_LIST extra. They are sent once a history page has been
	 * shown, and sendImages then clears and nulls this field so they go out only once.
	 */
	private ArrayList imageList = null;
	/**
	 * Name of the file the camera writes to. onClick picks it when capture starts and
	 * onActivityResult reads it back; it is static, so every instance shares it.
	 */
	private static String videoFileName = "";
	private int historyPageSize = 15;
	private View facePanel = null;
	private TextView photoButton = null;
	private TextView videoButton = null;
	VoiceRecorder voiceRecorder = null;
	/**
	 * Passed to VoiceRecorder in onCreate so the recorder can post back to this activity.
	 */
	Handler messageHandler = new RecordHandler(this);
	/**
	 * Posted 1300 ms after the speak button is pressed.
	 */
	private Runnable recordTimeoutTask = new ChatTimerTask(this);
	private final String scanDirAction;
	/**
	 * 录音时间记数
	 */
	int recordSeconds;
	/**
	 * 6张使用中的麦克风图像
	 */
	Drawable voiceFrames[];

	public IMChatActivity()
	{
		scanDirAction = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";
	}

	/**
	 * Appends the entry when id is nonzero (sends and live messages pass -1) or prepends it when
	 * id is 0 (history). A timestamp of 0 marks an entry whose date text repeats a neighbour's.
	 * When appending, the walk back skips entries with empty date text and stops at the first
	 * non-empty one. For example, with dates "10:01" then "" and a new "10:01", the empty entry is
	 * skipped, the match is found and the new entry's timestamp becomes 0.
	 */
	private void insertMessage(int id, EmailMessage message)
	{
		// An empty list takes the first entry as is, with its timestamp kept.
		if (messages.size() <= 0)
		{
			messages.add(message);
		}
		else
		{
			if (id != 0)
			{
				for (int i = messages.size() - 1; i >= 0; i--)
				{
					if (((EmailMessage) messages.get(i)).getDateText()
							.equals(message.getDateText()))
					{
						message.setTimestamp(0L);
						break;
					}
					else
					{
						if (!((EmailMessage) messages.get(i)).getDateText()
								.equals(message.getDateText())
								&& !((EmailMessage) messages.get(i))
										.getDateText().equals(""))
						{
							break;
						}
					}
				}
				messages.add(message);
			}
			else
			{
				// When prepending, the old first entry loses its timestamp if it shares the new
				// entry's date text, so only the earliest of a same-date run keeps one.
				EmailMessage firstMsg = ((EmailMessage) messages.get(0));
				if (firstMsg.getDateText().equals(message.getDateText()))
				{
					firstMsg.setTimestamp(0L);
				}

				messages.add(0, message);
			}
		}
	}

	/**
	 * Copies an SDK message into a display entry. Folder 1 is image (body and replyTo hold the
	 * middle and original URIs), 2 is audio (tags holds the URI, priority the duration), and 3 is
	 * video (location, flag and attachmentNames hold the URI, duration and thumbnail). Media kinds
	 * put a bracketed label in recipient; any other body puts its text content there.
	 */
	private void fillMessageContent(
			com.selrilin.sdk.entity.CMMessage cmMessage, EmailMessage chatData)
	{
		if (cmMessage.getMessageBody() instanceof ImageMessageBody)
		{
			ImageMessageBody imageBody = (ImageMessageBody) cmMessage
					.getMessageBody();
			chatData.setRecipient("[图片]");
			chatData.setFolder(1);
			String expandName = imageBody.getFileName();
			// Keeps the extension including its dot, so "a.b.gif" gives ".gif". A file name
			// without a dot makes lastIndexOf return -1 and substring throw
			// StringIndexOutOfBoundsException.
			expandName = expandName.substring(expandName.lastIndexOf("."),
					expandName.length());
			chatData.setCc(expandName);
			
			String baseDir = imageBody.getOriginalUri();
			String fileName = imageBody.getFileName();
			// Among images only GIFs are downloaded here, while audio and video bodies are always
			// downloaded.
			if(expandName.equals(".gif"))
			{
				loadGifMessage(baseDir,fileName,chatData);
			}
			chatData.setBody(imageBody.getMiddleUri());
			chatData.setReplyTo(imageBody.getOriginalUri());

		}
		else if (cmMessage.getMessageBody() instanceof AudioMessageBody)
		{

			AudioMessageBody audioBody = (AudioMessageBody) cmMessage
					.getMessageBody();
			chatData.setRecipient("[音频]");
			chatData.setFolder(2);
			chatData.setTags(audioBody.getOriginalUri());
			chatData.setPriority(audioBody.getDuration());
			String baseDir = audioBody.getOriginalUri();
			String fileName = audioBody.getFileName();
			loadGifMessage(baseDir,fileName,chatData);
			
		}
		else if (cmMessage.getMessageBody() instanceof VideoMessageBody)
		{
			VideoMessageBody videoMsg = (VideoMessageBody) cmMessage
					.getMessageBody();
			chatData.setRecipient("[视频]");
			chatData.setFolder(3);
			chatData.setLocation(videoMsg.getOriginalUri());
			chatData.setFlag(videoMsg.getDuration());
			chatData.setAttachmentNames(videoMsg.getThumbnailUrl() );
			
			String baseDir = videoMsg.getOriginalUri();
			String fileName = videoMsg.getFileName();
			loadGifMessage(baseDir,fileName,chatData);
		}
		else
		{
			chatData.setRecipient(cmMessage.getMessageBody().getContent());
		}
	}
	/**
	 * Shows the clip at once as an outgoing entry and then hands it to the SDK. AudioSendCallback
	 * receives the same entry object that was inserted into the list.
	 */
	private void sendAudio(String file, int duration)
	{
		CMMessage cmMessage = null;
		if (chatType == 1)
		{
			cmMessage = new CMMessage(0, chatJid,
					new AudioMessageBody(new File(file), duration));
		}
		else if (chatType == 2)
		{
			cmMessage = new CMMessage(1, chatJid,
					new AudioMessageBody(new File(file), duration));
		}
		if (cmMessage != null)
		{
			EmailMessage chatMessage = new EmailMessage();
			chatMessage.setTags(file);
			chatMessage.setPriority(duration);
			// The current time in sizeBytes serves as the entry's identifier, as in sendVideo.
			chatMessage.setSizeBytes(System.currentTimeMillis());
			chatMessage.setEmailIndex(0);
			// attachmentCount 1 marks an outgoing entry; the history branches of handleMessage set
			// 1 for sent items and 0 for received ones.
			chatMessage.setAttachmentCount(1);
			chatMessage.setFolder(2);
			chatMessage.setTimestamp(System.currentTimeMillis());
			chatMessage.setSender(AppPrefs.getUserName());
			chatMessage.setRecipient("[音频]");
			
			insertMessage(-1, chatMessage);

			chatAdapter.notifyDataSetChanged();
			chatList.setSelection(chatList.getCount() - 1);
			cmMessage.setFromNick(AppPrefs.getUserName());
			// 发送
			CMIMHelper.getCmMessageManager().sendMessage(cmMessage,
					new AudioSendCallback(this, chatMessage));
		}
	}

	/**
	 * Asks the shared file opener for a local path for fileName and starts downloading baseDir to
	 * it. ChatStatusUpdater receives the entry, the local path and the remote URI.
	 */
	private void loadGifMessage(String baseDir,String fileName ,final EmailMessage chatMessage)
	{
		FileOpener opener = AppFileOpener
				.getInstance(getApplicationContext());
		final String localPath = opener.getFilePath(fileName);
		opener.download(baseDir, localPath,
				new ChatStatusUpdater(this, chatMessage,localPath, baseDir));
	}
	/**
	 * 发送选中的图片
	 * 
	 * @param imageList
	 */

	private void sendImages(ArrayList imageList)
	{
		// A photo with a null path only raises a toast. Each other photo becomes its own message
		// and entry, in list order.
		for (SubPhoto photo : (ArrayList<SubPhoto>) imageList)
		{
			if (photo.path == null)
			{
				showToast("加载图片出错！");
				continue;
			}
			CMMessage cmMessage = null;
			if (chatType == 1)
			{
				cmMessage = new CMMessage(0, chatJid,
						new ImageMessageBody(new File(photo.path)));
			}
			else if (chatType == 2)
			{
				cmMessage = new CMMessage(1, chatJid,
						new ImageMessageBody(new File(photo.path)));
			}
			if (cmMessage != null)
			{
				EmailMessage chatMessage = new EmailMessage();
				chatMessage.setBody(photo.path);
				chatMessage.setReplyTo(photo.path);
				chatMessage.setSizeBytes(System.currentTimeMillis());
				chatMessage.setEmailIndex(0);
				chatMessage.setAttachmentCount(1);
				chatMessage.setFolder(1);
				chatMessage.setTimestamp(System.currentTimeMillis());
				chatMessage.setSender(AppPrefs.getUserName());
				chatMessage.setRecipient("[图片]");
				inputEditText.setText("");
				insertMessage(-1, chatMessage);
				
				chatAdapter.notifyDataSetChanged();
				chatList.setSelection(chatList.getCount() - 1);
				cmMessage.setFromNick(AppPrefs.getUserName());
				// 发送
				CMIMHelper.getCmMessageManager().sendMessage(cmMessage,
						new ImageSendCallback(this, chatMessage));
			}
		}
		// Clears the field even when a different list was passed in, as on the tap-to-resend path,
		// so pending intent photos are sent at most once.
		if (this.imageList != null)
		{
			this.imageList.clear();
		}
		this.imageList = null;
	}

	/**
	 * 发送视频
	 */
	final void sendVideo(String file,int duration)
	{
		CMMessage cmMessage = null;
		if (chatType == 1)
		{
			cmMessage = new CMMessage(0, chatJid,
					new VideoMessageBody(new File(file), duration));
		}
		else if (chatType == 2)
		{
			cmMessage = new CMMessage(1, chatJid,
					new VideoMessageBody(new File(file), duration));
		}
		if (cmMessage != null)
		{
			EmailMessage chatMessage = new EmailMessage();
			chatMessage.setLocation(file);
			chatMessage.setFlag(duration);
			chatMessage.setSizeBytes(System.currentTimeMillis());//用于唯一标识一条message
			chatMessage.setEmailIndex(0);
			chatMessage.setAttachmentCount(1);
			chatMessage.setFolder(3);
			chatMessage.setTimestamp(System.currentTimeMillis());
			chatMessage.setSender(AppPrefs.getUserName());
			chatMessage.setRecipient("[视频]");
			insertMessage(-1, chatMessage);
			chatAdapter.notifyDataSetChanged();
			chatList.setSelection(chatList.getCount() - 1);
			cmMessage.setFromNick(AppPrefs.getUserName());
			// 发送

			CMIMHelper.getCmMessageManager().sendMessage(cmMessage,
					new VideoSendCallback(this, chatMessage));
		}
	}

	/**
	 * 发送文本
	 */
	private void sendText(String content)
	{
		Log.e("send im --->", "内容"+content);
		// Empty input sends nothing and leaves the field unchanged.
		if (content.length() > 0)
		{
			try
			{
				EmailMessage chatMessage = new EmailMessage();
				chatMessage.setEmailIndex(0);
				chatMessage.setAttachmentCount(1);
				String username = AppPrefs.getUserName();
				// subject carries the stored USERID value.
				chatMessage.setSubject(AppPrefs.getValue("USERID"));
				
				chatMessage.setSender(username);
				chatMessage.setRecipient(content);
				chatMessage.setTimestamp(System.currentTimeMillis());
				inputEditText.setText("");
				insertMessage(-1, chatMessage);
				// The adapter can still be null if no history page or live message has arrived
				// yet, so the first send creates it.
				if (chatAdapter == null)
				{
					chatAdapter = new ChatMessageAdapter(this, messages, this);
					chatList.setAdapter(chatAdapter);
				}
				chatAdapter.notifyDataSetChanged();
				chatList.setSelection(chatList.getCount() - 1);
				if (chatType == 1)
				{
					CMMessage singleMessage = new CMMessage(0,
							chatJid, new TextMessageBody(
									chatMessage.getRecipient()));
					chatMessage.setSizeBytes(System.currentTimeMillis());
					singleMessage.setFromNick(chatMessage.getSender());
					
					CMIMHelper.getCmMessageManager().sendMessage(singleMessage,
							new TextSendCallback(this, chatMessage));
				}
				else if (chatType == 2)
				{
					CMMessage groupMessage = new CMMessage(1,
							chatJid, new TextMessageBody(
									chatMessage.getRecipient()));
					chatMessage.setSizeBytes(System.currentTimeMillis());
					groupMessage.setFromNick(chatMessage.getSender());
					
					// Group text uses a separate callback from one-to-one text.
					CMIMHelper.getCmMessageManager().sendMessage(groupMessage,
							new GroupTextSendCallback(this, chatMessage));
				}
			}
			catch (Exception e1)
			{

				Toast.makeText(this, "消息发送失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void cancelRecording()
	{
		if (voiceRecorder != null)
			voiceRecorder.cancel();

	}

	/**
	 * Requests historyPageSize one-to-one messages anchored at lastGuid with inverse order set;
	 * ChatHistoryCallback receives the result.
	 */
	final void loadChatHistory()
	{
		MessageHistory messageHistory = new MessageHistory(chatJid, lastGuid,
				historyPageSize);
		messageHistory.setInverse(true);
		CMIMHelper.getHistoryMessageManager().getChatMessages(messageHistory,
				new ChatHistoryCallback(this));
	}

	/**
	 * Same request for a group, handed to ChatHistoryQuietCallback through the group-history call.
	 */
	final void loadGroupHistory()
	{
		MessageHistory messageHistory = new MessageHistory(chatJid, lastGuid,
				historyPageSize);
		messageHistory.setInverse(true);
		ChatHistoryQuietCallback callback = new ChatHistoryQuietCallback(this);
		CMIMHelper.getHistoryMessageManager().getGroupChatMessages(
				messageHistory, callback);
	}

	/**
	 * Single entry point for results posted to the activity. arg1 of 65535 carries a live
	 * CMMessage, what of 65532 a list of private history, what of 65531 a list of group history,
	 * and any other message a String event name in obj.
	 */
	@Override
	public final void handleMessage(Message message)
	{
		if (message.arg1 == 65535)
		{
			// chat message
			com.selrilin.sdk.entity.CMMessage cmMessage = (com.selrilin.sdk.entity.CMMessage) message.obj;

			String jid;
			// Group messages are matched by group id; one-to-one messages are matched by sender.
			if (cmMessage.getGroupInfo() != null)
			{
				// groupMessage
				jid = cmMessage.getGroupInfo().getGroupId();
			}
			else
			{
				// normal chatMessage
				jid = cmMessage.getFrom();
			}
			String fromNick = cmMessage.getFromNick();
			if (jid.equals(chatJid))
			{

				// add to chatAdapter
				EmailMessage chatData = new EmailMessage();
				chatData.setEmailIndex(0);
				chatData.setAttachmentCount(0);
				chatData.setSubject(jid);
				// Without a sender nickname the chat title name is shown.
				if (fromNick == null)
				{
					chatData.setSender(nickName);
				}
				else
				{
					chatData.setSender(fromNick);
				}

				fillMessageContent(cmMessage, chatData);

				chatData.setTimestamp(cmMessage.getTime());
				insertMessage(-1, chatData);
				// A live message that arrives before any history creates the adapter; the list is
				// scrolled to the end only when the adapter already exists.
				if (chatAdapter == null)
				{
					chatAdapter = new ChatMessageAdapter(this, messages, this);
					chatList.setAdapter(chatAdapter);
				}
				else
				{
					chatAdapter.notifyDataSetChanged();
					chatList.setSelection(chatList.getCount() - 1);
				}
			}
		}
		else if (message.what == 65532)
		{
			List<com.selrilin.sdk.entity.CMMessage> privateChatHistory = (List<com.selrilin.sdk.entity.CMMessage>) message.obj;

			for (com.selrilin.sdk.entity.CMMessage item : privateChatHistory)
			{
				GroupInfo groupInfo = item.getGroupInfo();
				// Group notices (create, add members, rename, kick, exit) are not shown as chat
				// entries.
				if (!(groupInfo instanceof CreateGroupMessage)
						&& !(groupInfo instanceof AddMembersMessage)
						&& !(groupInfo instanceof SetNameMessage)
						&& !(groupInfo instanceof KickMemberMessage)
						&& !(groupInfo instanceof ExitGroupMessage))
				{
					// Always taken from the page's last element, whichever item is kept. It stays
					// unchanged when every item is a group notice.
					lastGuid = privateChatHistory.get(
							privateChatHistory.size() - 1).getGuid();
					EmailMessage chatData = new EmailMessage();
					chatData.setEmailIndex(1);
					chatData.setSendState(0);
					fillMessageContent(item, chatData);
					chatData.setTimestamp(item.getTime());

					// 0->发送 1->接收
					int sendOrRecv = item.getSendOrRecv();
					if (sendOrRecv == 1)
					{
						chatData.setAttachmentCount(0);

						String fromNick = item.getFromNick();

						if (fromNick == null)
						{
							// Without a nickname the sender is named by the stored contact title,
							// falling back to the raw sender id.
							IMContact contact = dataManager.findContact(item
									.getFrom());
							if (contact != null)
							{
								chatData.setSender(contact.getTitle());
							}
							else
							{
								chatData.setSender(item.getFrom());
							}
						}
						else
						{
							chatData.setSender(fromNick);
						}
					}
					else if (sendOrRecv == 0)
					{
						chatData.setAttachmentCount(1);

						chatData.setSender(AppPrefs.getUserName());
					}
					// Each item is prepended in turn, so a page [a, b, c] ends up as c, b, a ahead
					// of the existing entries.
					insertMessage(0, chatData);
				}
			}

			// On the first page the adapter is created and the list is scrolled to the bottom.
			// Later pages only refresh and finish the pull, keeping the current position.
			if (chatAdapter == null)
			{
				chatAdapter = new ChatMessageAdapter(this, messages, this);
				chatList.setAdapter(chatAdapter);
				chatList.onRefreshComplete(-1);
				chatList.setSelection(chatList.getCount() - 1);
			}
			else
			{
				chatAdapter.notifyDataSetChanged();
				chatList.onRefreshComplete(0);
			}
			// Pending photos are sent after history is on screen, so they are appended after it.
			if (imageList != null && imageList.size() > 0)
			{
				sendImages(imageList);
			}

		}
		else if (message.what == 65531)
		{
			List<com.selrilin.sdk.entity.CMMessage> groupChatHistory = (List<com.selrilin.sdk.entity.CMMessage>) message.obj;

			for (com.selrilin.sdk.entity.CMMessage item : groupChatHistory)
			{

				EmailMessage chatData = new EmailMessage();
				chatData.setEmailIndex(0);
				chatData.setSendState(0);
				// Group history never updates lastGuid and never looks up contacts; a missing
				// nickname falls back to the chat title.
				fillMessageContent(item, chatData);
				chatData.setTimestamp(item.getTime());

				// 0->发送 1->接收
				int sendOrRecv = item.getSendOrRecv();
				if (sendOrRecv == 1)
				{
					chatData.setAttachmentCount(0);
					String fromNick = item.getFromNick();

					if (fromNick == null)
					{
						chatData.setSender(nickName);

					}
					else
					{
						chatData.setSender(fromNick);
					}
				}
				else if (sendOrRecv == 0)
				{
					chatData.setAttachmentCount(1);

					chatData.setSender(AppPrefs.getUserName());
				}
				insertMessage(0, chatData);
			}

			if (chatAdapter == null)
			{
				chatAdapter = new ChatMessageAdapter(this, messages, this);
				chatList.setAdapter(chatAdapter);
				chatList.onRefreshComplete(0);
				chatList.setSelection(chatList.getCount() - 1);
			}
			else
			{
				chatAdapter.notifyDataSetChanged();
				chatList.onRefreshComplete(0);
			}

			if (imageList != null && imageList.size() > 0)
			{
				sendImages(imageList);
			}

		}
		else
		{
			// Callback events arrive as a name in obj. For text and audio, what equal to 1
			// triggers the adapter refresh; image and video refresh unconditionally.
			String eventType = (String) message.obj;
			if ("TextMessage".equals(eventType))
			{
				if (message.what == 1)
				{
					chatAdapter.notifyDataSetChanged();
					chatList.setSelection(chatList.getCount() - 1);
				}
			}
			else if ("MessageHistory".equals(eventType))
			{
				// Mirrors the private-history ending: create the adapter and scroll on first use,
				// otherwise refresh and finish the pull.
				if (chatAdapter == null)
				{
					chatAdapter = new ChatMessageAdapter(this, messages, this);
					chatList.setAdapter(chatAdapter);
					chatList.onRefreshComplete(-1);
					chatList.setSelection(chatList.getCount() - 1);
				}
				else
				{
					chatAdapter.notifyDataSetChanged();
					chatList.onRefreshComplete(0);
				}
				if (imageList != null && imageList.size() > 0)
				{
					sendImages(imageList);
				}
			}
			else if ("ImageMessage".equals(eventType))
			{
				chatAdapter.notifyDataSetChanged();
				chatList.setSelection(chatList.getCount() - 1);;
			}
			else if ("AudioMessage".equals(eventType))
			{
				if (message.what == 1)
				{
					chatAdapter.notifyDataSetChanged();
				}
				chatList.setSelection(chatList.getCount() - 1);
			}
			else if ("VideoMessage".equals(eventType))
			{
				chatAdapter.notifyDataSetChanged();
				chatList.setSelection(chatList.getCount() - 1);
			}
		}
	}

	/**
	 * Request code 6 is the camera capture started from the video header button. The path is
	 * rebuilt from the storage root plus videoFileName, and a MediaPlayer is prepared on that
	 * file. Any failure is printed, and VoicePlayPreparedListener receives the player and the
	 * path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		String fileName = sdcard + "/" + this.videoFileName;
		if (resultCode == RESULT_OK)
		{
			if (requestCode == 6)
			{
				MediaPlayer player = new MediaPlayer();
				File file = new File(fileName);
				try
				{
					player.setDataSource(new FileInputStream(file).getFD());
					player.prepare();
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				catch (SecurityException e)
				{
					e.printStackTrace();
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

				player.setOnPreparedListener(new VoicePlayPreparedListener(
						this, player, fileName));
			}
		}

	}

	/**
	 * Every case except the photo and video header buttons returns early. Only those two,
	 * including the video branch whose folder creation fails, reach the face-panel hide at the
	 * end.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.common_header_left_layout:
				Intent intent1 = new Intent(this, IMMainActivity.class);
				startActivity(intent1);
				finish();
				return;
			case R.id.group_members_layout:
				// The members screen opens only for group chats.
				if (chatType == 2)
				{
					Intent intent = new Intent(this, IMRoomContactActivity.class);
					intent.putExtra("GROUP_ID", chatJid);
					startActivity(intent);
				}
				return;
			
			case R.id.face_switch_button:

				// Toggles the face panel; the emoji bar is hidden in both directions.
				if (facePanel.getVisibility() == View.GONE)
				{
					facePanel.setVisibility(View.VISIBLE);
					emojiBar.setVisibility(View.GONE);
				}
				else
				{
					facePanel.setVisibility(View.GONE);
					emojiBar.setVisibility(View.GONE);
				}
				return;
			case R.id.send_button:
				String text = inputEditText.getText().toString();
				sendText(text);
				return;
			case R.id.chat_header_photo_layout:
				Intent photoIntent = new Intent(this,
						IMSelectPhotoActivity.class);
				startActivity(photoIntent);
				break;
			case R.id.chat_header_video_layout:
				// Reset first so that onActivityResult never sees an earlier name when storage is
				// not mounted.
				videoFileName = "";
				String sdCardPath = null;
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED))
				{
					sdCardPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					File path = new File(sdCardPath);
					if (!path.exists())
					{
						if (!path.mkdir())
						{
							showToast("sd card Unable to create ");
							break;
						}
					}

					// Names the output by the current time in milliseconds; the size cap is 8 *
					// 1024 * 1024 = 8,388,608 bytes.
					videoFileName = System.currentTimeMillis() + ".mp4";
					Uri fileUri = Uri.fromFile(new File(path, videoFileName));
					Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,
							8 * 1024 * 1024);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
					intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45000);
					startActivityForResult(intent, 6);
				}
				else
				{
					showToast("无sdcark存储空间！");
				}
				break;
			case R.id.fl_chat_layout:
				// The tapped bubble carries a MediaTag. Kind 0 is text, 1 image, 3 video and 2
				// audio; clickable equal to 1 resends the content as a new message, and otherwise
				// the content is opened or played.
				MediaTag mediaTag = (MediaTag) v.getTag();
				switch (mediaTag.kind)
				{
					case 0:
						if (mediaTag.clickable == 1)
						{
							sendText(mediaTag.content);
						}
						break;
					case 1:
						if (mediaTag.clickable == 1)
						{
							ArrayList imageList = new ArrayList();
							SubPhoto photo = new SubPhoto();
							photo.path = mediaTag.content;
							imageList.add(photo);
							sendImages(imageList);
						}
						else
						{

							// mediaTag.path holds the extension here, so a ".gif" opens in
							// IMChatVideoPlayer and any other image opens in IMChatPreview.
							if (mediaTag.path != null
									&& mediaTag.path.equals(".gif"))
							{
								Intent imageIntent = new Intent(this,
										IMChatVideoPlayer.class);
								imageIntent.putExtra("GIF_PATH", mediaTag.content);
								startActivity(imageIntent);
							}
							else
							{
								Intent imageIntent = new Intent(this,
										IMChatPreview.class);
								imageIntent.putExtra("URL", mediaTag.content);
								startActivity(imageIntent);
							}

						}
						break;
					case 3:
						if (mediaTag.clickable == 1)
						{
							sendVideo(mediaTag.content, mediaTag.number);
						}
						else
						{
							if (mediaTag.content != null
									&& !mediaTag.content.contains("http://"))
							{
								// API 19 and above plays in the in-app player. Older versions
								// check that the file exists and hand it to the system viewer as
								// video/mp4.
								if (Build.VERSION.SDK_INT >= 19)
								{
									Intent vIntent = new Intent(this,
											IMChatVideoPlayer.class);
									vIntent.putExtra("VIDEOFILE_PATH",
											mediaTag.content);
									startActivity(vIntent);

								}
								else
								{
									if (mediaTag.content != null)
									{
										File file = new File(mediaTag.content);
										if (!file.exists())
										{
											Toast.makeText(this,
													"视频文件路径错误",
													200).show();
										}
										else
										{
											Intent intent = new Intent(
													"android.intent.action.VIEW");
											intent.setDataAndType(
													Uri.fromFile(file),
													"video/mp4");
											startActivity(intent);
										}
									}
								}

							}
						}
						break;
					case 2:
						if (mediaTag.clickable == 1)
						{
							sendAudio(mediaTag.content, mediaTag.number);
						}
						else
						{

							// The bubble is a FrameLayout whose first child TextView holds the
							// animation. iconType indexes getCompoundDrawables, which returns the
							// left, top, right and bottom drawables.
							FrameLayout layout = (FrameLayout) v;
							TextView messageAudioView = (TextView) layout
									.getChildAt(0);

							if (mediaTag.content != null
									&& !mediaTag.content.contains("http://"))
							{
								// A content string of one character or less is not played.
								if (mediaTag.content.length() > 1)
								{
									AnimationDrawable frame = (AnimationDrawable) messageAudioView
											.getCompoundDrawables()[mediaTag.iconType];
									if (frame != null)
									{
										voiceRecorder
												.play(mediaTag.content,
														new VoicePlayController(
																this,
																frame, mediaTag,
																messageAudioView));
									}
								}
							}
						}
						break;
				}
				return;
			default:
				return;
		}
		facePanel.setVisibility(View.GONE);

	}

	/**
	 * Wires the views and reads TYPE, jid and NICK only when no IMAGE_LIST extra is present; with
	 * photos the chat target keeps its current values. For a group, the title is cut before the
	 * first "(" when that is not the first character, so "Team (5)" becomes "Team ".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		titleView = (TextView) findViewById(R.id.chat_header_title);
		backLayout = (LinearLayout) findViewById(R.id.common_header_left_layout);
		backLayout.setOnClickListener(this);
		
		
		voiceIcon = (ImageView) findViewById(2131231325);
		recordingLayout = (LinearLayout) findViewById(R.id.recording_container);
		voiceHintView = (TextView) findViewById(2131231326);

		membersLayout = (LinearLayout) findViewById(R.id.group_members_layout);
		membersLayout.setOnClickListener(this);
		chatList = (PullToRefreshListView) findViewById(R.id.chat_list);
		// Pulling the list goes to ChatActionListener.
		chatList.setRefreshListener(new ChatActionListener(this));

		faceSwitchButton = (ImageView) findViewById(R.id.face_switch_button);
		sendButton = (Button) findViewById(R.id.send_button);
		emojiBar = findViewById(2131231301);
		facePanel = findViewById(R.id.face_panel);
		photoButton = (TextView) findViewById(R.id.chat_header_photo_layout);
		videoButton = (TextView) findViewById(R.id.chat_header_video_layout);
		photoButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		faceSwitchButton.setOnClickListener(this);
		inputEditText = (EditText) findViewById(R.id.text_input);
		inputEditText.addTextChangedListener(new ChatInputWatcher(this));
		Intent intent = getIntent();

		// Photos present here are sent by handleMessage after the first history page arrives.
		imageList = intent.getParcelableArrayListExtra("IMAGE_LIST");

		if (imageList == null)
		{
			chatType = intent.getIntExtra("TYPE", 0);
			chatJid = intent.getStringExtra("jid");
			nickName = intent.getStringExtra("NICK");
			int pos = nickName.indexOf("(");
			if (pos > 0 && chatType == 2)
			{
				nickName = nickName.substring(0, pos);
			}
			titleView.setText(nickName);
			
		}
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

		View speakButton = findViewById(R.id.speak_button);
		speakButton.setOnTouchListener(this);

		voiceRecorder = new VoiceRecorder(this, messageHandler);
		voiceFrames = new Drawable[]
		{ getResources().getDrawable(R.drawable.microphone1),
				getResources().getDrawable(R.drawable.microphone2),
				getResources().getDrawable(R.drawable.microphone3),
				getResources().getDrawable(R.drawable.microphone4),
				getResources().getDrawable(R.drawable.microphone5),
				getResources().getDrawable(R.drawable.microphone6) 
		};
	}

	@Override
	protected void onDestroy()
	{

		super.onDestroy();
		// Resets the anchor so a later history load starts from the first page.
		lastGuid = 0;
	}

	/**
	 * Back first closes an open face panel. Otherwise it starts IMMainActivity without finishing
	 * this activity, unlike the header back button, and the event is consumed either way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			FaceRelativeLayout sidebar = (FaceRelativeLayout) findViewById(R.id.body_layout);
			if (sidebar.hideFacePanel())
				ret = true;
		}
		if (!ret && keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(this, IMMainActivity.class);
			startActivity(intent);
			ret = true;
		}
		return ret != false ? true : super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the new target as onCreate does, then empties the list and drops the adapter and the
	 * anchor. Because of that, the next onResume loads the first history page, after which any new
	 * IMAGE_LIST photos are sent.
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		imageList = intent.getParcelableArrayListExtra("IMAGE_LIST");
		if (imageList == null)
		{
			chatType = intent.getIntExtra("TYPE", 0);
			chatJid = intent.getStringExtra("jid");
			nickName = intent.getStringExtra("NICK");
			int pos = nickName.indexOf("(");
			if (pos > 0 && chatType == 2)
			{
				nickName = nickName.substring(0, pos);
			}
			titleView.setText(nickName);
			chatList.setAdapter(null);
		}
		messages.clear();
		chatAdapter = null;
		lastGuid = 0;
		super.onNewIntent(intent);

	}

	/**
	 * Clears the active-chat marker that onResume set, then saves the latest entry as this chat's
	 * summary and clears its unread state. Nothing is saved when the list is empty.
	 */
	@Override
	protected void onPause()
	{
		AppPrefs.setValue("CHAT_ID", "");
		if(messages != null && messages.size() > 0)
		{
			int i = messages.size()-1;
			EmailMessage lastMessage = (EmailMessage)messages.get(i);
			// Steps back from the newest entry while the examined entry has sendState 1 or -1,
			// stopping at the first entry with another state or at the start of the list.
			while(i >= 0 && (lastMessage.getSendState() == 1 || lastMessage.getSendState()== -1))
			{
				lastMessage = (EmailMessage)messages.get(i);
				i--;
			}
			ContactInfo info = new ContactInfo();
			info.setAccount(chatJid);
			info.setCount(0);
			info.setLastActive(lastMessage.getTimestamp());
			// Own messages are summarised by content only; others appear as "sender:content", for
			// example "name:[图片]".
			if(lastMessage.getSender().equals(AppPrefs.getUserName()))
			{
				info.setLocation("");
				info.setStatusText(lastMessage.getRecipient());
			}
			else
			{
				info.setStatusText(lastMessage.getSender()+":"+lastMessage.getRecipient());
			}
			
			dataManager.updateChat(info);
			dataManager.clearUnread(chatJid);
		}
		super.onPause();
	}

	/**
	 * Marks this jid as the active chat and starts photo capture. The first history page is
	 * requested only when nothing is loaded, and the members button is shown only for groups.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		PhotoActions photoLoader = PhotoLoader.getInstance(null);
		photoLoader.startCapture(this);
		photoLoader.onBitmapReady(null);
		AppPrefs.setValue("CHAT_ID", chatJid);
		if (chatAdapter == null && messages.size() <= 0)
		{
			if (chatType == 1)
			{
				membersLayout.setVisibility(View.GONE);
				loadChatHistory();
			}
			if (chatType == 2)
			{
				membersLayout.setVisibility(View.VISIBLE);
				loadGroupHistory();
			}
		}
	}

	/**
	 * Set on press and while moving; read on release to choose between send and discard.
	 */
	boolean sendOnRelease = true;

	/**
	 * Press-and-hold recording. Pressing starts it, sliding above the button's top edge arms
	 * cancel, and releasing either sends the clip or discards it. Touches on other views return
	 * false.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		boolean ret = true;
		switch (view.getId())
		{
			case R.id.speak_button:
				switch (motionEvent.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						sendOnRelease = true;
						voiceHintView.setText("向上滑，取消");
						recordingLayout.setVisibility(View.VISIBLE);
						// Discards any unfinished recording and stops clip playback before a new
						// recording starts; a failure to start also cancels.
						cancelRecording();

						try
						{
							if (VoiceRecorder.isPlaying)
								VoiceRecorder.currentPlayer.stopPlaying();
							recordSeconds = 0;
							// handler comes from the base class; recordSeconds is zeroed before
							// the timer is posted.
							handler.postDelayed(recordTimeoutTask, 1300);
							voiceRecorder.startRecording(getApplicationContext());
						}
						catch (Exception e)
						{
							cancelRecording();
						}
						break;
					case MotionEvent.ACTION_UP:
						recordingLayout.setVisibility(View.GONE);
						if (sendOnRelease)
						{
							try
							{
								// The returned length is used as the clip duration; 0 or less is
								// treated as too short and nothing is sent.
								int length = voiceRecorder.stopRecording();
								if (length > 0)
								{
									String recordFilePath = voiceRecorder
											.getRecordFilePath(length);
									sendAudio(recordFilePath, length);
								}
								else
									showToast("录音时间太短");
							}
							catch (IllegalArgumentException e)
							{
								e.printStackTrace();
								showToast("语音文件格式错误，目前支持mp3、amr格式");
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							cancelRecording();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// Y is relative to the button, so a negative value means the finger is
						// above its top edge.
						if (motionEvent.getY() < 0)
						{
							sendOnRelease = false;
							voiceHintView.setText("松开手指，取消发送");
						}
						else
						{
							sendOnRelease = true;
							voiceHintView.setText("向上滑，取消");
						}
						break;
					default:
						break;
				}
				break;
			default:
				ret = false;
				break;
		}
		return ret;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// The recording overlay is hidden on every focus change, whether focus is gained or lost.
		recordingLayout.setVisibility(View.GONE);
	}

}
