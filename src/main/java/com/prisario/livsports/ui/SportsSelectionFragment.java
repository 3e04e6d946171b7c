/*
 * Lets the user pick which sports to follow and sends the choice to the server. It shows the
 * sports list cached in MySportsManager, or fetches it when the cache is missing or marked stale,
 * and fills a reusable adapter. Each sport's fav flag is snapshotted by position when the list is
 * filled. Back restores that snapshot, the left button clears every flag on the cached list, and
 * the right button posts the current flags and returns to the previous screen. The fragment is the
 * Volley listener for the fetch and the error listener for both requests.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.adapter.SportSelectionListAdapter;
import com.prisario.livsports.dto.MySports;
import com.prisario.livsports.dto.SportItem;
import com.prisario.livsports.dto.SportsListWithDetails;
import com.prisario.livsports.dto.UpdateMySports;
import com.prisario.livsports.manager.MySportsManager;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.HashedMap;

public class SportsSelectionFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, Response.ErrorListener, Response.Listener<SportsListWithDetails>, MySportsActivity.BackKeyListner
{
    private ListView m_sportsListView = null;
    private SportSelectionListAdapter m_selectionListAdapter = null;
    private MySportsManager m_mySportsManager = null;
    private ProgressBar m_progressBar = null;
    private LinearLayout m_bottomBar = null;
    /**
     * Sports as returned by the manager; these are the items whose fav flags are snapshotted and
     * restored.
     */
    List<SportItem> m_sports = null;
    private final int TOAST_DURATION = 3500;
    /**
     * Fav flags by list position, taken when the list is filled. revertSportsFavFlag uses it only
     * while its size matches m_sports.
     */
    private List<Boolean> m_sportsFavFlag = new ArrayList<Boolean>();


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        FlurryAgent.logEvent( getString( R.string.page_visited ), AndroidUtils.getFlurryEventMap( getActivity(),  R.string.page_name, R.string.Phone_menu_mysports_add_sportsifollow ) );
        return initView( inflater, container );
    }

    private View initView( LayoutInflater inflater, ViewGroup container )
    {
        View parentView = inflater.inflate( R.layout.sport_selection_layout, container, false );
        m_sportsListView = ( ListView ) parentView.findViewById( R.id.list_view );
        m_sportsListView.setOnItemClickListener( this );
        // A view made again (back-stack return) gets the adapter kept from before.
        if ( m_selectionListAdapter != null )
        {
            m_sportsListView.setAdapter( m_selectionListAdapter );
        }
        m_bottomBar = ( LinearLayout ) parentView.findViewById( R.id.bottom_bar );
        // Stays hidden until setAdapter shows it after data is loaded.
        m_bottomBar.setVisibility( View.GONE );;
        m_bottomBar.findViewById( R.id.left_btn ).setOnClickListener( this );
        m_bottomBar.findViewById( R.id.right_btn ).setOnClickListener( this );
        m_progressBar = ( ProgressBar ) parentView.findViewById( R.id.progress_bar );
        m_mySportsManager = MySportsManager.getInstance();
        return parentView;
    }
    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
        loadModel();
    }
    
    private void loadModel()
    {
        // Cached data is reused only when it is not flagged stale and the sports list is present.
        // A successful save sets the flag, so the next visit fetches again.
        if ( !m_mySportsManager.needRefreshSportsListWithDetails && m_mySportsManager.sportsListWithDetails != null
                && m_mySportsManager.sportsListWithDetails.data != null
                && m_mySportsManager.sportsListWithDetails.data.sports != null )
        {
            setAdapter();
        }
        else
        {
            m_progressBar.setVisibility( View.VISIBLE );
            
            // The offline alert shows only while the fragment is visible. If the device is offline
            // but the fragment is not visible, the request is still sent and its failure reaches
            // onErrorResponse.
            if( !AndroidUtils.isInternetOn( getActivity() ) && isVisible() )
            {
                AndroidUtils.displayAlertDialog( getActivity(), getString( R.string.liv_sports ),
                        getString( R.string.net_not_available ), android.R.string.ok, null, true );
                m_progressBar.setVisibility( View.GONE );
            }
            else
            {
                PreferencesManager mgr = PreferencesManager.getInstance( getActivity().getApplicationContext() );
                String userId = mgr.getUserId();
                Map<String, String> parameters = new HashedMap<String, String>();
                parameters.put( "uid", userId );
                
                // The fragment is both the success and the error listener. onResponse rebuilds the
                // list from the manager.
                m_mySportsManager.loadAllSportsWithDetails( UrlUtil.getServerEndpoints( getActivity(), 500, parameters ), this, this );
            }
        }
    }

    private void setAdapter()
    {
        // The fragment may already be detached when a response arrives; then nothing is updated.
        if ( getActivity() != null )
        {
            m_sports = m_mySportsManager.getAllSports();
            if ( m_sports != null )
            {
                setSportsFavFlag();
                // The adapter is created once, over its own copy of the list, and bound to the list
                // view. Later calls refill the existing adapter with the sports.
                if ( m_selectionListAdapter != null )
                {
                    m_selectionListAdapter.clear();
                    Iterator<SportItem> iterator = m_sports.iterator();
                    while( iterator.hasNext() )
                    {
                        m_selectionListAdapter.add( iterator.next() );
                    }
                    
                    m_selectionListAdapter.notifyDataSetChanged();
                }
                else
                {
                    m_selectionListAdapter = new SportSelectionListAdapter( getActivity() , new ArrayList<SportItem>( m_mySportsManager.sportsListWithDetails.data.sports ) );
                    m_sportsListView.setAdapter( m_selectionListAdapter );
                }
                
                m_bottomBar.setVisibility( View.VISIBLE );
            }
        }
    }
    /**
     * Example: sports with fav [true, false, true] give the snapshot [true, false, true]. If the
     * user then sets the second to true, Back writes false back into it.
     */
    private void setSportsFavFlag() 
    {
        m_sportsFavFlag.clear();
        if(m_sports != null)
        {
            Iterator<SportItem> iterator = m_sports.iterator();
            while( iterator.hasNext() )
            {
                m_sportsFavFlag.add(iterator.next().fav);
            }
        }
       
    }
    private void revertSportsFavFlag() 
    {
        // A size mismatch, such as after onBackKeyPress has emptied the snapshot, leaves the flags
        // untouched rather than pairing them with the wrong sports.
        if(m_sports != null && m_sportsFavFlag.size() == m_sports.size())
        {
            for(int i =0;i<m_sports.size();i++)
            {
                m_sports.get(i).fav = m_sportsFavFlag.get(i);
            }
        }
       
    }

    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
        case R.id.left_btn :
            FlurryAgent.logEvent( getString( R.string.sports_i_follow_unselect ) );
            // Clears fav on the manager's cached list, the same list the done button sends. The
            // snapshot is not touched.
            if(m_mySportsManager.sportsListWithDetails != null
            && m_mySportsManager.sportsListWithDetails.data.sports != null)
            {
                Iterator<SportItem> iterator = m_mySportsManager.sportsListWithDetails.data.sports.iterator();
                while( iterator.hasNext() )
                {
                    iterator.next().fav = false;
                }
                m_selectionListAdapter.notifyDataSetChanged();
            }
            break;
        case R.id.right_btn :
            handleDoneBtnClick();
            break;
        default:
            break;
        }
    }
    private void handleDoneBtnClick()
    {
            // The blocking dialog is hidden again by the offline branch, the response listener or
            // onErrorResponse.
            AndroidUtils.displayProgressDailog( getActivity(), null );
            if( !AndroidUtils.isInternetOn( getActivity() ) && isVisible() )
            {
                AndroidUtils.displayAlertDialog( getActivity(), getString( R.string.liv_sports ),
                        getString( R.string.net_not_available ), android.R.string.ok, null, true );
                AndroidUtils.hideProgressDialog();
            }
            else
            {
                PreferencesManager mgr = PreferencesManager.getInstance( getActivity().getApplicationContext() );
                String userId = mgr.getUserId();
                Map<String, String> parameters = new HashedMap<String, String>();
                parameters.put( "uid", userId );
                // The body carries the user id and the manager's whole sports list with its
                // current fav flags; the uid also goes into the URL parameters.
                UpdateMySports updateMySports = new UpdateMySports(userId, m_mySportsManager.sportsListWithDetails.data.sports);
                m_mySportsManager.updateMySports(UrlUtil.getServerEndpoints( getActivity(), 600, parameters ), new Response.Listener<MySports>(){

                    @Override
                    public void onResponse( MySports response )
                    {
                        AndroidUtils.hideProgressDialog();
                        if( response.result )
                        {
                            // The cached list is marked stale only on success. The screen returns
                            // to the previous one either way, unless the user has already left it.
                            m_mySportsManager.needRefreshSportsListWithDetails = true;
                            
                        }
                        // If the fragment has been detached, the stale flag is still set, but no
                        // event is logged and no navigation happens.
                        if ( getActivity() == null )
                        {
                            return;
                        }
                        FlurryAgent.logEvent( getActivity().getString( R.string.phone_menu_mysports_add_addbuttonaction ) );
                        goBack();
                    }}, this, updateMySports);
            }
    }


    /**
     * Handles failures of both the fetch and the update, so it hides both the inline progress bar
     * and the progress dialog. Connectivity at the time of the error picks the message: no
     * network, or connection failure.
     */
    @Override
    public void onErrorResponse( VolleyError error )
    {
        m_progressBar.setVisibility( View.GONE );
        AndroidUtils.hideProgressDialog();
        if ( getActivity() != null )
        {
            if ( !AndroidUtils.isInternetOn( getActivity() ) )
            {
                AndroidUtils.displayAlertDialog( getActivity(), getString( R.string.liv_sports ),
                        getString( R.string.net_not_available ), android.R.string.ok, null, true );
            }
            else
            {
                AndroidUtils.displayAlertDialog( getActivity(), getString( R.string.liv_sports ),
                        getString( R.string.connection_failure ), android.R.string.ok, null, true );
            }
        }
    }

    @Override
    public void onResponse( SportsListWithDetails response )
    {
        m_progressBar.setVisibility( View.GONE );
        // A response without result true or without sports leaves the list unchanged, and the
        // bottom bar stays hidden if nothing was shown before.
        if ( response.result && response.data != null && response.data.sports != null )
        {
            setAdapter();
        }
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id )
    {
        CheckBox checkBx = ( CheckBox )view.findViewById( R.id.check_box );
        // Tapping anywhere on a row flips that row's checkbox.
        checkBx.setChecked( !checkBx.isChecked() );
    }
    @Override
    public void onBackKeyPress()
    {
        FlurryAgent.logEvent( getString( R.string.sports_i_follow_back ) );
        // Restores the flags from the snapshot, then empties it so a later revert does nothing
        // until setAdapter takes a new one.
        revertSportsFavFlag();
        m_sportsFavFlag.clear();
    }

    private void goBack()
    {
        // Pops this fragment off the activity's back stack, showing the screen beneath.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    
}
