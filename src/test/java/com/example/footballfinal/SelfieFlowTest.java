/*
 * Robolectric tests that walk the selfie screens by clicking buttons, building each next activity
 * from the intent the previous one started. They check the values the screens pass on through
 * static fields and the files written under external storage. The first test goes from the start
 * screen to the share intent. The second replaces the camera with one that cannot open and checks
 * that the screen reports it and can still be left.
 */
package com.example.footballfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import at.technikum.mti.fancycoverflow.samples.example.SimpleExample;

import com.prisario.livsportsphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SelfieFlowTest {

	/** The screen that the given one started, built from the intent it started. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Fails the test if another screen was started; when none was started, the null intent
		// throws NullPointerException here.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the started intent gives the new screen the previous one's extras, and
		// setup runs it through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void takesASelfieWithThePickedPlayerAndSharesIt() {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		start.findViewById(R.id.selfie_start_btn).performClick();
		SimpleExample players = next(start, SimpleExample.class);
		players.findViewById(R.id.selfie_player2).performClick();
		// The picked player is kept in a static field, and the second player button gives 2.
		assertEquals(2, SimpleExample.player);
		SelectPlayer looks = next(players, SelectPlayer.class);
		looks.findViewById(R.id.selfie_look2).performClick();
		SelectGear gear = next(looks, SelectGear.class);
		// The second look shows the face03 drawable as the profile picture's background on the
		// gear screen.
		assertEquals(R.drawable.face03, shadowOf(gear.findViewById(R.id.ProfilePicIV).getBackground()).getCreatedFromResId());
		gear.findViewById(R.id.button3).performClick();

		Activitycam1 camera = next(gear, Activitycam1.class);
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.cameraSurfaceView);
		// Robolectric's fake surface holder creates no surface on its own, so the test calls each
		// registered callback to let the camera screen start its preview.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		camera.findViewById(R.id.btnCapture).performClick();
		// The capture must have written the photo before performClick returns, with no looper run
		// in between.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Vampire Photos/temp.jpg").exists());

		Newact photo = next(camera, Newact.class);
		photo.findViewById(R.id.selfie_new_brighter).performClick();
		photo.findViewById(R.id.selfie_new_next).performClick();
		Faceact face = next(photo, Faceact.class);
		assertNotNull(Faceact.fbbitmap);
		// The photo screen's bitmap reaches the face screen as the very same object, through
		// static fields.
		assertSame(Newact.newBitMap, Faceact.fbbitmap);
		face.findViewById(R.id.button1).performClick();

		Share1 share = next(face, Share1.class);
		share.findViewById(R.id.selfie_share_btn).performClick();
		// The share button starts a chooser, and the ACTION_SEND intent is read from its
		// EXTRA_INTENT.
		Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Vampire Photos/share.jpg")),
				sent.getParcelableExtra(Intent.EXTRA_STREAM));
		// The shared text is the mbm_share_url string resource.
		assertEquals(share.getString(R.string.mbm_share_url), sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** A camera that another app holds: opening it fails as Android's does. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		/**
		 * Both open overloads are shadowed, so the camera screen fails whichever one it calls.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}

		@Implementation
		protected static Camera open(int cameraId) {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void busyCameraIsToldAndTheScreenCanBeLeft() {
		// Starts directly at the gear screen, since only the camera part of the flow is under
		// test.
		SelectGear gear = Robolectric.buildActivity(SelectGear.class).setup().get();
		gear.findViewById(R.id.button3).performClick();
		Activitycam1 camera = next(gear, Activitycam1.class);
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.cameraSurfaceView);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
			// surfaceChanged with a 480 by 800 size follows creation, so preview sizing also runs
			// without a camera.
			callback.surfaceChanged(surface.getHolder(), 0, 480, 800);
		}
		// The failure is shown to the user as this toast.
		assertEquals("Device camera is not working properly, please try after sometime.", ShadowToast.getTextOfLatestToast());
		// Capturing with no open camera must not crash.
		camera.findViewById(R.id.btnCapture).performClick();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			// Destroying the surface must also cope with the missing camera.
			callback.surfaceDestroyed(surface.getHolder());
		}
		// button2 leaves the camera screen for the gear screen.
		camera.findViewById(R.id.button2).performClick();
		assertEquals(SelectGear.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
	}
}
