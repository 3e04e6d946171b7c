/*
 * Shows a list of cards, each with a player's masked picture and the team, age, position,
 * appearances, goals and current club, reusing rows through a view holder kept in each row's tag.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.dto.PehchaanKaunAllCards.Card;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsportsphone.R;

import java.util.List;

public class PehchaanKaunCardListAdapter extends ArrayAdapter<Card> {

	private LayoutInflater mLayoutInflater = null;
	private ImageLoader mImageLoader = null;

	
	private static class ViewHolder{
		NetworkImageView playerPic;
		TextView teamTxtView;
		TextView ageTxtView;
		TextView positionTxtView;
		TextView appearenceTxtView;
		TextView goalsTxtView;
		TextView currentClubTxtView;
	}
	public PehchaanKaunCardListAdapter(Context context, List<Card> pehchaanKaunCardList) {
		// Resource id 0 is passed because getView inflates its own layout; the given list serves
		// as the adapter's backing data.
		super(context, 0, pehchaanKaunCardList);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A fresh row gets its holder filled once; a recycled row reuses the holder from its tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.pehchaan_kaun_small_card, parent, false);
			viewHolder.playerPic = (NetworkImageView) convertView.findViewById(R.id.player_image);
			viewHolder.teamTxtView = (TextView)convertView.findViewById(R.id.team_name_view);
			viewHolder.ageTxtView = (TextView)convertView.findViewById(R.id.age_yrs);
			viewHolder.positionTxtView  = (TextView)convertView.findViewById(R.id.position_name_view);
			viewHolder.appearenceTxtView  = (TextView)convertView.findViewById(R.id.appearence_num);
			viewHolder.goalsTxtView  = (TextView)convertView.findViewById(R.id.goals_num);
			viewHolder.currentClubTxtView  = (TextView)convertView.findViewById(R.id.current_club_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Binding is split out so it runs the same way for fresh and recycled rows.
		updateListItem(position, viewHolder);
		return convertView;
	}

	private void updateListItem(int position,ViewHolder viewHolder) {
		Card pehchaanKaunCard = getItem(position);
		// A null card leaves the row showing whatever a recycled view last held.
		if(pehchaanKaunCard != null){
			// The picture loads through the shared image loader from ImageCacheManager, which
			// NetworkImageView uses to fetch and cache the URL.
			viewHolder.playerPic.setImageUrl(pehchaanKaunCard.playerMaskImgURL, mImageLoader);
			viewHolder.teamTxtView.setText(pehchaanKaunCard.playerTeam.name);
			viewHolder.ageTxtView.setText(pehchaanKaunCard.playerAge);
			viewHolder.positionTxtView.setText(pehchaanKaunCard.playerPosition);
			viewHolder.appearenceTxtView.setText(pehchaanKaunCard.playerAppearance);
			viewHolder.goalsTxtView.setText(pehchaanKaunCard.playerGoals);
			viewHolder.currentClubTxtView.setText(pehchaanKaunCard.playerClub);
		}
	}
}
