/*
 * Shows an expandable tree of areas and opens a contact list once an area has no sub-areas.
 * onCreate builds the screen and calls parseResponse for the starting id "33". parseResponse
 * queues a ContactLevelItem and sends a GetAreaList request. handleResponse later takes the queue
 * head and does one of three things: it turns the reply into rows, it launches a contact screen on
 * "anyType{}", or it shows the server's RESPONSEDESC in a dialog. New rows go into whatever layout
 * currentLayout names when the reply arrives, which starts as rootLayout, and each row carries a
 * ContactLevelViewHolder as its tag for the shared click listener.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ParamList;

public class ContactLevelActivity extends BaseActivity {
   LinearLayout rootLayout=null;
   /**
    * Target for rows built from the next area reply; handleResponse reads it when the reply
    * arrives, so it has to name the right child list by then.
    */
   LinearLayout currentLayout=null;
   private ContactLevelItemClickListener itemClickListener=null;
   private LayoutInflater inflater=null;
   private final String directContactsLabel="直属联系人";
   private int indentPx=ViewUtils.dp(40);
   /**
    * Parent id of the latest request; handleResponse uses it both to decide on the direct-contacts
    * entry and as the AREAID passed to the contact screen.
    */
   private String currentAreaId="33";
   String imGroupId=null;
   String imMain=null;
   JSONArray areas=new JSONArray();
   /**
    * Queue of requests waiting for a reply: parseResponse appends and handleResponse reads and
    * removes index 0, so replies are matched to requests by arrival order.
    */
   private ArrayList pendingRequests=new ArrayList();

   /**
    * Inflates one row per area object in areaArray and appends it to parentLayout; an empty array
    * adds nothing.
    */
   private void addAreaItems(LinearLayout parentLayout,JSONArray areaArray)
   {

     for (int i=0;i<areaArray.length();i++)
     {
        JSONObject jobj=(JSONObject)areaArray.opt(i);
        ViewGroup conLayout=(ViewGroup)inflater.inflate(R.layout.area_expand_item, null);
        ViewUtils.applyScale(conLayout);
        ContactLevelViewHolder viewHolder=new ContactLevelViewHolder(ContactLevelActivity.this);
        viewHolder.groupType=parentLayout;
	    // A missing AREAID or AREANAME only prints the exception; the row is still added, with
	    // those holder fields not set by this loop.
	    try {
			viewHolder.areaId=jobj.getString("AREAID");
			viewHolder.title=jobj.getString("AREANAME");
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
        View imgVerticalLine=conLayout.findViewById(R.id.img_vertical);
        ImageView imgHorizontal=(ImageView)conLayout.findViewById(R.id.img_horizontal);
        TextView txtPos=(TextView)conLayout.findViewById(R.id.txt);
        LinearLayout childLayout=(LinearLayout)conLayout.findViewById(R.id.num_list_layout);
        viewHolder.childList=childLayout;
        viewHolder.arrowIcon=imgHorizontal;
        // Rows added straight under rootLayout get the bar icon and a visible vertical line;
        // deeper rows get the plain icon, a left indent of indentPx (40dp) and no line.
        if (parentLayout.equals(rootLayout)) {
        	imgHorizontal.setBackgroundResource(R.drawable.xcirle_bar);
        	imgVerticalLine.setVisibility(View.VISIBLE);
        } 
        else 
        {
        	imgHorizontal.setBackgroundResource(R.drawable.xcirle);
        	conLayout.setPadding(indentPx, 0, 0, 0);
        	imgVerticalLine.setVisibility(View.GONE);
        }
    	txtPos.setText(viewHolder.title);
        conLayout.setTag(viewHolder);
        // One listener serves every row and tells them apart by the holder set as tag above.
        conLayout.setOnClickListener(itemClickListener);
        parentLayout.addView(conLayout);
     }
   }
   
    /**
     * Records id and name in a queued item for handleResponse, makes id the current area and asks
     * the server for the child areas of id.
     */
    void parseResponse(String id,String name)
   {
	   ContactLevelItem cItem=new ContactLevelItem(ContactLevelActivity.this);
	   cItem.areaName=id;
	   cItem.areaCode=name;
	   pendingRequests.add(cItem);
	   ParamList plist=new ParamList();
	   currentAreaId=id;
       plist.add("pid", id);
       plist.add("verify",AppConfig.verifyCode);
       requestAppServ(plist.getParams(),"GetAreaList");
   }
 
    @Override
    final boolean handleResponse(String response, String typeFlag, int responseCode) throws JSONException 
	{
    	  // A reply containing AREAID is treated as a list of area objects; the queue head is
    	  // removed only in this branch and the "anyType{}" branch.
    	  if (response.contains("AREAID"))
          {
    		    ContactLevelItem item=(ContactLevelItem)pendingRequests.get(0);
    		    StringBuffer buff=new StringBuffer();
    		    buff.append("[");
    		    // below the province level, prepend an entry for the area's own direct contacts
    		    if (!currentAreaId.equals("33")) {
    		    	buff.append("{");
    		    	buff.append("\"");
    		    	buff.append("AREAID");
    		    	buff.append("\"");
    		    	buff.append(":");
    		    	buff.append("\"");
    		    	buff.append(item.areaName);
    		    	buff.append("\"");
    		    	buff.append(",");
    		    	buff.append("\"");
    		    	buff.append("AREANAME");
    		    	buff.append("\"");
    		    	buff.append(":");
    		    	buff.append("\"");
    		    	buff.append(item.areaCode+directContactsLabel);
    		    	buff.append("\"");
    		    	buff.append("}");
    		    	buff.append(",");
    		    }
    		    // The reply is placed between brackets as the array body, so it has to be
    		    // comma-separated objects without outer brackets. For parseResponse("3301","X")
    		    // the text becomes [{"AREAID":"3301","AREANAME":"X直属联系人"},...reply...], so a
    		    // direct-contacts row comes first.
    		    buff=buff.append(response).append("]");
     		    JSONArray array=new JSONArray(buff.toString());
     		    pendingRequests.remove(0);
  	            addAreaItems(currentLayout,array);
          }
    	  else if (response.equals("anyType{}")) {
    		  pendingRequests.remove(0);
	          Intent intent;
			  if (imMain!=null && imMain.equals("im_fragment")) {
				  intent=new Intent(ContactLevelActivity.this, IMFarmerContactsList.class);
				  intent.putExtra("TITLE_FLAG", "联系人");
			  }
			  else {
				   intent=new Intent(ContactLevelActivity.this, EmailSelectContactActivity.class);
				   intent.putExtra("TITLE_FLAG", "上一级");
			  }
							
			  intent.putExtra("AREAID",currentAreaId);
			  intent.putExtra("GROUP_ID","-1");
			  intent.putExtra("IM_GROUP_ID", imGroupId);
			  startActivity(intent);
    	  }
          else
          {
     	     // Any other reply must be a JSON object with RESPONSEDESC, otherwise a JSONException
     	     // leaves this method.
     	     JSONObject resJobj=new JSONObject(response);
     	     AlertDialog.Builder builder = new AlertDialog.Builder(ContactLevelActivity.this);
             builder.setMessage(resJobj.getString("RESPONSEDESC"));
             builder.setTitle("提示");
             builder.setPositiveButton("确认",new ContactLevelDismissListener(ContactLevelActivity.this)); 
             builder.create().show();              
          }
		
        return true;
	}
      
    
    /**
     * Both the left and the right title-bar buttons close the screen.
     */
    public void onClick(View v) {
    	switch(v.getId())
      	{
    	case R.id.ib_popform_left:
    	case R.id.btn_popform_right:
    		finish();
    		break;
      	}
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        inflater=LayoutInflater.from(ContactLevelActivity.this); 
        ViewGroup totalView=(ViewGroup)inflater.inflate(R.layout.contactlevel, null);
        ViewUtils.applyScale(totalView);
        ViewGroup rTitleLayout=(ViewGroup)inflater.inflate(R.layout.title_img_bar, null);
        TitleBarHelper.setup(rTitleLayout, "区域通讯录", "完成");
        totalView.addView(rTitleLayout,0);
		setContentView(totalView);
		itemClickListener=new ContactLevelItemClickListener(ContactLevelActivity.this);
		rootLayout=(LinearLayout)findViewById(R.id.contact_root_layout);
		currentLayout=rootLayout;
		
		Intent intent=getIntent();
		imGroupId=intent.getStringExtra("IM_GROUP_ID");
		imMain=intent.getStringExtra("IM_MAIN");
		// When opened from the IM fragment the right title button is hidden.
		if (imMain!=null && imMain.equals("im_fragment")) {
			((TextView)findViewById(R.id.btn_popform_right)).setVisibility(View.GONE);
		}
	    // Starts the first load; its reply fills rootLayout.
	    parseResponse(currentAreaId, "");
	}
	
	
  }
