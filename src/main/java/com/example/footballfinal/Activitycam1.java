/*
 * Runs a full-screen portrait camera screen. It opens a front-facing camera, or the default camera
 * if there is none, and shows the preview on a SurfaceView. The capture button takes one JPEG
 * picture. The JPEG callback rotates the photo, paints a stand image over it and saves the result
 * as temp.jpg in a folder on external storage. The stand image is chosen from SimpleExample.player
 * and the SelectPlayer flags, and the screen then moves on to Newact. The SurfaceHolder callbacks
 * own the camera: surfaceCreated opens it, surfaceChanged starts the preview and surfaceDestroyed
 * releases it. surfaceChanged, surfaceDestroyed and the capture button skip their work while the
 * camera is null, which is the case when opening failed. Sizes are scaled from a 480x800 design to
 * the real display.
 */
package com.example.footballfinal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import at.technikum.mti.fancycoverflow.samples.example.SimpleExample;

import com.prisario.livsportsphone.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Activitycam1 extends Activity implements SurfaceHolder.Callback {
	
	Bitmap rotatedBMP;
	
	/**
	 * Set only in surfaceCreated and cleared in surfaceDestroyed; it stays null while no camera is
	 * open or when opening failed.
	 */
	private Camera camera = null; 
	private SurfaceView  cameraSurfaceView = null;
	private SurfaceHolder cameraSurfaceHolder = null;
	/**
	 * True while a preview is running, so surfaceChanged can stop it before attaching the surface
	 * again.
	 */
	private boolean previewing = false;
	private Display display = null;
	private LayoutInflater layoutInflater = null;
	private View cameraViewControl = null;
	private android.widget.LinearLayout.LayoutParams layoutParamsControl = null;
	private Button btnCapture = null;
	
	private static int wid=0;
	private static int hgt=0;
	static boolean newdisplay = false;
	FrameLayout.LayoutParams params2,params3,params4,params5;
	ImageView bar;
	Button b2,b3,b4; 
	Drawable drawable; 
	/**
	 * Set by surfaceCreated: front when a front-facing camera was opened, back when it fell back
	 * to the default camera. Together they pick the rotation and the overlay placement of the
	 * saved photo.
	 */
	boolean front =false, back=false;
	/**
	 * Ratios of the display size to a 480x800 design; for example, a 720x1280 display gives scaleX
	 * 1.5 and scaleY 1.6.
	 */
	float scaleX,scaleY;
	int height;
	/**
	 * Static so the JPEG callback can reach the dialog that the capture button shows.
	 */
	private static ProgressDialog mProgressDialog;
	boolean stop_cam =false;
	Bitmap bottomImage;
	
	/**
	 * The shutter and raw callbacks do nothing; all the work happens in the JPEG callback below.
	 */
	Camera.ShutterCallback cameraShutterCallback =  new Camera.ShutterCallback(){
	  
	  public void onShutter() {
	   
	  }};
	  
	  Camera.PictureCallback cameraPictureCallbackRaw =  new Camera.PictureCallback(){
	  
	  public void onPictureTaken(byte[] data, Camera camera) {
	   
	  }};
	 
	 
	  /**
	   * Runs once per takePicture call with the compressed JPEG bytes. Inside it, camera is the
	   * callback's own parameter, which shadows the field of the same name.
	   */
	  Camera.PictureCallback cameraPictureCallbackJpeg =  new Camera.PictureCallback(){
	  
	  public void onPictureTaken(byte[] data, Camera camera) {
	   
		  try {
			  		// Every capture writes to the same path, temp.jpg in "Vampire Photos" under
			  		// the external storage root; mkdirs does nothing when the folder already
			  		// exists.
			  		File path = new File(Environment.getExternalStorageDirectory()+"/Vampire Photos/");
						path.mkdirs();
						File file = new File(path,"temp.jpg");
						// Exactly one of the two branches below runs. If temp.jpg was absent, the
						// first branch starts Newact, and the second test still finds no file. If
						// it existed, the second branch deletes it and starts Newact. finish()
						// only schedules the end of the activity, so the code after these branches
						// still decodes and writes the new photo.
						if(!file.exists())
						{
							mProgressDialog.dismiss();
							file = new File(path,"temp.jpg");
							Intent i = new Intent(context, Newact.class);
							Activitycam1.this.startActivity(i);
							Activitycam1.this.finish();
						}
						if(file.exists()){
							file.delete();
							file = new File(path,"temp.jpg");
							Intent i = new Intent( context, Newact.class);
							Activitycam1.this.startActivity(i);
							Activitycam1.this.finish();
						             
						} 
					
					// If decoding returns null, the else branch writes the camera's bytes
					// unchanged, with no rotation or overlay.
					Bitmap bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
					if(bmp!=null){
						int w = bmp.getWidth();
						int h = bmp.getHeight();
						Matrix mtx = new Matrix();
						
						// A 90 or 270 degree turn swaps width and height, so a 640x480 capture
						// becomes a 480x640 bitmap. For the front camera, preScale puts the
						// vertical flip before the rotation, so the image is mirrored first and
						// then turned.
						if(back)
							mtx.postRotate(90);
						if(front)
						{
							mtx.preScale(1, -1);
							mtx.postRotate(270);
						}
						Bitmap rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true); // rotating bitmap
						// The canvas draws straight into rotatedBMP, so the overlay drawn below
						// ends up in the bitmap that is compressed and saved.
						Canvas canvas = new Canvas(rotatedBMP);
						
						// The same selection is made in onCreate, so the saved overlay matches the
						// one shown during preview. If player is outside 0..4 or neither player flag is
						// set, bottomImage keeps the value it already had.
						if(SimpleExample.player==0)
						{
							if(SelectPlayer.checked1)
							 bottomImage = BitmapFactory.decodeResource(getResources(),R.drawable.stand1) ;
							if(SelectPlayer.checked2)
								bottomImage = BitmapFactory.decodeResource(getResources(),R.drawable.stand01) ;

						}
						if(SimpleExample.player==1)
						{
							if(SelectPlayer.checked1)
						     bottomImage = BitmapFactory.decodeResource(getResources(),R.drawable.stand2) ;
							if(SelectPlayer.checked2)
							     bottomImage = BitmapFactory.decodeResource(getResources(),R.drawable.stand02) ;

							
						}
						
						if(SimpleExample.player==2)
						{
							if(SelectPlayer.checked1)
						     bottomImage = BitmapFactory.decodeResource(getResources(),R.drawable.stand3) ;
							if(SelectPlayer.checked2)
							     bottomImage = BitmapFactory.decodeResource(getResources(),R.drawable.stand03) ;

							
						}
						if(SimpleExample.player==3)
						{
							if(SelectPlayer.checked1)
						     bottomImage = BitmapFactory.decodeResource(getResources(),R.drawable.stand4) ;
							if(SelectPlayer.checked2)
							     bottomImage = BitmapFactory.decodeResource(getResources(),R.drawable.stand04) ;

							
						}
						if(SimpleExample.player==4)
						{
							if(SelectPlayer.checked1)
						     bottomImage = BitmapFactory.decodeResource(getResources(),R.drawable.stand5) ;
							if(SelectPlayer.checked2)
							     bottomImage = BitmapFactory.decodeResource(getResources(),R.drawable.stand05) ;

							
						}
						
						// The overlay becomes the background of a LinearLayout that is not
						// attached to any window. Once layout() gives the view its bounds, draw()
						// stretches the background to that size onto the canvas.
						Drawable drawable1 = new BitmapDrawable(bottomImage);
						
						LinearLayout l = new LinearLayout(context);
						l.setBackgroundDrawable(drawable1);
						
						// draw the overlay image on top of the captured photo
						if(back)
							{
								// Back camera: the view has exactly the photo's size, so the
								// overlay covers the whole photo.
								l.layout(0, 0, rotatedBMP.getWidth(), rotatedBMP.getHeight());	
							}
						else
						{
						
							// Front camera: the top is negative, so the view is 300*scaleX pixels
							// taller than the photo. For example, scaleX 1.5 gives top -450 and a
							// view height equal to the photo height plus 450.
							float new_y = -300 * scaleX;
							int l_t= (int)new_y;
							l.layout(0, l_t, rotatedBMP.getWidth(), rotatedBMP.getHeight());
							Log.d("devlog", "overlay_check"+l.getTop()+"=="+new_y+"====="+l_t);

						}
						
						l.draw(canvas);
						
						// Re-encodes the photo in memory at JPEG quality 80, then writes those
						// bytes to temp.jpg.
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						rotatedBMP.compress(Bitmap.CompressFormat.JPEG, 80, stream);
						byte[] byteArray = stream.toByteArray();
						FileOutputStream outStream = new FileOutputStream(file);
						outStream.write(byteArray);
						outStream.close();
					}
					else{
						FileOutputStream outStream = new FileOutputStream(file);
						outStream.write(data);
						outStream.close();
					}
				
				// takePicture stops the preview, so it is restarted here; an exception in the try
				// block skips this restart.
				camera.startPreview();
				drawable = null;
				rotatedBMP = null;
				} catch (FileNotFoundException e) {
				e.printStackTrace();
				} catch (IOException e) {
				e.printStackTrace();
				}
	  }
	 };

	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait, matching the 90-degree preview rotation set in surfaceCreated.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		stop_cam=false;
		
		this.display = this.getWindowManager().getDefaultDisplay();
		wid = this.display.getWidth();
		hgt = this.display.getHeight();
		
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// requestWindowFeature has to run before setContentView; Android throws if content has
		// already been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
		WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_activitycam1);
		 // With scaleY 1.6, the stand image below gets a top margin of 240 px.
		 scaleX = getWindowManager().getDefaultDisplay().getWidth() / (float)480;
		 scaleY = getWindowManager().getDefaultDisplay().getHeight() / (float)800;
		 
		
		 // Application context, kept for the JPEG callback, which builds the Newact intent and the
		 // overlay LinearLayout from it.
		 context = getApplicationContext();
		 standImage=(ImageView)findViewById(R.id.imgVampire);
			params4 = (FrameLayout.LayoutParams)standImage.getLayoutParams();
			
			params4.topMargin=(int) (scaleY*150);
			standImage.setLayoutParams(params4);
		

		
		// This is the same choice the JPEG callback makes. When both checked1 and checked2 are
		// true, checked2 wins because it is applied last. A player value outside 0..4 keeps the
		// image set in the layout.
		if(SimpleExample.player==0)
		{
			if(SelectPlayer.checked1)
		standImage.setImageResource(R.drawable.stand1);
			if(SelectPlayer.checked2)
				standImage.setImageResource(R.drawable.stand01);
		}
		
		if(SimpleExample.player==1)
		{
			if(SelectPlayer.checked1)
		standImage.setImageResource(R.drawable.stand2);
			if(SelectPlayer.checked2)
				standImage.setImageResource(R.drawable.stand02);
			
			
		}
		
		if(SimpleExample.player==2)
		{
			if(SelectPlayer.checked1)
		standImage.setImageResource(R.drawable.stand3);
			if(SelectPlayer.checked2)
				standImage.setImageResource(R.drawable.stand03);
			
		}
		
		if(SimpleExample.player==3)
		{
			if(SelectPlayer.checked1)
		standImage.setImageResource(R.drawable.stand4);
			if(SelectPlayer.checked2)
				standImage.setImageResource(R.drawable.stand04);
			
		}
		
		if(SimpleExample.player==4)
		{
			if(SelectPlayer.checked1)
		standImage.setImageResource(R.drawable.stand5);
			if(SelectPlayer.checked2)
				standImage.setImageResource(R.drawable.stand05);
			
		}
		
		
		
		cameraSurfaceView =  (SurfaceView)findViewById(R.id.cameraSurfaceView);
		cameraSurfaceHolder = cameraSurfaceView.getHolder();
		
		// This activity receives surfaceCreated, surfaceChanged and surfaceDestroyed, which open,
		// preview and release the camera.
		cameraSurfaceHolder.addCallback(this); 
		// Push buffers are what older Android versions need for a camera preview surface; newer
		// versions ignore this setting.
		cameraSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		// Inflated with this screen, so the buttons' android:onClick methods are found here.
		this.layoutInflater = LayoutInflater.from(this);
		layoutParamsControl  = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT,android.widget.LinearLayout.LayoutParams.FILL_PARENT);
		cameraViewControl = layoutInflater.inflate(R.layout.cambutton, null);
		addContentView(cameraViewControl,layoutParamsControl);
		 btnCapture = (Button) findViewById(R.id.btnCapture);
		 
		 params3 = (FrameLayout.LayoutParams)btnCapture.getLayoutParams();
			// At scale 1.5 x 1.6 the button lands at left 300 and top 1136, with a size of
			// 127x152.
			params3.leftMargin =(int) (scaleX * 200);
			params3.topMargin = (int)(scaleY * 710);
			params3.width=(int) (scaleX * 85);
			params3.height=(int) (scaleY * 95);
			height = params3.height;
			btnCapture.setLayoutParams(params3);
			
			
			btnCapture.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Blocks a second takePicture while a capture is in progress. stop_cam is
					// reset only in onCreate, so this screen captures at most once. Without an
					// open camera there is nothing to capture.
					if (!stop_cam && camera != null) {
						stop_cam = true;
						// Built from the button's context, which is this activity, because a
						// dialog needs an activity window to attach to.
						mProgressDialog = new ProgressDialog(v.getContext());
						mProgressDialog.setCancelable(false);
						mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mProgressDialog.setMessage("Processing Image\nPlease Wait.....");
						mProgressDialog.show();
					   /* save image when picture is taken */
					   camera.takePicture(cameraShutterCallback, cameraPictureCallbackRaw,
					   cameraPictureCallbackJpeg);
				}
			}});
			
			b2 =(Button)findViewById(R.id.button2);
			params2 = (FrameLayout.LayoutParams)b2.getLayoutParams();
			params2.leftMargin =(int) (scaleX * 1);
			params2.topMargin = (int)(scaleY * 710);
			params2.width=(int) (scaleY * 95);
			params2.height=(int) (scaleY * 90);
			b2.setLayoutParams(params2);
			
			
		     bar=(ImageView)findViewById(R.id.imgVampire1);
		     // params3 now refers to the bar's parameters; the capture button keeps the parameters
		     // already applied to it.
		     params3 = (FrameLayout.LayoutParams)bar.getLayoutParams();
		     	params3.topMargin = (int)(scaleY * 700);
		     	params3.width = (int)(scaleX * 480);
				params3.height=(int) (scaleY * 100);
				bar.setLayoutParams(params3);
	}
	ImageView standImage;
	Context context;
