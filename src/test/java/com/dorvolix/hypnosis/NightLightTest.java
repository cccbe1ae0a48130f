package com.dorvolix.hypnosis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.dorvolix.advertising.AdvertisingActivity;
import com.google.analytics.tracking.android.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

/**
 * Launches NightLight as Android does, one test for each thing that it does.
 */
@RunWith(RobolectricTestRunner.class)
public class NightLightTest {

	@Before
	public void pauseFrames() {
		// The spiral restarts its turn at every end, so frames that run on their own never let the looper idle.
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * Opens the file that launches read gender, age and spiralSpeed from; mode 0 is MODE_PRIVATE.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(LocalAdvertisingActivity.PREFS_NAME, 0);
	}

	private static void idle(long millis) {
		// A frame runs each time the clock moves, so the clock moves in steps.
		for (long step = 0; step < millis; step += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static String log(String tag) {
		// Joins every message under the tag, one per line, so a test can search all calls with
		// contains.
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			all.append(item.msg).append('\n');
		}
		return all.toString();
	}

	private static int adCalls(String method) {
		// n matches give n+1 pieces, and limit -1 keeps a trailing empty piece, so "a X" split on
		// X counts 1, not 0.
		return log(AdvertisingActivity.TAG).split(method, -1).length - 1;
	}

	@Test
	public void launchKeepsScreenOnAndTurnsRedSpiralOnCyan() {
		NightLight app = Robolectric.buildActivity(NightLight.class).setup().get();

		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ImageView spiral = app.findViewById(1234567890);
		assertSame(app.findViewById(R.id.nightLightLayout), spiral.getParent());
		assertEquals(R.drawable.spiral, shadowOf(spiral.getDrawable()).getCreatedFromResId());
		assertEquals(Color.CYAN, ((ColorDrawable) ((View) spiral.getParent()).getBackground()).getColor());
		assertTrue(spiral.getAnimation() instanceof RotateAnimation);
		assertTrue(log(Tracker.TAG).contains("view Nightlight"));
		// With nothing saved, the first request carries an empty gender and age -1.
		assertTrue(log(AdvertisingActivity.TAG).contains("gender= age=-1"));

		prefs().edit().putString("gender", "f").putInt("age", 30).commit();
		// A second launch in the same application reads the values just committed.
		Robolectric.buildActivity(NightLight.class).setup();
		assertTrue(log(AdvertisingActivity.TAG).contains("gender=f age=30"));

		assertEquals(View.VISIBLE, app.seekBar.getVisibility());
		// The seek bar is still shown right after launch and is hidden by 5000 ms, along with the
		// buttons.
		idle(5000);
		assertEquals(View.GONE, app.seekBar.getVisibility());
		assertEquals(View.GONE, app.button4.getVisibility());
		assertTrue(spiral.getAnimation().hasStarted());
	}

	@Test
	public void seekBarSetsAndSavesTheTurnSpeed() {
		NightLight app = Robolectric.buildActivity(NightLight.class).setup().get();
		ImageView spiral = app.findViewById(1234567890);
		Animation turn = spiral.getAnimation();
		assertEquals(50, app.seekBar.getProgress());
		// Progress 50 gives a 1100 ms turn, and progress 80 later gives 500 ms.
		assertEquals(1100, turn.getDuration());

		idle(4000);
		// Moving the bar at 4000 ms restarts the hide delay: the bar is still shown 4000 ms after
		// the move and gone 5000 ms after it.
		app.seekBar.setProgress(80);
		assertEquals(80, prefs().getInt("spiralSpeed", 50));
		idle(4000);
		assertEquals(View.VISIBLE, app.seekBar.getVisibility());
		idle(1000);
		assertEquals(View.GONE, app.seekBar.getVisibility());

		// The end of a turn reads the seek bar again and starts the next turn.
		turn.getTransformation(SystemClock.uptimeMillis(), new Transformation());
		// This is one full 1100 ms turn after the first call, so the turn ends and the new
		// duration is read.
		turn.getTransformation(SystemClock.uptimeMillis() + 1100, new Transformation());
		assertEquals(500, turn.getDuration());
		assertSame(turn, spiral.getAnimation());

		NightLight next = Robolectric.buildActivity(NightLight.class).setup().get();
		assertEquals(80, next.seekBar.getProgress());
	}

	@Test
	public void touchShowsControlsAndAnInterstitialAtMostEveryTwoMinutes() {
		NightLight app = Robolectric.buildActivity(NightLight.class).setup().get();
		idle(5000);
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 250, 0);

		assertTrue(app.dispatchTouchEvent(touch));
		assertEquals(View.VISIBLE, app.seekBar.getVisibility());
		assertEquals(View.VISIBLE, app.button1.getVisibility());
		assertEquals(1, adCalls("displayInterstitialAd"));
		// One interstitial is shown, and two requests are logged: the one from launch and one more
		// from the touch.
		assertEquals(2, adCalls("requestInterstitialAd"));

		idle(60000);
		assertEquals(View.GONE, app.seekBar.getVisibility());
		// This touch comes 60 s after the first, so the controls return but no ad is shown.
		app.dispatchTouchEvent(touch);
		assertEquals(View.VISIBLE, app.seekBar.getVisibility());
		assertEquals(1, adCalls("displayInterstitialAd"));

		idle(61000);
		// This touch is 121 s after the first, just past two minutes, so a second ad is shown.
		app.dispatchTouchEvent(touch);
		assertEquals(2, adCalls("displayInterstitialAd"));
	}

