/*
 * Binds a list of EmailMessage objects to chat-style list rows, picking one of two row layouts by
 * whether a message has attachments and filling the body by the message's folder value: 0 shows
 * text, 1 an image, 2 a padded number with an icon, 3 a video frame. getView reuses recycled rows
 * through the ChatViewHolder stored as the row tag, resets their state, then attaches a MediaTag
 * and the shared click listener to the content container so the listener can read what the row
 * holds. Local video frames come from loadThumbnail, which keeps soft references in bitmapCache
 * keyed by file path, while http images and previews are handed to PhotoLoader.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.bean.EmailMessage;
import com.telvefen.farmeremail.common.PhotoLoader;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.im.FaceManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChatMessageAdapter extends BaseAdapter
{

    /**
     * Maps a file path to a SoftReference of its thumbnail, so the garbage collector may clear
     * entries under memory pressure and a cleared entry is rebuilt on the next lookup.
     */
    private Map bitmapCache;
    private View.OnClickListener clickListener;
    private Context context;
    private LayoutInflater inflater;
    private List items;
    /**
     * Holds the creation time formatted as "yyyy-MM-dd HH:mm"; nothing in this class reads it
     * after the constructor sets it.
     */
    String lastUpdated;
    private MediaPlayer player;

    /**
     * The list is held by reference, not copied, so later changes to it show up on the next
     * getCount or getView.
     */
    public ChatMessageAdapter(Context context1, List list, android.view.View.OnClickListener onclicklistener)
    {
        player = new MediaPlayer();
        clickListener = null;
        lastUpdated = "";
        bitmapCache = null;
        items = list;
        inflater = LayoutInflater.from(context1);
        context = context1;
        clickListener = onclicklistener;
        lastUpdated = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(new Date(System.currentTimeMillis()));
        bitmapCache = new HashMap();
    }

    // Grabs a frame of the video as thumbnail, cached by file path
    private Bitmap loadThumbnail(String s, String s1)
    {
        FileInputStream fileinputstream = null;
        // A hit needs both the reference and its referent, because the collector may have cleared
        // the bitmap while leaving the map entry in place.
        SoftReference softreference = (SoftReference)bitmapCache.get(s);
        Bitmap bitmap;
        if (softreference != null && softreference.get() != null)
        {
            bitmap = (Bitmap)softreference.get();
        } else
        {
            MediaMetadataRetriever mediametadataretriever = null;
            bitmap = null;
            try
            {
                mediametadataretriever = new MediaMetadataRetriever();
                fileinputstream = new FileInputStream(s);
                mediametadataretriever.setDataSource(fileinputstream.getFD());
                // The local file at path s is tried first through its file descriptor; the
                // no-argument getFrameAtTime lets the retriever pick the frame.
                bitmap = mediametadataretriever.getFrameAtTime();
                // When the local file yields no frame, the second argument is used as a separate
                // data source.
                if (bitmap == null)
                {
                    // On API 14 and later the overload with a header map is used, here with an
                    // empty map.
                    if (Build.VERSION.SDK_INT >= 14)
                    {
                        mediametadataretriever.setDataSource(s1, new HashMap());
                    } else
                    {
                        mediametadataretriever.setDataSource(s1);
                    }
                    bitmap = mediametadataretriever.getFrameAtTime();
                }
                if (bitmap != null)
                {
                    int i = bitmap.getHeight();
                    // The frame is resized only when it exceeds half the screen in either
                    // direction, and then to two thirds of the screen in each direction, so its
                    // aspect ratio is not kept; for a 720x1280 screen, a 1920x1080 frame (1920 >
                    // 360) becomes 480x853.
                    if (bitmap.getWidth() > AppConfig.screenWidth / 2 || i > AppConfig.screenHeight / 2)
                    {
                        bitmap = Bitmap.createScaledBitmap(bitmap, (AppConfig.screenWidth * 2) / 3, (AppConfig.screenHeight * 2) / 3, false);
                    }
                    // Only successful frames are cached, so a path that gave null is tried again
                    // on each call.
                    bitmapCache.put(s, new SoftReference(bitmap));
                }
            }
            catch (IllegalArgumentException illegalargumentexception)
            {
                illegalargumentexception.printStackTrace();
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            catch (RuntimeException runtimeexception)
            {
                runtimeexception.printStackTrace();
            }
            finally
            {
                // The retriever and stream are released whether the frame was read or an exception
                // was caught; failures while releasing are only printed.
                try
                {
                    if (mediametadataretriever != null)
                    {
                        mediametadataretriever.release();
                    }
                    if (fileinputstream != null)
                    {
                        fileinputstream.close();
                    }
                }
                catch (RuntimeException runtimeexception1)
                {
                    runtimeexception1.printStackTrace();
                }
                catch (IOException ioexception1)
                {
                    ioexception1.printStackTrace();
                }
            }
        }
        // Returns null when no frame could be read, which callers pass straight to a
        // BitmapDrawable.
        return bitmap;
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int i)
    {
        return items.get(i);
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    /**
     * Type 1 for messages with attachments and 0 for those without, matching the two layouts
     * getView inflates and the count of 2 in getViewTypeCount.
     */
    public final int getItemViewType(int i)
    {
        return ((EmailMessage)items.get(i)).getAttachmentCount() != 0 ? 1 : 0;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        EmailMessage message = (EmailMessage)items.get(i);
        View view1;
        ChatViewHolder chatviewholder;
        // Because the list recycles views only within the same view type, a reused view was
        // inflated for the same attachment state, so its layout and leftSide still fit the
        // message.
        if (view == null)
        {
            if (message.getAttachmentCount() == 0)
            {
                view1 = inflater.inflate(R.layout.chat_item_left, null);
            } else
            {
                view1 = inflater.inflate(0x7f03004b, null);
            }
            chatviewholder = new ChatViewHolder(this);
            chatviewholder.avatarView = (ImageView)view1.findViewById(0x7f08024d);
            chatviewholder.detailView = (TextView)view1.findViewById(0x7f08024c);
            chatviewholder.nameView = (TextView)view1.findViewById(0x7f08024f);
            chatviewholder.bodyView = (TextView)view1.findViewById(0x7f080251);
            chatviewholder.extraView = (TextView)view1.findViewById(0x7f080254);
            chatviewholder.statusIcon = (ImageView)view1.findViewById(0x7f080253);
            chatviewholder.actionIcon = (ImageView)view1.findViewById(0x7f080255);
            chatviewholder.progressBar = (ProgressBar)view1.findViewById(0x7f080252);
            chatviewholder.contentContainer = (FrameLayout)view1.findViewById(0x7f080250);
            // leftSide is fixed when the row is inflated and later picks the background resource
            // in the folder 1 and folder 3 branches.
            if (message.getAttachmentCount() == 0)
            {
                chatviewholder.leftSide = true;
            } else
            {
                chatviewholder.leftSide = false;
            }
            view1.setTag(chatviewholder);
        } else
        {
            // A recycled row must carry the ChatViewHolder set as its tag when it was inflated.
            chatviewholder = (ChatViewHolder)view.getTag();
            view1 = view;
        }
        chatviewholder.nameView.setText(message.getSender());
        String datetext = message.getDateText();
        // An empty date text hides the date view entirely rather than leaving a blank gap.
        if (!datetext.equals(""))
        {
            chatviewholder.detailView.setVisibility(View.VISIBLE);
            chatviewholder.detailView.setText(datetext);
        } else
        {
            chatviewholder.detailView.setVisibility(View.GONE);
        }
        // Recycled rows keep the last message's state, so icon, progress bar, drawables,
        // background, text, color and click target are reset before each folder branch.
        chatviewholder.contentContainer.setTag(null);
        chatviewholder.contentContainer.setOnClickListener(null);
        chatviewholder.statusIcon.setVisibility(View.GONE);
        chatviewholder.progressBar.setVisibility(View.GONE);
        chatviewholder.bodyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        chatviewholder.bodyView.setBackgroundDrawable(null);
        chatviewholder.bodyView.setText("");
        chatviewholder.bodyView.setTextColor(0xff000000);
        // Folder 0: the recipient text is shown as a span built by FaceManager at the body's
        // current text size; the plain setText before it is overwritten.
        if (message.getFolder() == 0)
        {
            chatviewholder.bodyView.setTag("");
            chatviewholder.bodyView.setText(message.getRecipient());
            SpannableString spannablestring = FaceManager.getInstance(context).buildSpannable(message.getRecipient(), (int)chatviewholder.bodyView.getTextSize());
            chatviewholder.bodyView.setText(spannablestring);
            // Send state 1 marks the row as actionable: the action icon shows and a kind 0
            // MediaTag carrying the text is attached with the click listener.
            if (message.getSendState() == 1)
            {
                chatviewholder.actionIcon.setVisibility(View.VISIBLE);
                MediaTag mediatag = new MediaTag(this);
                mediatag.kind = 0;
                mediatag.clickable = 1;
                mediatag.content = message.getRecipient();
                chatviewholder.contentContainer.setTag(mediatag);
                chatviewholder.contentContainer.setOnClickListener(clickListener);
            } else
            {
                chatviewholder.actionIcon.setVisibility(View.GONE);
                chatviewholder.contentContainer.setOnClickListener(null);
            }
        } else
        if (message.getFolder() == 1)
        {
            // Folder 1: the body view shows a picture as its background, so its text is cleared
            // and the bubble background depends on the row side.
            chatviewholder.bodyView.setText("");
            if (chatviewholder.leftSide)
            {
                chatviewholder.bodyView.setBackgroundResource(0x7f020148);
            } else
            {
                chatviewholder.bodyView.setBackgroundResource(0x7f02014a);
            }
            // With send state 1 the tag carries cc as path and reply-to as content and is always
            // clickable.
            if (message.getSendState() == 1)
            {
                chatviewholder.actionIcon.setVisibility(View.VISIBLE);
                MediaTag mediatag = new MediaTag(this);
                mediatag.path = message.getCc();
                mediatag.kind = 1;
                mediatag.content = message.getReplyTo();
                mediatag.clickable = 1;
                chatviewholder.contentContainer.setTag(mediatag);
                chatviewholder.contentContainer.setOnClickListener(clickListener);
            } else
            {
                chatviewholder.actionIcon.setVisibility(View.GONE);
                String body = message.getBody();
                String cc = message.getCc();
                // A null body leaves the row with no tag and no click listener, as reset above.
                if (body != null)
                {
                    // An http body is previewed by PhotoLoader unless cc is ".gif"; an http ".gif"
                    // body shows no picture here but still gets a tag below.
                    if (body.contains("http://") && (cc == null || !cc.equals(".gif")))
                    {
                        PhotoLoader.getInstance(null).showPreview(body, chatviewholder.bodyView, false);
                    } else
                    if (!body.contains("http://"))
                    {
                        // A body without http is read as a local file path; send state 0 decodes
                        // it now, any other state shows the progress bar instead.
                        if (message.getSendState() == 0)
                        {
                            chatviewholder.progressBar.setVisibility(View.GONE);
                            TextView bodyview = chatviewholder.bodyView;
                            Bitmap bitmap;
                            if (body != null)
                            {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(body, options);
                                // The factors are how many screens tall and wide the image is,
                                // rounded up; decoding with inJustDecodeBounds first reads only
                                // the size.
                                int j = (int)Math.ceil((float)options.outHeight / (float)AppConfig.screenHeight);
                                int k = (int)Math.ceil((float)options.outWidth / (float)AppConfig.screenWidth);
                                if (j > 1 && k > 1)
                                {
                                    if (j > k)
                                    {
                                        options.inSampleSize = j;
                                    } else
                                    {
                                        options.inSampleSize = k;
                                    }
                                    // Large images get the bigger factor plus 4; a 3000x4000 image
                                    // on a 720x1280 screen gives heights 4 and widths 5, so 9,
                                    // which the decoder rounds down to 8; images within one screen
                                    // in either direction use 2.
                                    options.inSampleSize = options.inSampleSize + 4;
                                } else
                                {
                                    options.inSampleSize = 2;
                                }
                                // The second decode reads the pixels with the chosen sample size.
                                options.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeFile(body, options);
                            } else
                            {
                                bitmap = null;
                            }
                            bodyview.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        } else
                        {
                            chatviewholder.progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                    // For ".gif" the tag content is the body itself; otherwise it is the reply-to
                    // value.
                    MediaTag mediatag = new MediaTag(this);
                    mediatag.kind = 1;
                    mediatag.path = message.getCc();
                    if (mediatag.path != null && mediatag.path.equals(".gif"))
                    {
                        mediatag.content = message.getBody();
                    } else
                    {
                        mediatag.content = message.getReplyTo();
                    }
                    // clickable copies the send state, so it is not 1 here and can be 0 or any
                    // other state value.
                    mediatag.clickable = message.getSendState();
                    chatviewholder.contentContainer.setTag(mediatag);
                    chatviewholder.contentContainer.setOnClickListener(clickListener);
                }
            }
        } else
        if (message.getFolder() == 2)
        {
            // Folder 2: no attachments puts the icon on the left with iconType 0, attachments put
            // it on the right with iconType 2.
            MediaTag mediatag = new MediaTag(this);
            if (message.getAttachmentCount() == 0)
            {
                chatviewholder.bodyView.setCompoundDrawablesWithIntrinsicBounds(0x7f0201d8, 0, 0, 0);
                mediatag.iconType = 0;
            } else
            {
                chatviewholder.bodyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0x7f0201eb, 0);
                mediatag.iconType = 2;
            }
            int l = message.getPriority();
            // The priority, clamped to 1..15, becomes the field width of a space-flagged format,
            // so the text widens with the value: 5 gives "% 5d'  " and "    5'  ", 0 gives width 1
            // and " 0'  ", 20 is padded to 15 characters.
            String s = String.format((new StringBuilder("% ")).append(l > 15 ? 15 : (l < 1 ? 1 : l)).append("d'  ").toString(), new Object[] {
                Integer.valueOf(l)
            });
            chatviewholder.bodyView.setTextColor(-7829368);
            chatviewholder.bodyView.setText(s);
            // With send state 1 the tag holds the tags string as content and the priority as
            // number.
            if (message.getSendState() == 1)
            {
                chatviewholder.actionIcon.setVisibility(View.VISIBLE);
                mediatag.kind = 2;
                mediatag.content = message.getTags();
                mediatag.number = message.getPriority();
                mediatag.clickable = 1;
                chatviewholder.contentContainer.setTag(mediatag);
                chatviewholder.contentContainer.setOnClickListener(clickListener);
            } else
            {
                chatviewholder.actionIcon.setVisibility(View.GONE);
                String tags = message.getTags();
                // Null tags leave the row with no tag or listener.
                if (tags != null)
                {
                    mediatag.content = tags;
                    // An http tags value only shows the progress bar; the tag built so far is not
                    // attached, so the row stays unclickable.
                    if (tags.contains("http://"))
                    {
                        chatviewholder.progressBar.setVisibility(View.VISIBLE);
                    } else
                    {
                        chatviewholder.progressBar.setVisibility(View.GONE);
                        mediatag.kind = 2;
                        mediatag.clickable = 0;
                        chatviewholder.contentContainer.setTag(mediatag);
                        chatviewholder.contentContainer.setOnClickListener(clickListener);
                    }
                }
            }
        } else
        if (message.getFolder() == 3)
        {
            // Folder 3: like folder 1, the text is cleared and the bubble background follows the
            // row side, with the frame drawn as the background.
            chatviewholder.bodyView.setText("");
            if (chatviewholder.leftSide)
            {
                chatviewholder.bodyView.setBackgroundResource(0x7f020148);
            } else
            {
                chatviewholder.bodyView.setBackgroundResource(0x7f02014a);
            }
            if (message.getSendState() == 1)
            {
                chatviewholder.actionIcon.setVisibility(View.VISIBLE);
                MediaTag mediatag = new MediaTag(this);
                mediatag.kind = 3;
                mediatag.content = message.getLocation();
                mediatag.number = message.getFlag();
                mediatag.clickable = 1;
                chatviewholder.contentContainer.setTag(mediatag);
                chatviewholder.contentContainer.setOnClickListener(clickListener);
            } else
            {
                chatviewholder.actionIcon.setVisibility(View.GONE);
                String location = message.getLocation();
                String attachmentnames = message.getAttachmentNames();
                // A null location leaves the row without a tag or listener.
                if (location != null)
                {
                    // An http location shows the progress bar; a local one shows the status icon.
                    if (location.contains("http://"))
                    {
                        chatviewholder.progressBar.setVisibility(View.VISIBLE);
                    } else
                    {
                        chatviewholder.statusIcon.setVisibility(View.VISIBLE);
                    }
                    // An http attachment name is previewed by PhotoLoader; otherwise send state 0
                    // draws the local video frame, and other states swap the status icon for the
                    // progress bar.
                    if (attachmentnames != null && attachmentnames.contains("http://"))
                    {
                        PhotoLoader.getInstance(null).showPreview(attachmentnames, chatviewholder.bodyView, true);
                    } else
                    if (message.getSendState() == 0)
                    {
                        chatviewholder.progressBar.setVisibility(View.GONE);
                        // The location is the local file path and the message id is the fallback
                        // data source passed to loadThumbnail.
                        Bitmap bitmap = loadThumbnail(message.getLocation(), message.getMessageId());
                        chatviewholder.bodyView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        chatviewholder.statusIcon.setVisibility(View.VISIBLE);
                    } else
                    {
                        chatviewholder.statusIcon.setVisibility(View.GONE);
                        chatviewholder.progressBar.setVisibility(View.VISIBLE);
                    }
                    // The tag is attached whatever the preview path, with clickable copied from
                    // the send state.
                    MediaTag mediatag = new MediaTag(this);
                    mediatag.kind = 3;
                    mediatag.content = message.getLocation();
                    mediatag.clickable = message.getSendState();
                    chatviewholder.contentContainer.setTag(mediatag);
                    chatviewholder.contentContainer.setOnClickListener(clickListener);
                }
            }
        }
        // Folder values other than 0 to 3 leave the row in the reset state: empty body and no
        // click listener.
        return view1;
    }

    /**
     * Must match the two values getItemViewType returns.
     */
    public final int getViewTypeCount()
    {
        return 2;
    }
}
