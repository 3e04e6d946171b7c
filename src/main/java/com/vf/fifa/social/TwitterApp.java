/*
 * Drives a Twitter sign-in and posting flow. authorize gets a request token on a worker thread,
 * and the main-thread Handler then opens a TwitterDialog on the returned page. The dialog's
 * callback URL goes to processToken, which exchanges the verifier for an access token kept in the
 * static CommonMethods.mAccessToken and rebuilds the client from it. After sign-in, searchUser
 * looks up one fixed account and reports through mVerifyListener whether the signed-in user
 * follows it; followUser and TweetMsg make further calls on worker threads. Workers report back
 * through mHandler messages, which dismiss the shared progress dialog and call mListener or
 * mVerifyListener, so those listeners must be set before authorize runs.
 */
package com.vf.fifa.social;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.prisario.livsports.LiveSportsApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import twitter4j.Relationship;
import twitter4j.ResponseList;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterApp {
	static String base_link_url = "http://androidhive.info";

	public static final String MESSAGE = "Hello Everyone....<a href= "
			+ base_link_url + "</a>";;

	/**
	 * Created in the constructor, so it is bound to the constructing thread's Looper; worker
	 * threads post their results here so that listener callbacks and dialog changes run on that
	 * thread.
	 */
	private Handler mHandler;

	public static final String CALLBACK_URL = "https://www.google.co.in";

	public static final String OAUTH_CALLBACK_SCHEME = "x-oauthflow-twitter";

	private static final String TWITTER_REQUEST_URL = "https://api.twitter.com/oauth/request_token";
	private static final String TWITTER_ACCESS_TOKEN_URL = "https://api.twitter.com/oauth/access_token";
	private static final String TWITTER_AUTHORZE_URL = "https://api.twitter.com/oauth/authorize";

	public static final String OAUTH_CALLBACK_HOST = "callback";
	/**
	 * Rebuilt from the stored access token by configureSavedCredentails before the worker threads
	 * use it.
	 */
	private Twitter mTwitter;
	private TwitterSession mSession;
	/**
	 * The consumer keeps the request token and secret from retrieveRequestToken, and
	 * retrieveAccessToken in processToken needs them, so one instance must serve both steps of a
	 * sign-in.
	 */
	private CommonsHttpOAuthConsumer mHttpOauthConsumer;
	private OAuthProvider mHttpOauthprovider;
	private String mConsumerKey;
	private String mSecretKey;
	private ProgressDialog mProgressDlg;
	private TwDialogListener mListener;
	/**
	 * Set by searchUser to the matched account and passed to the mVerifyListener callbacks by the
	 * handler.
	 */
	private User selectedUser;
	/**
	 * Written by String_to_File to a fixed file on external storage and attached as media by
	 * TweetMsg.
	 */
	private File casted_image;
	private TwitterEventListener mVerifyListener;
	private Context context;

	public static interface TwitterEventListener {
		void onFollowedComplete(User user);

		void onVerfiyedComplete(User user, boolean status);

		public void onTweetComplete(User user);
	}

	public static interface TwDialogListener {
		public void onComplete(String value);

		public void onError(String value);
	}

	@SuppressLint("HandlerLeak")
	public TwitterApp(Context context) {
		this.context = context;
		mTwitter = new TwitterFactory().getInstance();
		mSession = new TwitterSession(context);
		mProgressDlg = new ProgressDialog(context);

		// Requested before the dialog is first shown, because window features can only be
		// requested before its content is created.
		mProgressDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mConsumerKey = CommonMethods.CONSUMER_KEY;
		mSecretKey = CommonMethods.CONSUMER_SECRET;

		mHttpOauthConsumer = new CommonsHttpOAuthConsumer(mConsumerKey,
				mSecretKey);
		mHttpOauthprovider = new DefaultOAuthProvider(TWITTER_REQUEST_URL,
				TWITTER_ACCESS_TOKEN_URL, TWITTER_AUTHORZE_URL);
		// OAuth 1.0a mode makes the provider send the verifier from getVerifier when it exchanges
		// the request token for the access token.
		mHttpOauthprovider.setOAuth10a(true);
		System.out.println("Acesstoken " + CommonMethods.mAccessToken);
		// If a token is already stored from an earlier sign-in, the default client is set up with
		// it right away.
		configureToken();

		// Message protocol. what 1 is a failure: arg1 1 means request token, arg1 2 access token,
		// otherwise obj holds the message. what 3 goes to mVerifyListener: arg1 1 is the follow
		// check, with arg2 1 if already following; arg1 2 means followed; anything else means
		// tweeted. Any other what is success: arg1 1 opens the login page at obj, otherwise it
		// reports completion. The matching listener must be set before a message arrives.
		this.mHandler = new Handler() {

			public void handleMessage(Message msg) {
				// Each message ends the operation that showed the progress dialog, so the dialog
				// is dismissed before the outcome is checked.
				mProgressDlg.dismiss();
				if (msg.what == 1) {
					if (msg.arg1 == 1)
						mListener
								.onError("Error getting request token");
					else if (msg.arg1 == 2)
						mListener.onError("Error getting access token");
					else
						mListener.onError((String) msg.obj);
				} else if (msg.what == 3) {
					if (msg.arg1 == 1)
						mVerifyListener.onVerfiyedComplete(selectedUser,
								msg.arg2 == 1 ? true : false);
					else if (msg.arg1 == 2)
						mVerifyListener.onFollowedComplete(selectedUser);
					else
						mVerifyListener.onTweetComplete(selectedUser);
				} else {
					if (msg.arg1 == 1)
						showLoginDialog((String)msg.obj);
					else
						mListener.onComplete(null);
				}
			}
		};

	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	public void setVerifyListener(TwitterEventListener listener) {
		mVerifyListener = listener;
	}

	/**
	 * Builds a new client from the consumer key and secret and the static access token, so
	 * CommonMethods.mAccessToken must be non-null when this is called.
	 */
	public void configureSavedCredentails() {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setDebugEnabled(true);
		builder.setOAuthConsumerKey(CommonMethods.CONSUMER_KEY);
		builder.setOAuthConsumerSecret(CommonMethods.CONSUMER_SECRET);
		builder.setOAuthAccessToken(CommonMethods.mAccessToken.getToken());
		builder.setOAuthAccessTokenSecret(CommonMethods.mAccessToken.getTokenSecret());
		TwitterFactory tf = new TwitterFactory(builder.build());
		mTwitter = tf.getInstance();
	}

	private void configureToken() {
		
		// With no stored token this step is skipped, and the client has no access token until
		// configureSavedCredentails runs.
		if (CommonMethods.mAccessToken != null) {
			mTwitter.setOAuthConsumer(mConsumerKey, mSecretKey);
			mTwitter.setOAuthAccessToken(CommonMethods.mAccessToken);
		}
	}

	public boolean hasAccessToken() {
		// True only for a non-null token whose token string is non-empty.
		return (CommonMethods.mAccessToken == null || CommonMethods.mAccessToken.getToken().isEmpty()) ? false : true;
	}

	public void resetAccessToken() {
	}

	public String getUsername() {
		return mSession.getUsername();
	}

	/**
	 * Runs on the calling thread with whatever client mTwitter holds at that moment, and passes a
	 * TwitterException on unchanged.
	 */
	public void updateStatus(String status) throws Exception {
		try {
			mTwitter.updateStatus(status);
		} catch (TwitterException e) {
			throw e;
		}
	}

	public void authorize() {
		mProgressDlg.setMessage("Initializing ...");
		mProgressDlg.show();

		new Thread() {
			@Override
			public void run() {
				String authUrl = "";
				// what stays 1 (failure) unless the request token is obtained, so an exception
				// reaches mListener.onError as "Error getting request token" through arg1 1.
				int what = 1;
				try {
					// A stored token longer than ten characters counts as usable and skips the
					// browser sign-in. For example, a null token or an 8-character token goes on
					// to request a new one.
					if (CommonMethods.mAccessToken != null
							&& CommonMethods.mAccessToken.getToken() != null && CommonMethods.mAccessToken
							.getToken().length() > 10) {
						configureSavedCredentails();
						// searchUser posts its own message when it finds the account; when it does
						// not, completion is reported as processToken does.
						if (!searchUser())
							mHandler.sendMessage(mHandler.obtainMessage(0, 2, 0));
						return;
					}
					
					// authUrl is the page the user signs in on. It travels as what 0 / arg1 1 to
					// the handler, which passes it to showLoginDialog.
					authUrl = mHttpOauthprovider
							.retrieveRequestToken(mHttpOauthConsumer,
									CALLBACK_URL);
					what = 0;
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendMessage(mHandler.obtainMessage(what, 1, 0, authUrl));
			}
		}.start();
	}

	/**
	 * Pages through user-search results for a fixed query, from page 1 up to page 49, and stops
	 * early on an empty page. On the first user that has a status and whose screen name matches a
	 * fixed name (ignoring case), it records selectedUser and checks whether
	 * CommonMethods.myScreenName follows that user. It then posts what 3 / arg1 1, with arg2 1 if
	 * already following. Returns true only after posting that message; returns false when no match
	 * is found or on any exception, and the caller then reports.
	 */
	public boolean searchUser() {
		try {
			ResponseList<User> list;
			int i = 1;
			do {
				list = mTwitter.searchUsers("Ybrant Digital", i);
				for (User localuser : list) {
					if (localuser.getStatus() != null) {
						System.out.println("@" + localuser.getScreenName()
								+ " - " + localuser.getStatus().getText());
						if (localuser.getScreenName().equalsIgnoreCase(
								"Ybrantdigital")) {
							selectedUser = localuser;
							final int what = 3;
							final Relationship re = mTwitter.showFriendship(CommonMethods.myScreenName, localuser.getScreenName());
							if(!re.isSourceFollowingTarget()){
								mHandler.sendMessage(mHandler.obtainMessage(what, 1, 0));
								return true;
							}
							mHandler.sendMessage(mHandler.obtainMessage(what, 1, 1));

							return true;
						}
					} else {
						System.out.println("@" + localuser.getScreenName());
					}

				}
				i++;
			} while (list.size() != 0 && i < 50);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * On success posts what 3 / arg1 2; on an exception, what 1 with the failure.
	 */
	public void followUser(final User user) {
		mProgressDlg.setMessage("Following " + user.getScreenName());
		mProgressDlg.show();

		new Thread() {
			@Override
			public void run() {

				try {
					// Reloads the client from the stored token so the follow request is signed
					// with the current access token.
					configureSavedCredentails();
					mTwitter.createFriendship(user.getScreenName());
					final int what = 3;
					mHandler.sendMessage(mHandler.obtainMessage(what, 2, 0));
				} catch (Exception e) {
					e.printStackTrace();
					// arg1 3 falls through to the obj branch of the handler, so this text reaches
					// mListener.onError.
					mHandler.sendMessage(mHandler.obtainMessage(1, 3, 0, "Error following " + user.getScreenName()));
				}

			}
		}.start();
	}

	/**
	 * Downloads the configured share image, attaches it, posts the status, then reports what 3 /
	 * arg1 3; on an exception, what 1 with the failure.
	 */
	public void TweetMsg(final String Msg) {
		mProgressDlg.setMessage("Tweeting " + Msg);
		mProgressDlg.show();

		new Thread() {
			@Override
			public void run() {

				try {
					configureSavedCredentails();
					StatusUpdate status = new StatusUpdate(Msg);
					// Downloads the configured share image into casted_image, the file that
					// setMedia then attaches.
					String_to_File(LiveSportsApplication.configResponse.response.settings.shareTheMomentDefaultImage);
					status.setMedia(casted_image);
					mTwitter.updateStatus(status);
					final int what = 3;
					mHandler.sendMessage(mHandler.obtainMessage(what, 3, 0));
				} catch (Exception e) {
					e.printStackTrace();
					// As in followUser, arg1 3 sends this text to mListener.onError.
					mHandler.sendMessage(mHandler.obtainMessage(1, 3, 0, "Error tweeting"));
				}

			}
		}.start();

	}

	/**
	 * Deletes and recreates a fixed file at the external storage root, then streams the body of an
	 * HTTP GET for img_url into it, keeping the file in casted_image. Any exception is printed,
	 * and the file reference is still returned, possibly empty or partly written.
	 */
	public File String_to_File(String img_url) {
		String name = "attachment.jpg";
		try {
			File rootSdDirectory = Environment.getExternalStorageDirectory();
			casted_image = new File(rootSdDirectory, name);
			if (casted_image.exists()) {
				casted_image.delete();
			}

			casted_image.createNewFile();
			FileOutputStream fos = new FileOutputStream(casted_image);

			/*
			 * Downloading the file to the sdcard
			 */

			URL url = new URL(img_url);

			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);

			// connect
			urlConnection.connect();

			InputStream inputStream = urlConnection.getInputStream();

			// copy the response into the file in 1 KB chunks
			byte[] buffer = new byte[1024];
			int bufferLength = 0;

			// read returns -1 at end of stream, which ends the copy.
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fos.write(buffer, 0, bufferLength);
			}

			fos.close();
		} catch (Exception e) {
			System.out.print(e);
		}
		return casted_image;
	}

	/**
	 * Takes the callback URL that the login dialog reached. The verifier is parsed on the calling
	 * thread. The worker exchanges it for an access token, stores that token globally, rebuilds
	 * the client, and records the signed-in screen name that searchUser needs for its friendship
	 * check.
	 */
	public void processToken(final String callbackUrl) {
		mProgressDlg.setMessage("Finalizing ...");
		mProgressDlg.show();
		final String verifier = getVerifier(callbackUrl);
		new Thread() {
			@Override
			public void run() {
				int what = 1;
				try {
					mHttpOauthprovider.retrieveAccessToken(mHttpOauthConsumer,
							verifier);
					CommonMethods.mAccessToken = new AccessToken(mHttpOauthConsumer.getToken(),
							mHttpOauthConsumer.getTokenSecret());

					configureSavedCredentails();
					User user = mTwitter.verifyCredentials();

					CommonMethods.myScreenName = user.getScreenName();

					// Failures after this point are no longer reported as errors. If searchUser
					// finds nothing, what 0 / arg1 2 reaches mListener.onComplete. An exception
					// before this line reports "Error getting access token".
					what = 0;

					if (searchUser()) {
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendMessage(mHandler.obtainMessage(what, 2, 0));
			}
		}.start();
	}

	/**
	 * Replaces every "twitterapp" with "https" so that URL can parse the string, then scans the
	 * query's name=value pairs for the OAuth verifier name, URL-decoding both sides. For example,
	 * "?oauth_token=a&oauth_verifier=b%3D" yields "b=". Returns empty when no verifier is found or
	 * the URL is malformed.
	 */
	private String getVerifier(String callbackUrl) {
		String verifier = "";
			callbackUrl = callbackUrl.replace("twitterapp", "https");
			try {
				URL url = new URL(callbackUrl);
				String query = url.getQuery();

				String array[] = query.split("&");

				for (String parameter : array) {
					String v[] = parameter.split("=");
					if (URLDecoder.decode(v[0]).equals(
							oauth.signpost.OAuth.OAUTH_VERIFIER)) {
						verifier = URLDecoder.decode(v[1]);
						break;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		
		return verifier;
	}

	/**
	 * Opens the sign-in page in a TwitterDialog. The dialog's completion value goes to
	 * processToken as the callback URL, and a dialog error reaches mListener as a fixed message.
	 */
	private void showLoginDialog(String url) {
		final TwDialogListener listener = new TwDialogListener() {
			@Override
			public void onComplete(String value) {
				processToken(value);
			}

			@Override
			public void onError(String value) {
				mListener.onError("Failed opening authorization page");
			}
		};

		new TwitterDialog(context, url, listener).show();
	}
}
