/*
 * Lists the user's purchase history. Each onResume logs a page visit, shows a progress dialog and
 * sends a GET request, carrying the user's id, through the shared Volley queue; GsonRequest parses
 * the reply into MyAccounts. On success the dialog is hidden and the list is filled, or an alert
 * reports no purchases or a false result. On failure the dialog is hidden and a no-network or
 * connection failure alert is shown.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.prisario.livsports.adapter.MyAccountsAdapter;
import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.dto.MyAccounts;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;

/**
 * Class to display the history list of purchased items
 * 
 */
public class MyAccountActivity extends BaseActivity implements
		Response.ErrorListener {

	private ListView mAccountList;
	private MyAccounts mAccounts;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setLayout(R.layout.myaccount);
		setPageTitle(R.string.my_account);
		mAccountList = (ListView) findViewById(R.id.myAcct_history_list);
	}

	@Override
	protected void onResume() {
		// The history is requested again on every resume, not only on first creation.
		super.onResume();
		FlurryAgent.logEvent(getString(R.string.page_visited),AndroidUtils.getFlurryEventMap(this, R.string.page_name,R.string.my_account_page));
		AndroidUtils.displayProgressDailog(this, null);
		getAccountHistoryList();
	}

	private void getAccountHistoryList() {
		Map<String, String> params = new HashedMap<String, String>();
		// The user id from preferences is the only parameter sent.
		params.put("uid", PreferencesManager
				.getInstance(this).getUserId());
		String requestUrl = UrlUtil.getServerEndpoints(this,
				3000, params);
		RequestQueue mRequestQueue = VolleyHelper.getRequestQueue();
		GsonRequest<MyAccounts> request = new GsonRequest<MyAccounts>(
				Request.Method.GET, requestUrl, MyAccounts.class, mSuccessListener, this);
		mRequestQueue.add(request);
	}

	final Response.Listener<MyAccounts> mSuccessListener = new Response.Listener<MyAccounts>() {
		@Override
		public void onResponse(MyAccounts response) {
			AndroidUtils.hideProgressDialog();
			// A null response only hides the dialog; no alert or list update follows.
			if (response != null) {
				Log.e("Response success ","Response is " + response.toString());
				if (response.result) {
					// An empty or missing purchase list is treated the same as no purchases and
					// shows an alert instead of an empty list.
					if (response.data != null && response.data.purchases != null && !CollectionUtils.isEmpty(response.data.purchases)) {
						Log.e("Response success ","Response is "+response.data.purchases.toString());
						// Stored so that setAdapter can read the purchases.
						mAccounts = response;
						setAdapter();
					}else {
						AndroidUtils.displayAlertDialog(MyAccountActivity.this,
								R.string.liv_sports, R.string.no_purchases_made,
								android.R.string.ok, null);
					}
				} else {
					AndroidUtils.displayAlertDialog(MyAccountActivity.this,
							R.string.liv_sports, R.string.result_false,
							android.R.string.ok, null);
				}
			}

		}
	};

	@Override
	public void onErrorResponse(VolleyError error) {
		AndroidUtils.hideProgressDialog();
		// Offline at the time of the error gives the no-network alert; any other failure gives the
		// connection failure alert.
		if (!AndroidUtils.isInternetOn(this)) {
			AndroidUtils.displayAlertDialog(this,
					getString(R.string.liv_sports),
					getString(R.string.net_not_available), android.R.string.ok,
					null, true);
		} else {
			AndroidUtils.displayAlertDialog(this,
					getString(R.string.liv_sports),
					getString(R.string.connection_failure), android.R.string.ok,
					null, true);
		}
	}

	/**
	 * A new adapter is built on each successful response, replacing the previous one.
	 */
	private void setAdapter() {
		MyAccountsAdapter adapter = new MyAccountsAdapter(this,
				mAccounts.data.purchases);
		mAccountList.setAdapter(adapter);
	}

}
