/*
 * Requests ads from the Videoplaza ad service and plays them in a shared VideoView, sending
 * tracking events and reporting when the ad slot is done. A caller first uses requestSlot, whose
 * listener receives the ad list, then passes that list to playSlot, which walks it with an
 * iterator. Inventory ads and unsupported types are tracked and skipped, and the first standard
 * spot ad is loaded into the view. Listeners set on the VideoView start playback once the ad is
 * prepared, and report completion, errors or a blocked start to the slot listener. The flags
 * mShouldStart and mIsPlayAd decide whether a prepared ad may start.
 */
package com.vf.fifa.views;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.VideoView;

import java.util.Iterator;
import java.util.List;

import se.videoplaza.kit.adrequestor.AdRequestor;
import se.videoplaza.kit.adrequestor.AdRequestorSettings;
import se.videoplaza.kit.adrequestor.ContentMetadata;
import se.videoplaza.kit.adrequestor.RequestSettings;
import se.videoplaza.kit.model.Ad;
import se.videoplaza.kit.model.Creative;
import se.videoplaza.kit.model.LinearCreative;
import se.videoplaza.kit.model.MediaFile;
import se.videoplaza.kit.tracker.Tracker;

public class AdPlayer {
	
	/**
	 * Device container names set on the ad requestor settings; getDeviceType picks one from the
	 * screen size.
	 */
	private static final String MOBILE = "android_mobile";
	
	private static final String TABLET = "android_tablet";
	
	private Context mCtx;
	
	private AdRequestor mAdRequestor;
	
	private Tracker mTracker;
	
	private VideoView mVideoview;
	
	/**
	 * Position within the slot's ad list; each playAd call consumes entries until it reaches a
	 * standard spot ad or the end of the list.
	 */
	private Iterator<Ad> mAdIterator; 
	
	private AdSlotCompletedListener mAdSlotCompletedListener;
	
	private String mClickThroughUri;

	/**
	 * Creative of the current spot ad, used for start, complete and error tracking and exposed
	 * through getCreative.
	 */
	private LinearCreative mCreative;

	/**
	 * Cleared by stopPlayer, so an ad that finishes preparing afterwards reports slot completion
	 * instead of starting; playSlot sets it again.
	 */
	private boolean mShouldStart = true;

	/**
	 * Cleared by pauseAdPlayer; while it is false, a prepared ad neither starts nor reports
	 * completion.
	 */
	private boolean mIsPlayAd = true;
	
	/**
	 * True from the start of playback until completion or error; returned by getAdPlayerStatus.
	 */
	private boolean mIsAdPlaying = false;
	
	// this is for updating the progress bar during buffering of ad
	private DeviceMediaController mDeviceMediaController = null;
	
	/**
	 * Ad of the current spot, tracked as an impression when its playback starts.
	 */
	private Ad mAd;

	private AdPlayer() {
	}

