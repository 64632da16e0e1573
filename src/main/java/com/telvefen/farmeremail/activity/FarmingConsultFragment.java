/*
 * Builds the farming-consult menu screen and routes each of its four entries. Three entries start
 * their own activities. The knowledge entry stays in the host FarmingActivity: it raises the
 * activity's filter flag and resets its filters before swapping in a FarmingKnowledgeFragment on
 * the back stack, so that fragment reloads from page 1 when it resumes.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

public final class FarmingConsultFragment extends BaseFragment implements View.OnClickListener
{
  /**
   * Registers this fragment as the click listener of the child view with the given id.
   */
  private void bindClick(View paramView, int paramInt)
  {
    paramView.findViewById(paramInt).setOnClickListener(this);
  }

  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    // Inflated with no parent; the returned group becomes the fragment's view.
    ViewGroup localViewGroup = (ViewGroup)paramLayoutInflater.inflate(R.layout.farming_consult, null);
    ViewUtils.initViews(localViewGroup);
    ((TextView)localViewGroup.findViewById(R.id.title)).setText("农业咨询");
    ((TextView)localViewGroup.findViewById(R.id.title_right)).setVisibility(View.GONE);
    bindClick(localViewGroup, R.id.consult_team);
    bindClick(localViewGroup, R.id.consult_knowledge);
    bindClick(localViewGroup, R.id.consult_question);
    bindClick(localViewGroup, R.id.consult_ask);
    return localViewGroup;
  }

  /**
   * This screen sends no requests; every response is ignored and false is returned.
   */
  final boolean parseResponse(String paramString1, String paramString2)
  {
    return false;
  }

  public final void onResume()
  {
    super.onResume();
    Log.e("frament main frag", "onresume()");
  }

  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.consult_ask:
      startActivity(new Intent(getActivity(), FarmingSendQuestActivity.class));
      break;
    case R.id.consult_question:
      startActivity(new Intent(getActivity(), FarmingQuestionActivity.class));
      break;
    case R.id.consult_team:
      startActivity(new Intent(getActivity(), FarmingTeamActivity.class));
      break;
    // Setting filterEnabled before the new fragment resumes makes its onResume run a fresh page-1
    // load with the reset filters.
    case R.id.consult_knowledge:
      {
        ((FarmingActivity)getActivity()).filterEnabled = true;
        ((FarmingActivity)getActivity()).resetFilters();
        FarmingKnowledgeFragment localFarmingKnowledgeFragment = new FarmingKnowledgeFragment();
        FragmentTransaction localu = getActivity().getSupportFragmentManager().beginTransaction();
        localu.replace(android.R.id.content, localFarmingKnowledgeFragment);
        // The back stack entry lets Back return to this menu.
        localu.addToBackStack(null);
        localu.commit();
        break;
      }
    default:
      break;
    }
  }
}
