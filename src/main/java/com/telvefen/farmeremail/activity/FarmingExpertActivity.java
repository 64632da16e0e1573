/*
 * Lists the experts of one team and opens the question form for a chosen expert. onCreate reads
 * the team name and id from the Intent, prepares the shared PhotoLoader with a default avatar and
 * requests the team's experts. handleResponse turns the reply into a FarmingExpertAdapter for the
 * RefreshListView. openAskQuest passes the team and the picked expert to FarmingAskQuestActivity,
 * which then starts with its category and expert preset.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.FarmingExpertAdapter;
import com.telvefen.farmeremail.common.PhotoActions;
import com.telvefen.farmeremail.common.PhotoLoader;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FarmingExpertActivity extends BaseActivity {
    FarmingExpertAdapter expertAdapter = null;
    private RefreshListView expertList = null;
    String teamName = "";
    String teamId = "";

    /**
     * position indexes expertAdapter directly. TITLE and TEAM_NAME both carry the team name, and
     * an item lacking USERNAME or USERID only prints the JSONException, so nothing starts.
     */
    public final void openAskQuest(int position) {
        Intent intent = new Intent(FarmingExpertActivity.this, FarmingAskQuestActivity.class);
        JSONObject data = null;
        try {
            data = (JSONObject) this.expertAdapter.getItem(position);
            intent.putExtra("TITLE", this.teamName);
            intent.putExtra("TEAMID", this.teamId);
            intent.putExtra("TEAM_NAME", this.teamName);
            intent.putExtra("EXPERT_NAME", data.getString("USERNAME"));
            intent.putExtra("EXPERT_USERID", data.getString("USERID"));
            startActivity(intent);
        } catch (JSONException err) {
            err.printStackTrace();
        }
    }

    @Override
    final boolean handleResponse(String responseData, String methodName, int taskId) throws JSONException {
        // Only one request is made here, so methodName is not checked. Bare objects such as
        // {..},{..} are wrapped into an array, and a reply without ":" is treated as empty.
        if (responseData.contains(":")) {
            JSONArray data = new JSONArray("[" + responseData + "]");
            this.expertAdapter = new FarmingExpertAdapter(FarmingExpertActivity.this, data);
            this.expertList.setAdapter(this.expertAdapter);
        } else {
            this.showToast2("没有找到您需要的信息");
        }
        return true;
    }

    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.TITLE_RETURN:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup viewpage = (ViewGroup) inflater.inflate(R.layout.expertlist, null);
        ViewUtils.adjustLayout(viewpage);
        setContentView(viewpage);
        PhotoActions photoLoader = PhotoLoader.getInstance(getApplicationContext());
        // The loader is bound to this activity and then given the decoded mrtx drawable through
        // onBitmapReady.
        photoLoader.startCapture(this);
        Resources resources = this.getResources();
        Bitmap defaultAvatar = BitmapFactory.decodeResource(resources, R.drawable.mrtx);
        photoLoader.onBitmapReady(defaultAvatar);
        Intent intent = this.getIntent();
        teamName = intent.getStringExtra("TITLE");
        this.teamId = intent.getStringExtra("TEAMID");
        ((TextView) viewpage.findViewById(R.id.TITLE_CONTENT)).setText(teamName);
        ((TextView) viewpage.findViewById(R.id.TITLE_SUBMIT)).setVisibility(View.GONE);
        this.expertList = (RefreshListView) viewpage.findViewById(R.id.EXPERT_LIST);
        expertList.setOnItemClickListener(new FarmingExpertItemClickListener(this));
        String teamId = this.teamId;
        ParamList pl = new ParamList();
        pl.add("Teamid", teamId);
        // Unlike the question form, which needs a group before it fetches experts, this request
        // sends an empty Groupid and uses FindZjlbNew.
        pl.add("Groupid", "");
        pl.add("Verify", AppConfig.VERIFY_CYTD);
        requestData("http://ask.farmmail.example/WebServers/CytdSer.asmx", pl.getParams(), "FindZjlbNew");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
