/*
 * Loads the emoticon list once per process and turns bracketed keys in text into image spans. The
 * constructor reads the list through FileOpenUtil and maps each key to a drawable name. It
 * collects the faces that resolve to a drawable and splits them into pages of twenty faces plus a
 * delete entry. buildSpannable and createEmoticonSpan then look up drawables when rendering text,
 * and the built pages stay in the public pages list.
 */
package com.telvefen.farmeremail.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.bean.AccountInfo;
import com.telvefen.farmeremail.common.FileOpenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FaceManager
{

    private FaceManager(final Context context)
    {
        emojiResources = new HashMap();
        allFaces = new ArrayList();
        pages = new ArrayList();
        pageSize = 20;
        this.context = context;
        loadEmoticons(FileOpenUtil.readEmojiList(this.context));
    }

    /**
     * Lazily builds the single instance; only the context from the first call is kept, and the
     * contexts of later calls are ignored.
     */
    public static FaceManager getInstance(final Context context)
    {
        if (instance == null)
        {
            instance = new FaceManager(context);
        }
        return instance;
    }

    /**
     * Example with both keys known, for "[a]hi[b]": the first pass spans 0-3 and sets start to 3.
     * The second pass skips [a], spans 5-8 and sets start to 8, which equals the length, so it
     * returns. A pass with no usable match also returns.
     */
    private void replaceEmoticons(final SpannableString spannableString, final Pattern patten, int start, final int emoticonSize)
    {
        // After each span is set the text is matched again, skipping everything before the last span
        while (true)
        {
            final Matcher matcher = patten.matcher(spannableString);
            boolean rescan = false;
            while (matcher.find())
            {
                final String emoticonKey = matcher.group();
                if (matcher.start() < start)
                {
                    continue;
                }
                // Keys are looked up exactly as matched, brackets included. Unknown keys, and
                // names with no drawable, are skipped without ending the pass.
                final String name = (String) emojiResources.get(emoticonKey);
                if (TextUtils.isEmpty(name))
                {
                    continue;
                }
                final int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                if (resId == 0)
                {
                    continue;
                }
                final Drawable drawable = context.getResources().getDrawable(resId);
                // Each emoticon is drawn as a square 10 pixels wider than the given size, e.g. 30
                // for a size of 20.
                drawable.setBounds(0, 0, emoticonSize + 10, emoticonSize + 10);
                final ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                start = matcher.start() + emoticonKey.length();
                spannableString.setSpan(imageSpan, matcher.start(), start, 17);
                rescan = start < spannableString.length();
                break;
            }
            if (!rescan)
            {
                return;
            }
        }
    }

    /**
     * Each entry is expected as "file.ext,key", and the file name minus its last extension becomes
     * the drawable name stored under the key. An entry without a comma or a dot throws, and the
     * catch then ends the whole load, keeping only the faces and pages built so far.
     */
    private void loadEmoticons(final List<String> nameFileList)
    {
        if (nameFileList != null)
        {
            try
            {
                for (final String item : nameFileList)
                {
                    final String[] arr = item.split(",");
                    final String fileName = arr[0].substring(0, arr[0].lastIndexOf("."));
                    emojiResources.put(arr[1], fileName);
                    final int resId = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
                    // Keys are mapped even when no drawable exists, but only resolved faces enter
                    // allFaces. AccountInfo serves as the holder: mode takes the resource id,
                    // userName the key and password the file name.
                    if (resId != 0)
                    {
                        final AccountInfo accountInfo = new AccountInfo();
                        accountInfo.setMode(resId);
                        accountInfo.setUserName(arr[1]);
                        accountInfo.setPassword(fileName);
                        allFaces.add(accountInfo);
                    }
                }
                // The integer division runs first: 45 faces give 45/20 = 2, plus 0.1, rounded up
                // to 3 pages, with 5 faces on the last.
                final int count = (int) Math.ceil(allFaces.size() / 20 + 0.1);
                for (int i = 0; i < count; i++)
                {
                    final List<List<AccountInfo>> current = pages;
                    final int startIndex = i * pageSize;
                    int endIndex = startIndex + pageSize;
                    if (endIndex > allFaces.size())
                    {
                        endIndex = allFaces.size();
                    }
                    final List<AccountInfo> subAccountInfos = new ArrayList();
                    subAccountInfos.addAll(allFaces.subList(startIndex, endIndex));
                    // Short pages are padded with empty AccountInfo entries up to 20, so the check
                    // below holds for every page. Each page therefore ends with the delete entry
                    // and has 21 items.
                    if (subAccountInfos.size() < pageSize)
                    {
                        for (int j = subAccountInfos.size(); j < pageSize; j++)
                        {
                            final AccountInfo accountInfo = new AccountInfo();
                            subAccountInfos.add(accountInfo);
                        }

                    }
                    if (subAccountInfos.size() == pageSize)
                    {
                        final AccountInfo accountInfo = new AccountInfo();
                        accountInfo.setMode(R.drawable.emotion_del_normal);
                        subAccountInfos.add(accountInfo);
                    }
                    current.add(subAccountInfos);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Wraps emotionKey in a span that shows resId over the whole key; an empty or null key returns
     * null instead of a string.
     */
    public SpannableString createEmoticonSpan(final int resId, final String emotionKey, final int size)
    {
        final SpannableString spannableString;
        if (TextUtils.isEmpty(emotionKey))
        {
            spannableString = null;
        }
        else
        {
            final Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size + 10, size + 10);
            final ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spannableString = new SpannableString(emotionKey);
            spannableString.setSpan(span, 0, emotionKey.length(), 33);
        }
        return spannableString;
    }

    public SpannableString buildSpannable(final String emotionStr, final int emoticonSize)
    {
        final SpannableString spannableString = new SpannableString(emotionStr);
        // Matches any bracketed run with no closing bracket inside, such as "[ab]". A failure
        // during replacement is logged, and the string is returned with the spans set up to that
        // point.
        final String patten = "\\[[^\\]]+\\]";
        final Pattern pattern = Pattern.compile(patten, 2);
        try
        {
            replaceEmoticons(spannableString, pattern, 0, emoticonSize);
        }
        catch (Exception e)
        {
            Log.e("dealExpression", e.getMessage());
        }

        return spannableString;
    }

    private static FaceManager instance;
    private Context context;
    private HashMap<String, String> emojiResources;
    private List<AccountInfo> allFaces;
    /**
     * Each inner list is one page of 21 entries, all built once in the constructor.
     */
    public List<List<AccountInfo>> pages;
    private int pageSize;
}
