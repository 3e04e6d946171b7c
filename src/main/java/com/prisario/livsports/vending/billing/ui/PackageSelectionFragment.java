/*
 * Shows two "know more" entries, one for the tournament package and one for the team package, and
 * passes the chosen one to the host activity through IPackageNavigation together with a sport id.
 * The sport id travels in the fragment arguments set by instance(). It is read back in
 * onActivityCreated, so a click forwards whatever id was stored there.
 */
package com.prisario.livsports.vending.billing.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.livsportsphone.R;

public class PackageSelectionFragment extends Fragment implements View.OnClickListener {

    /**
     * Builds the fragment with the sport id in its arguments bundle, which the framework keeps
     * when it recreates the fragment.
     */
    public static PackageSelectionFragment instance(String sportId) {
        PackageSelectionFragment packageSelectionFragment = new PackageSelectionFragment();
        Bundle sportBundle = new Bundle();
        sportBundle.putString("com.prisario.livsports.SPORT_ID", sportId);
        packageSelectionFragment.setArguments(sportBundle);
        return packageSelectionFragment;
    }

    public interface IPackageNavigation {
        void onTournamentPackageClicked(String sportId);

        void onTeamPackageClicked(String sportId);
    }

    private IPackageNavigation mNavigation;
    private String mSportId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.package_fragment_layout, container, false);
        rootView.findViewById(R.id.know_more_tournamnet).setOnClickListener(this);
        rootView.findViewById(R.id.know_more_team).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IPackageNavigation, or this cast throws
        // ClassCastException.
        mNavigation = (IPackageNavigation) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // mSportId stays null if no arguments were set, and null is then what the navigation
            // receives.
            mSportId = bundle.getString("com.prisario.livsports.SPORT_ID");
        }
    }

    public void knowMoreTournamentPackageClick() {
        // The null check skips the callback if the fragment was never attached.
        if (mNavigation != null) {
            mNavigation.onTournamentPackageClicked(mSportId);
        }
    }

    public void knowMoreTeamPackageClick() {
        if (mNavigation != null) {
            mNavigation.onTeamPackageClicked(mSportId);
        }
    }

    @Override
    public void onClick(View v) {
        // Each view id maps to one package type; clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.know_more_tournamnet:
                knowMoreTournamentPackageClick();
                break;
            case R.id.know_more_team:
                knowMoreTeamPackageClick();
                break;
        }
    }

}
