/*
 * Fills each row of an Android list with one Card from the list given to the constructor, using
 * the pehchaan_kaun_my_card layout. getView inflates a new row only when it is not given a
 * recycled one, and keeps that row's child views in a ViewHolder stored as the row's tag.
 * updateListItem then copies the card's image URL and text fields into those views. Images load
 * through the ImageLoader taken from ImageCacheManager at construction.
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
import com.prisario.livsports.dto.PehchaanKaunMyCards;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsportsphone.R;

import java.util.List;

public class PehchaanKaunMyCardsAdapter extends
		ArrayAdapter<PehchaanKaunMyCards.Card> {
	/**
	 * Caches the child views of one inflated row so that a recycled row skips the findViewById
	 * lookups. Each row view has exactly one holder, kept in its tag.
	 */
	private static class ViewHolder {
		NetworkImageView playerPic;
		TextView playerNameTxtView;
		TextView teamTxtView;
		TextView ageTxtView;
		TextView positionTxtView;
		TextView appearenceTxtView;
		TextView goalsTxtView;
		TextView currentClubTxtView;
	}

	private LayoutInflater mLayoutInflater = null;
	private ImageLoader mImageLoader = null;

	public PehchaanKaunMyCardsAdapter(Context context, List<PehchaanKaunMyCards.Card> cardsList) {
		// Resource id 0 is passed because getView inflates and binds each row itself instead of
		// using ArrayAdapter's default text binding.
		super(context, 0, cardsList);

		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// attachToRoot is false because the list attaches the returned row itself. Passing the
			// parent still lets the root's layout params be resolved.
			convertView = mLayoutInflater.inflate(
					R.layout.pehchaan_kaun_my_card, parent, false);

			viewHolder.playerPic = (NetworkImageView) convertView
					.findViewById(R.id.player_image);
			viewHolder.playerNameTxtView = (TextView) convertView
					.findViewById(R.id.player_name_txt_view);
			viewHolder.teamTxtView = (TextView) convertView
					.findViewById(R.id.team_name_view);
			viewHolder.ageTxtView = (TextView) convertView
					.findViewById(R.id.age_yrs);
			viewHolder.positionTxtView = (TextView) convertView
					.findViewById(R.id.position_name_view);
			viewHolder.appearenceTxtView = (TextView) convertView
					.findViewById(R.id.appearence_num);
			viewHolder.goalsTxtView = (TextView) convertView
					.findViewById(R.id.goals_num);
			viewHolder.currentClubTxtView = (TextView) convertView
					.findViewById(R.id.current_club_name);

			// The tag is the only link from a recycled view back to its holder, and the else
			// branch below depends on it.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		updateListItem(position, viewHolder);

		return convertView;
	}

	private void updateListItem(int position, ViewHolder viewHolder) {
		// If the item is null, nothing is written, so a recycled row keeps showing the previous
		// card's values.
		PehchaanKaunMyCards.Card item = getItem(position);
		if (item != null) {
			viewHolder.playerPic
					.setImageUrl(item.playerImgURL, mImageLoader);
			viewHolder.playerNameTxtView.setText(item.playerName);
			// playerTeam is dereferenced directly, so a card without a team throws here.
			viewHolder.teamTxtView.setText(item.playerTeam.name);
			viewHolder.ageTxtView.setText(item.playerAge);
			viewHolder.positionTxtView.setText(item.playerPosition);
			viewHolder.appearenceTxtView.setText(item.playerAppearance);
			viewHolder.goalsTxtView.setText(item.playerGoals);
			viewHolder.currentClubTxtView.setText(item.playerClub);

		}
	}
}
