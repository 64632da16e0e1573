/*
 * Shows one expert's profile. onCreate reads the title, team and expert extras from the launching
 * intent and sends the expert id to the expert service's SpecialistInformationNew call.
 * handleResponse then fills the profile views from the returned JSON object. The team and expert
 * fields are kept so that the ask-question button in onClick can pass the same five extras on to
 * FarmingAskQuestActivity.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.PhotoActions;
import com.telvefen.farmeremail.common.PhotoLoader;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONException;
import org.json.JSONObject;

public class FarmingExpertDetailActivity extends BaseActivity {
	private String title = "";
	private String expertUserId="";  //当前专家的USERID
	private String teamId="";  //当前团队的 ID
	private String teamName="";  //当前团队的名称
	private String expertName="";//当前专家的姓名
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inf = LayoutInflater.from(this);
		ViewGroup vg = (ViewGroup) inf.inflate(R.layout.farming_expert_detail_page, null);
		ViewUtils.adaptToScreen(vg);
		setContentView(vg);
		
		// 获取标题
		Intent intent = getIntent();
		// Any extra missing from the intent becomes null, replacing the empty-string defaults of
		// the fields above; a null expert id is still sent as SpecialistID.
		title = intent.getStringExtra("TITLE");
		teamId = intent.getStringExtra("TEAMID");
		expertUserId = intent.getStringExtra("EXPERT_USERID");
		expertName = intent.getStringExtra("EXPERT_NAME");
		teamName = intent.getStringExtra("TEAM_NAME");
		((TextView) vg.findViewById(R.id.title)).setText(title);

		// 隐藏后退按钮之外的按钮
		((TextView) vg.findViewById(R.id.right_button)).setVisibility(View.GONE);

		// 请求网络数据:按照专家Id展开专家详细信息

		ParamList paramList = new ParamList();
		paramList.add("SpecialistID", expertUserId);
		paramList.add("Verify", AppConfig.cytdVerifyCode);
		
		// Only this one request is made; handleResponse below reads its reply and does not check
		// serviceType.
		requestData("http://expert.farm-service.example/WebServers/CytdSer.asmx", paramList.getParams(),
				"SpecialistInformationNew");

	}

	@Override
	final boolean handleResponse(String responseContent, String serviceType,
			int taskId) throws JSONException {
			// Only a reply containing a colon is parsed, as a single JSON object. Any other reply
			// leaves the views as inflated, and the method still returns true.
			if (responseContent.contains(":")) {
				JSONObject obj = new JSONObject(responseContent);
		  	  	
				TextView expertNameView=( TextView)findViewById(R.id.expertNameId);//专家姓名
				TextView specName=( TextView)findViewById(R.id.expertSpecNameId); //专家专业
				TextView expertZwName=( TextView)findViewById(R.id.expertZwNameId); //专家职务
				TextView depName=( TextView)findViewById(R.id.depNameId); //单位名称
				TextView articleNum=( TextView)findViewById(R.id.articleNumId); //文章数量
				TextView queNum=( TextView)findViewById(R.id.queNumId);
				TextView viewNum=( TextView)findViewById(R.id.viewNumId); //点击数量
				TextView answerNum=( TextView)findViewById(R.id.answerNumId);
				TextView expertRemark=( TextView)findViewById(R.id.expertRemarkId); //专家简介
				ImageView expertImageView = (ImageView) findViewById(R.id.expertImageId);
				// Every failure in this block is caught and only printed. A missing key stops
				// filling at that field, leaving it and all later views unset, and the method
				// still returns true.
				try {
				//将专家资料填入到相应栏目中
					expertNameView.setText(obj.getString("SName"));
					// The trimmed profession is joined directly to the type name, with no
					// separator between them.
					specName.setText(obj.getString("SProfession").trim()+obj.getString("STypeName"));
					
					expertZwName.setText("职务职称:"+obj.getString("SZW"));
					depName.setText("单位: "+obj.getString("SUnit"));
					String imgPath=obj.getString("SImg");
					String loadImgPath=null;
					// Paths of four characters or fewer load no image. Longer ones drop their
					// first three characters before being appended to the site root, so
					// "../img/a.jpg" becomes "img/a.jpg".
					if(imgPath!=null&&imgPath.length()>4){
						loadImgPath=imgPath.substring(3, imgPath.length());
						PhotoActions loader=PhotoLoader.getInstance(getApplicationContext());
						loader.showPreview("http://expert.farm-service.example/"+loadImgPath, expertImageView, false);
					}
					articleNum.setText(obj.getString("SArticleCount"));
					
					// queNum shows SAnswerCount and answerNum shows SResolveCount.
					queNum.setText(obj.getString("SAnswerCount"));
					viewNum.setText(obj.getString("SViewCount"));
					answerNum.setText(obj.getString("SResolveCount"));
					// Two leading spaces indent the first line of the introduction.
					expertRemark.setText("  "+obj.getString("SRemark"));
				
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.expertAskQuestionId:
			  	// Forwards the same title, team and expert values this screen received. No break
			  	// follows, so control falls through to the default case, which only breaks.
			  	Intent	intent = new Intent( this, FarmingAskQuestActivity.class );
				intent.putExtra("TITLE", title);
				intent.putExtra("TEAMID", teamId);		 										 
				intent.putExtra("TEAM_NAME", teamName);
				intent.putExtra("EXPERT_NAME", expertName);
				intent.putExtra("EXPERT_USERID", expertUserId);
			  	startActivity(intent);
		default:
			break;
		}
	}

}
