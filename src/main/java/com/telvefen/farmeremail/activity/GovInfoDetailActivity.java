/*
 * Shows one item in full. onCreate sends a GetInfoDetailNew request for the TYPE_ID and ID extras
 * passed in the intent, and handleResponse fills the title, source, date and body views from the
 * returned JSON object. The body is converted to half-width characters, then given full-width
 * punctuation and paragraph indents. Attachment and image names and URLs are merged into parallel
 * arrays, which showAttachments turns into clickable rows tagged with their index. onClick closes
 * the screen or toggles the body between two text sizes.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.net.ParamList;

public class GovInfoDetailActivity extends BaseActivity
{
	private String typeId =  "";
	private String infoId = "";
	
	private TextView titleView = null;
	private TextView sourceView = null;
	private TextView dateView = null;
	private TextView contentView6 = null;
	private LinearLayout attachmentLayout = null;
	
	private AttachmentClickListener attachmentClickListener = new AttachmentClickListener(this);
	
	String unusedText = null;
	/**
	 * Runs parallel to attachmentUrls: entry i of each comes from the same position in the merged
	 * lists built in handleResponse.
	 */
	String attachmentNames[] = null;
	String attachmentUrls[] = null;
	
	/**
	 * True means the body is at the smaller size, so the next font tap enlarges it.
	 */
	boolean fontEnlarged = true;
	
	/**
	 * Maps the ideographic space U+3000 to an ASCII space, and the full-width forms U+FF01 to
	 * U+FF5E down to U+0021 to U+007E by subtracting 65248. For example, full-width A (U+FF21)
	 * becomes 0x41. All other characters are left unchanged.
	 */
	private static String toHalfWidth(String text)   
    {   
        char[] c = text.toCharArray();   
        for (int i = 0; i < c.length; i++)   
        {   
            if (c[i] == 12288) // 全角空格   
            {   
                c[i] = (char) 32;   
            }   
            else if (c[i] > 0xFF00 && c[i] < 0xFF5F) // 其他全角字符   
            {   
                c[i] -= 65248;   
            }   
        }   
        return new String(c);   
    }
	
	/**
	 * Converts text in the form yyyy/MM/dd HH:mm:ss to yyyy-MM-dd, dropping the time. On a
	 * ParseException it prints the stack trace and returns null.
	 */
	private static String formatDate(String dateTime)
	{
		SimpleDateFormat sdf =  new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");  
		
        String result = null;
        try
        {  
            Date date = sdf.parse(dateTime);
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            result = sdf.format(date);
        }
        catch (ParseException e)
        {  
            e.printStackTrace();
        }		
        
        return result;
	}
	
	/**
	 * Rebuilds the attachment area. Empty names are skipped, but the rows that remain keep their
	 * original index as their tag, so the click listener can find the matching entry in
	 * attachmentUrls. Must run after handleResponse has set attachmentNames.
	 */
	private void showAttachments()
	{
		attachmentLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);

		for (int i=0; i<attachmentNames.length; i++)
		{
			if (attachmentNames[i].length() > 0)
			{
				ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.detail_attachment_layout, null);
				ViewUtils.adaptToScreen(rootView);
				
				TextView textView = (TextView)rootView.findViewById(R.id.attachment_view);
				rootView.findViewById(R.id.attachment_icon);
				
				textView.setText(attachmentNames[i]);
				rootView.setTag(Integer.valueOf(i));
				rootView.setOnClickListener(attachmentClickListener);
				
				attachmentLayout.addView(rootView);	
			}
		}
	}
	
	@Override
	final boolean handleResponse(String jsonData, String methodName, int parentPosition) 
			throws JSONException
	{
		// Every getString below throws JSONException if its key is missing from the object.
		if (jsonData != null)
		{
			JSONObject jsonObj = new JSONObject(jsonData);
			
			String title = jsonObj.getString("标题");
			titleView.setText(title);
			
			StringBuilder sb = new StringBuilder();
			String authorName = jsonObj.getString("发布人");
			sb.append(authorName);
			
			// An author name longer than 15 characters puts the publishing unit on its own line; a
			// shorter name is followed directly by the unit with no separator.
			if (sb.length() > 15)
			{
				sb.append("\n");
			}

			String s1 = jsonObj.getString("附件地址");
			String s2 = jsonObj.getString("图片地址");
			// Joining the two lists with ";" before splitting keeps names and URLs aligned. Names
			// "" and "p.jpg" give ["", "p.jpg"], so the picture keeps index 1. String.split drops
			// trailing empty strings, so "a.doc" with no image gives just ["a.doc"].
			String s3 = s1 + ";" + s2;
			attachmentUrls = s3.split(";");
			
			s1 = jsonObj.getString("附件名称");
			s2 = jsonObj.getString("图片名称");
			s3 = s1 + ";" + s2;
			attachmentNames = s3.split(";");	
			
			String publishUnit;
			publishUnit = jsonObj.getString("发布单位");
			sb.append(publishUnit);
			sourceView.setText(sb.toString());
			
			String publishTime = jsonObj.getString("发布时间");
			dateView.setText(formatDate(publishTime));
			
			String content = jsonObj.getString("内容");
			// The conversion to half-width runs first, so full-width commas, semicolons and spaces
			// come through as ASCII and the replacements below catch all of them. Every comma and
			// semicolon then becomes full-width, and each pair of spaces starts a new paragraph
			// indented by two ideographic spaces. The prefix on the next line indents the first
			// paragraph.
			content = toHalfWidth(content);
			content = content.replaceAll(",", "，");
			content = content.replaceAll(";", "；");
			content = content.replaceAll("  ", "\n　　");
			contentView6.setText("　　" + content);
			
			showAttachments();
		}
		else
		{
			showToast2("没有找到您需要的信息");
		}
		
		return true;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.detail_back_layout:
			finish();
			break;
			
		case R.id.font_layout:
			// The first tap sets 24 sp and the next returns the body to 18 sp, flipping the flag
			// each time.
			if (fontEnlarged)
			{
				contentView6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				fontEnlarged = false;
			}
			else
			{
				contentView6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				fontEnlarged = true;
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.activity_gov_info_detail, null);
		 
		ViewUtils.adaptToScreen(rootView);
		setContentView(rootView);
		
		typeId = this.getIntent().getStringExtra("TYPE_ID");
		infoId = this.getIntent().getStringExtra("ID");
		
		titleView = (TextView)findViewById(R.id.detail_title_view);
		sourceView = (TextView)findViewById(R.id.source_view);
		dateView = (TextView)findViewById(R.id.date_view);
		contentView6 = (TextView)findViewById(R.id.content_view6);
		attachmentLayout = (LinearLayout)findViewById(R.id.attachment_layout);
		
		String url = "http://www.farmerservice.example/WebServices/GgzwSer.asmx";
		ParamList params = new ParamList();
		
		params.add("verify",        AppConfig.verify);
		params.add("tp",            typeId);
		params.add("id",            infoId);
        params.add("oldareaid",AppPrefs.getValue("OLDAREAID"));
        params.add("userid",AppPrefs.getValue("USERID"));
        params.add("urid",AppPrefs.getValue("URID"));
        params.add("os",AppConfig.osType);

		requestData(url, params.getParams(), "GetInfoDetailNew");	
	}
}