	public AdPlayer(VideoView videoView, String vpHost, Context ctx, DeviceMediaController listener) {
		
		// mCtx must be set before getDeviceType runs, because that method reads it.
		mCtx = ctx;
		
		String deviceContainer = getDeviceType();
		
		mVideoview = videoView;
		
		AdRequestorSettings adRequestorSettings = new AdRequestorSettings();
		
		adRequestorSettings.setDeviceContainer(deviceContainer);
		
		mAdRequestor = new AdRequestor(vpHost, adRequestorSettings);
		
		mTracker = new Tracker();
		
		mDeviceMediaController = listener;
	}
	
	
	public static boolean isTablet(Context ctx) {
        // Keeps only the screen size bits of the layout configuration.
        int size = (ctx.getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK;
        
        // SCREENLAYOUT_SIZE_LARGE (3) = 7" tablets, SCREENLAYOUT_SIZE_XLARGE (4) = 10' tablets, SCREENLAYOUT_SIZE_NORMAL (2) = smaller devices.
        if(size == Configuration.SCREENLAYOUT_SIZE_LARGE) return isHoneyCombAndAbove();
        else if(size == Configuration.SCREENLAYOUT_SIZE_XLARGE) return true;
        else return false;
    }
	
	public static boolean isHoneyCombAndAbove() {
		int version = android.os.Build.VERSION.SDK_INT;
		
		// Honeycomb is API level 11, so a large screen counts as a tablet only from that release
		// on.
		return version >= android.os.Build.VERSION_CODES.HONEYCOMB ? true : false;
	}
	
	private String getDeviceType(){
		return isTablet(mCtx)?TABLET:MOBILE;
	}
	
	public void requestSlot(ContentMetadata contentMetadata, RequestSettings requestSettings, final AdsRequestListener listener){
		Log.v("In request slot method", "In request slot");
		// Ads arrive asynchronously in onComplete, which passes the list unchanged to the caller's
		// listener.
		mAdRequestor.requestAds(contentMetadata, requestSettings, new AdRequestor.AdRequestListener() {
			
			@Override
			public void onComplete(List<Ad> adsList) {
				Log.v("In ad fetch complete", adsList.toString());
				listener.onRequestSuccess(adsList);
			}
		});
	}
	
	/**
	 * This replaces any previous iterator and listener, and lets its ads start again after an
	 * earlier stopPlayer. An empty list completes the slot at once.
	 */
	public void playSlot(List<Ad> adsList, final AdSlotCompletedListener adSlotCompleteListener){
		mAdIterator = adsList.iterator();
		mAdSlotCompletedListener = adSlotCompleteListener;
		mShouldStart = true;
		playAd();
	}
	
	/**
	 * Takes the next ad. A standard spot ad is played and ends this call, while inventory ads are
	 * tracked as impressions and other types as not supported, then skipped by recursing to the
	 * next ad. When the iterator is exhausted, the slot listener is told the slot is complete. A
	 * null entry ends the call without completing the slot.
	 */
	private void playAd(){
		if(mAdIterator!=null && mAdIterator.hasNext()){
			Ad ad = mAdIterator.next();
			if(ad!=null){
				if(ad.getType().equals("spot_standard")){
					mAd = ad;
					playStandardSpotAd(ad);
				}else if(ad.getType().equals("inventory")){
					if(mTracker!=null){
						mTracker.track(ad, "impression");
					}
					playAd();
				}else{
					if(mTracker!=null){
						mTracker.track(ad, "adTypeNotSupported");
					}
					playAd();
				}
				
			}
		}else if(mAdSlotCompletedListener!=null){
			mAdSlotCompletedListener.onComplete();
		}
		
	}
	
    private void playStandardSpotAd(Ad ad) {
        List<Creative> creativList = ad.getCreatives();
        if (creativList != null && creativList.size() > 0) {
            // Only Single Creative per ad is supported
            mCreative = (LinearCreative) creativList.get(0);
            
            mClickThroughUri = mCreative.getClickThroughUri();
            MediaFile mediaFileToBePlayd = null;
            List<MediaFile> mediaFileList = mCreative.getMediaFiles();
            if (mediaFileList != null && mediaFileList.size() > 0) {
            	boolean isMediaFileSelectd = false;
            	// Picks the first file no wider than the view and falls back to the first file;
            	// for a 640-pixel view and files 1280, 480 and 320 wide, the 480 file is chosen.
            	for(MediaFile mediaFile:mediaFileList){
            		if(mediaFile.getWidth()<=mVideoview.getWidth()){
            			mediaFileToBePlayd = mediaFile;
            			isMediaFileSelectd = true;
            			break;
            		}
            	}
            	if(!isMediaFileSelectd){
            		mediaFileToBePlayd = mCreative.getMediaFiles().get(0);
            	}
                Uri adUri = Uri.parse(mediaFileToBePlayd.getUri());
                if(adUri!=null){
                	// Setting the URI starts preparation, and the listeners attached below handle
                	// the prepared, completion and error callbacks.
                	mVideoview.setVideoURI(adUri);
                	
                	// show the buffering view
                	mDeviceMediaController.showProgressBar(true);
                    // Starts only when neither stopPlayer nor pauseAdPlayer has blocked it; after
                    // starting, the ad impression and the creative start are tracked.
                    mVideoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer mp) {
							// start the player once it is ready, if it is still allowed to play
							if(mShouldStart){
								if(mIsPlayAd){
									mIsAdPlaying = true;
									// hide the buffering view
									if(mDeviceMediaController!=null){
										mDeviceMediaController.showProgressBar(false);
									}
									
									//Start playing ad
									mVideoview.start();
									mShouldStart = true;
									try{
										if(mTracker!=null && mAd!=null && mCreative!=null){
											mTracker.track(mAd, "impression");
											mTracker.track(mCreative, "start");
										}
									}catch(NullPointerException e){
										e.printStackTrace();
									}
								}
							}else if(mAdSlotCompletedListener!=null){
								mAdSlotCompletedListener.onComplete();
							}
							
						}
					});
                
                    // The end of the spot ad ends the whole slot; this listener does not go on to
                    // later ads in the iterator.
                    mVideoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							mIsAdPlaying = false;
							if(mTracker!=null){
								mTracker.track(mCreative, "complete");
							}
							if(mAdSlotCompletedListener!=null){
								mAdSlotCompletedListener.onComplete();
							}
						}
					});
                    
                    // On error, the main content resumes through the media controller, the
                    // creative is tracked as an invalid asset and the slot completes. Returning
                    // false leaves VideoView to run its own error handling as well.
                    mVideoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							mIsAdPlaying = false;
							if(mDeviceMediaController!=null){
								mDeviceMediaController.resumePlayer();
							}
							
							if(mTracker!=null){
								mTracker.track(mCreative, "invalidAssetUri");
							}
							if(mAdSlotCompletedListener!=null){
								mAdSlotCompletedListener.onComplete();
							}
							
							return false;
						}
					});
                }
            }else{
            	// Without media files, the slot completes without any playback.
            	mIsAdPlaying = false;
            	if(mAdSlotCompletedListener!=null){
					mAdSlotCompletedListener.onComplete();
				}
            }
        } else {
        	// Without creatives, the slot also completes without any playback.
        	mIsAdPlaying = false;
        	if(mAdSlotCompletedListener!=null){
				mAdSlotCompletedListener.onComplete();
			}
		}
    }
    
    
    public String getClickThroughUrl(){
    	return mClickThroughUri;
    }
    
    public Tracker getTracker(){
    	return mTracker;
    }
    
    public LinearCreative getCreative(){
    	return mCreative;
    }
    
    /**
	 * Keeps a prepared ad from starting and stops the current playback
	 */
	public void stopPlayer(){
		mShouldStart = false;
		if(mVideoview!=null){
			// stopPlayback is called only while the ad is playing; an ad still preparing is held
			// back by the cleared flag in onPrepared instead.
			if(mVideoview.isPlaying()){
				mVideoview.stopPlayback();
			}
		}
	}
	
	/**
	 * Keeps a prepared ad from starting
	 */
	public void pauseAdPlayer(){
		mIsPlayAd = false;
	}
	
	/**
	 * Allows a prepared ad to start again
	 */
	public void resumeAdPlayer(){
		mIsPlayAd = true;
	}
	
	public boolean getAdPlayerStatus(){
		return mIsAdPlaying;
	}
	
	public interface AdsRequestListener{
		public void onRequestSuccess(List<Ad> adList);
	}
	
	public interface AdSlotCompletedListener{
		public void onComplete();
	}
	
}
