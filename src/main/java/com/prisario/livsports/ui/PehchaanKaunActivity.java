/*
 * Runs the game screens: a start screen whose play now button switches to a tabbed layout, where
 * each tab check puts a new fragment into fragment_container. The activity implements
 * PkCardsFinishListener so the all cards fragment can report that the last card is done; the tabs
 * are then hidden and another fragment replaces the content.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.customviews.CustomRadioGroup;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsports.utils.FragmentHelper;
import com.prisario.livsportsphone.R;

/**
 * Controller for Pehchaan Kaun Segment.
 *
 */
public class PehchaanKaunActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, PehchaanAllCardsFragment.PkCardsFinishListener{

	/**
	 * Set only in onPlayNowClick, so it is null while the start screen is showing.
	 */
	private CustomRadioGroup mTabsGrop = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackButton();
		showShareButton();
		setPageTitle(R.string.pehchaan_kaun_title);
		setLayout(R.layout.pehchaan_kaun_home);
		// Taps arrive in onClick below, which handles play_now_btn.
		findViewById(R.id.play_now_btn).setOnClickListener(this);
	}

	private void onPlayNowClick(){
		setLayout(R.layout.pehchaan_kaun_activity);
		mTabsGrop = (CustomRadioGroup)findViewById(R.id.pehchaan_kaun_tabs_group);
		// Registered before the first tab is checked, so that check fires onCheckedChanged and
		// loads the first tab's fragment.
		mTabsGrop.setOnCheckedChangeListener(this);
		((RadioButton)mTabsGrop.getChildAt(0)).setChecked(true);
	}
	@Override
	public void onCheckedChanged(RadioGroup tabsGroup, int checkId) {
			// Each check builds a new fragment, so returning to a tab starts it fresh.
			switch(checkId){
			case R.id.all_cards_tab:
				FragmentHelper.replaceContentFragment(PehchaanKaunActivity.this, R.id.fragment_container, new PehchaanAllCardsFragment());
				break;
			case R.id.my_cards_tab:
				FragmentHelper.replaceContentFragment(PehchaanKaunActivity.this, R.id.fragment_container, new MyCardsFragment());
				break;
			case R.id.game_leaders_tab:
				FragmentHelper.replaceContentFragment(PehchaanKaunActivity.this, R.id.fragment_container, new GameLeadersFragment());
				break;
			default:
				break;
			}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.share_btn:
			String pehchaanKaunShareTxt = getString(R.string.pk_share_url);
			ActivityHelper.startShareActivity(this,pehchaanKaunShareTxt);    
			break;
		case R.id.play_now_btn:
			onPlayNowClick();
			break;
		}
	}

	@Override
	public void onPkCardsFinish() {
		// Covers calls made before onPlayNowClick has set up the tabs.
		if(mTabsGrop != null){
			mTabsGrop.setVisibility(View.GONE);
		}
		FragmentHelper.replaceContentFragment(this, R.id.fragment_container, new PehchaanKaunGoshBackFragment());
	}

}