	@Test
	public void buttonsChooseTheSpiral() {
		NightLight app = Robolectric.buildActivity(NightLight.class).setup().get();
		ImageView spiral = app.findViewById(1234567890);
		Animation turn = spiral.getAnimation();
		// Ending on button1 makes every click change the image and restores the launch spiral.
		int[] buttons = {R.id.button2, R.id.button3, R.id.button4, R.id.button1};
		int[] spirals = {R.drawable.spiral2, R.drawable.spiral3, R.drawable.spiral4, R.drawable.spiral};
		for (int i = 0; i < buttons.length; i++) {
			assertTrue(app.findViewById(buttons[i]).performClick());
			assertEquals(spirals[i], shadowOf(spiral.getDrawable()).getCreatedFromResId());
		}
		// Choosing a spiral swaps only the image: the view and its running turn stay the same
		// objects.
		assertSame(spiral, app.findViewById(1234567890));
		assertSame(turn, spiral.getAnimation());
	}

	@Test
	public void spiralAndBackgroundFadeToRandomColors() {
		NightLight app = Robolectric.buildActivity(NightLight.class).setup().get();
		View background = app.findViewById(R.id.nightLightLayout);
		idle(16000);
		// The background is still cyan at 16 s and has changed by 20 s.
		assertEquals(Color.CYAN, ((ColorDrawable) background.getBackground()).getColor());
		idle(4000);
		int color = ((ColorDrawable) background.getBackground()).getColor();
		assertNotEquals(Color.CYAN, color);
		assertEquals(255, Color.alpha(color));
		int spiral = ((PorterDuffColorFilter) ((ImageView) app.findViewById(1234567890)).getColorFilter()).getColor();
		assertNotEquals(Color.RED, spiral);
		assertEquals(255, Color.alpha(spiral));
	}

	@Test
	public void leavingReleasesTheWakeLockAndSendsTheSessionLength() {
		ActivityController<NightLight> controller = Robolectric.buildActivity(NightLight.class).setup();
		NightLight app = controller.get();
		controller.pause().stop();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.restart().resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		idle(3000);
		// 3000 ms pass between resume and pause, and the session length appears as the action,
		// label and value of the event.
		controller.pause().stop().destroy();

		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// After destroy, no colour change is left queued on the handler.
		assertFalse(app.colorChangeHandler.hasCallbacks(app.colorChangeRunnable));
		assertTrue(log(Tracker.TAG).contains("event NightLightTime 3000 3000 3000"));
	}
}