@Override
public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
// stop a running preview before restarting it; there is none when the camera failed to open
if(camera==null)
   return;

if(previewing){
   camera.stopPreview();
   previewing = false;
}

  try {
      camera.setPreviewDisplay(cameraSurfaceHolder);
      camera.startPreview();
      previewing = true;
  } catch (IOException e) {
      e.printStackTrace();
  }

 }
private void previewCamera()
 {
	try 
	{
		camera.setPreviewDisplay(cameraSurfaceHolder);
        camera.startPreview();
        previewing = true;
	}
	catch(Exception e)
	{
		
	}
 }

@SuppressLint("NewApi")
@Override
public void surfaceCreated(SurfaceHolder holder) {

	
try{
 Camera.CameraInfo info = new Camera.CameraInfo();
 // Each front-facing camera found is opened and front is set, so a front camera is used whenever
 // one exists.
 for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
     Camera.getCameraInfo(i, info);
     if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
         camera = Camera.open(i);
		front=true;

     }
 }
 // No front camera was opened, so the code falls back to Camera.open(), which opens the first
 // back-facing camera.
 if(camera==null)
 {
 back=true;
front=false;
 camera  = Camera.open();

 }
	 // Turns only the on-screen preview to suit portrait; the JPEG bytes are not rotated by this
	 // call, so the picture callback rotates them itself.
	 camera.setDisplayOrientation(90); //rotate preview

 
}catch(RuntimeException e)
	{
		// Camera.open throws a RuntimeException when the camera is busy or unavailable; camera
		// then stays null, and the capture button does nothing.
		Toast.makeText(getApplicationContext(), "Device camera is not working properly, please try after sometime.", Toast.LENGTH_LONG).show();
			
	}
 }
@Override
public void surfaceDestroyed(SurfaceHolder holder) {
  // The camera is released so other apps can use it. Setting camera to null lets the next
  // surfaceCreated reopen it through the null check. A camera that failed to open is not there.
  if(camera==null)
	  return;
  camera.stopPreview();
	camera.release();
	camera = null;
	
	previewing = false;
  
}


/**
 * next, next1 and changecamera have the public void method(View) form that android:onClick needs.
 * All three start Newact and finish this screen.
 */
public void next(View view)
{
	Intent i = new Intent(this,Newact.class);
	startActivity(i);
	finish();
}
public void next1(View view)
{
	Intent i = new Intent(this,Newact.class);
	startActivity(i);
	finish();
}

/**
 * Returns to SelectGear and finishes this screen.
 */
public void back(View view)
{
	Intent i =new Intent(this,SelectGear.class);
	startActivity(i);
	finish();
}
public void changecamera(View v)
{
	Intent i = new Intent(this,Newact.class);
	startActivity(i);
	finish();
}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_activitycam1, menu);
		return true;
	}
	@Override
	public void onBackPressed(){
		// Killing the process as well clears every static field, such as SimpleExample.player and
		// the SelectPlayer flags, so the next launch starts fresh.
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		
	}
	
}
