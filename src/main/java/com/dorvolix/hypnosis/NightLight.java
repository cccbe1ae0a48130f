/*
 * Runs a full-screen night light: a spiral spins over a colored background while its tint and the
 * background fade to random colors. onCreate holds a wake lock, builds both Handlers and their
 * Runnables, then draws the spiral, since drawing posts to those handlers. A touch shows a speed
 * seek bar and four spiral buttons, hidden again 5 s after the last touch or drag, and may show an
 * interstitial ad. onDestroy stops the color cycle, frees the wake lock and reports how long the
 * light ran.
 */
package com.dorvolix.hypnosis;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.Random;

@TargetApi(11)
public class NightLight extends LocalAdvertisingActivity {

	private ViewGroup mContainerView;

	private static final String COLOR_1 = "color1";
	private static final String COLOR_2 = "color2";
	public static final String PREFS_NAME = "MyPrefsFile";
	
	//Interstitial ads are shown at most once every two minutes
	long timeOfLastInterstitialAd = System.currentTimeMillis() - 120000;
	
	private PowerManager.WakeLock wl;
	
	ViewGroup newView;
	boolean colorAnimationOn = false;
	SeekBar seekBar;
	int selectedNightlightOption;
	
	int currentSpiralColor;
	int currentBackgroundColor;
	
	public Handler seekBarHandler;
	public Runnable seekBarRunnable;

	int spiralSpeed;
	long startNightLightTime;
	long stopNightLightTime;

	private GoogleAnalytics myGAInstance;
	private Tracker myTracker;

	public Handler colorChangeHandler;
	public Runnable colorChangeRunnable;

	/**
	 * Length of each color fade in ms; startColorAnimation also doubles it, plus 300, for the gap
	 * between fades.
	 */
	int milisBetweenChangingColors = 8000;

	Button button1;
	Button button2;
	Button button3;
	Button button4;

	SharedPreferences settings;
	SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on while the night light is in front; onPause releases it and onResume takes it again.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "tag");
		wl.acquire();
		
		myGAInstance = GoogleAnalytics.getInstance(NightLight.this);
		myTracker = myGAInstance.getTracker("UA-XXXXXXXX-X");
		myTracker.sendView("Nightlight");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.nightlight);

		getWindow().getAttributes().windowAnimations = R.style.NightlightActivityAnimation;
		settings = getSharedPreferences(PREFS_NAME, 0);
		editor =  settings.edit();

		mContainerView = (ViewGroup) findViewById(R.id.nightLightLayout);

		selectedNightlightOption = settings.getInt("selectedNightlightOption", 4);
		startNightLightTime = System.currentTimeMillis();

		seekBar = (SeekBar) findViewById(R.id.seekBar);   
		// The seek bar and buttons start hidden; determineWhichNightlightToDisplay shows them for
		// 5 s once the spiral is up.
		seekBar.setVisibility(View.GONE);

		button1 = (Button) findViewById(R.id.button1);
		button2 =  (Button) findViewById(R.id.button2);
		button3 =  (Button) findViewById(R.id.button3);
		button4 =  (Button) findViewById(R.id.button4);

		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
		button3.setVisibility(View.GONE);
		button4.setVisibility(View.GONE);
		// Both handler setups must come before showSeekBar and showSpiral run and before the post
		// below, as those post to the handlers they create.
		startSeekBarHandler();
		
		requestLocalInterstitialAd();
		
		startColorChangeRunnable();	 
		
		colorChangeHandler.postDelayed(colorChangeRunnable, milisBetweenChangingColors);

		 determineWhichNightlightToDisplay();	 
	}

	public void onStart(Intent intent, int startId)
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Wake locks count acquires by default, so acquiring again while held would need two
		// releases; onCreate has already taken it before the first onResume.
		if (!wl.isHeld())
		{
			wl.acquire();
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if (wl.isHeld())
		{
			wl.release();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Ends the color cycle, which would otherwise go on posting itself.
		colorChangeHandler.removeCallbacks(colorChangeRunnable);

		if ((wl != null) && wl.isHeld())
		{
			try {
				wl.release();
			}
			catch (Exception ex)
			{
				//Releasing the wake lock may fail; nothing to do then
			}
		}
		stopNightLightTime = System.currentTimeMillis();
		// Milliseconds since onCreate, e.g. 90 s on screen gives 90000, sent as action, label and
		// value.
		long totalTime = stopNightLightTime - startNightLightTime;

		myTracker.sendEvent("NightLightTime", Long.toString(totalTime), Long.toString(totalTime), totalTime);

	}

	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		// The field starts 120000 ms before creation time t, so the first touch tests t < now and
		// passes; later touches within two minutes of the last ad skip this block.
		if(timeOfLastInterstitialAd + 120000 < System.currentTimeMillis())
		{
			displayInterstitialAd();

			// Loads the next ad right after showing one so it is ready for the next allowed touch.
			requestLocalInterstitialAd();
			
			timeOfLastInterstitialAd = System.currentTimeMillis();
		}

		// Every touch shows the controls, ad or not; returning true consumes the event.
		showSeekBar();
		return true;
	}

	public void showSeekBar() {
		seekBar.setVisibility(View.VISIBLE);
		button1.setVisibility(View.VISIBLE);
		button2.setVisibility(View.VISIBLE);
		button3.setVisibility(View.VISIBLE);
		button4.setVisibility(View.VISIBLE);

		// The spiral view is added to the layout after these controls, so without bringToFront it
		// would be drawn over them.
		seekBar.bringToFront();
		button1.bringToFront();
		button2.bringToFront();
		button3.bringToFront();
		button4.bringToFront();

		//Hide the controls again after 5 seconds
		seekBarHandler.removeCallbacks(seekBarRunnable);
		seekBarHandler.postDelayed(seekBarRunnable, 5000);
	}

	public void determineWhichNightlightToDisplay() {
		showSpiral();
		// Called after showSpiral so the controls are raised above the newly added spiral.
		showSeekBar();
	}

	public void startSeekBarHandler()
	{
		// Hides the seek bar and all four buttons; posted with a 5 s delay by showSeekBar and the
		// seek bar listener.
		seekBarRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				seekBarHandler.removeCallbacks(seekBarRunnable);
				seekBar.setVisibility(View.GONE);
				button1.setVisibility(View.GONE);
				button2.setVisibility(View.GONE);
				button3.setVisibility(View.GONE);
				button4.setVisibility(View.GONE);
			}
		};
		seekBarHandler = new Handler();
	}
	
	public void showSpiralNew(){
		
	}
	
	
	public void showSpiral() {

		RelativeLayout nightLightLayout = (RelativeLayout) findViewById(R.id.nightLightLayout);

		currentBackgroundColor = Color.CYAN;
		nightLightLayout.setBackgroundColor(currentBackgroundColor);


		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Negative margins stretch the image view 350 px past every edge of the layout, so the
		// spiral is drawn larger than the screen.
		rp.setMargins(-350, -350, -350, -350);

		//seekbar for spiral
		seekBar.setMax(100);
		// Saved speed, 0 to 100 given setMax(100), default 50 when none is stored.
		spiralSpeed = settings.getInt("spiralSpeed", 50);
		seekBar.setProgress(spiralSpeed);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) 
			{
				// Each change is written at once with a synchronous commit and the hide timer is
				// restarted, so the controls stay up while dragging.
				spiralSpeed = progress;
				editor.putInt("spiralSpeed", spiralSpeed);
				editor.commit(); 	
				seekBarHandler.removeCallbacks(seekBarRunnable);
				seekBarHandler.postDelayed(seekBarRunnable, 5000);

			}
		});	

		seekBar.bringToFront();

		ImageView img1 = new ImageView(this);

		img1.setScaleType(ImageView.ScaleType.FIT_CENTER);
		nightLightLayout.addView(img1, rp);
		img1.setImageResource(R.drawable.spiral);
		currentSpiralColor = Color.RED;
		img1.setColorFilter(currentSpiralColor);
		//Fixed id used to find the spiral view later
		img1.setId(1234567890);

		// One full turn about the image's own center; the listener below restarts it after each
		// turn instead of using a repeat count.
		final RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

		// Duration in ms is 2100 - 20 * progress: progress 0 gives 2100 per turn, 50 gives 1100,
		// 100 gives 100.
		LinearInterpolator lin = new LinearInterpolator();
		anim.setInterpolator(lin);
		//Higher seek bar progress gives a faster rotation
		anim.setDuration(2100 - seekBar.getProgress() * 20);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) 
			{  
				// Only the first turn's start launches a fade; the colorChangeHandler loop that
				// fade schedules drives later ones.
				if(!colorAnimationOn)
				{
					startColorAnimation();		
					colorAnimationOn = true;
				}
			}

			// called after animation loop is over
			@Override
			public void onAnimationEnd(Animation arg0) 
			{		

				// Reading the seek bar here makes a new speed take effect from the next turn.
				anim.setDuration(2100 - seekBar.getProgress() * 20);		

				img1.startAnimation(anim);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) 
			{
			}
		});

		img1.startAnimation(anim);
	}

	public void startColorAnimation() 
	{
		try
		{
			ImageView img1 = ((ImageView)findViewById(1234567890));
			int colorFrom = currentSpiralColor;


			Random rnd = new Random(); 
			// Random opaque target: alpha 255 and each channel 0 to 255.
			int colorTo = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
			ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
			colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
			{		
				RelativeLayout nightLightLayout = (RelativeLayout) findViewById(R.id.nightLightLayout);				

				@Override
				public void onAnimationUpdate(ValueAnimator animator) 
				{					
					img1.setColorFilter((Integer)animator.getAnimatedValue());	
				}    	 

			});
			colorAnimation.setDuration(milisBetweenChangingColors);
			colorAnimation.start();

			// Saved as the start of the next fade, so fades chain with no jump in color.
			currentSpiralColor = colorTo;

			// Runs again 2 * 8000 + 300 = 16300 ms later: an 8 s fade, then the color holds about
			// 8.3 s. Only one run stays pending, so the post from onCreate and the first turn's start
			// make one cycle.
			colorChangeHandler.removeCallbacks(colorChangeRunnable);
			colorChangeHandler.postDelayed(colorChangeRunnable, (milisBetweenChangingColors * 2) + 300);
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * Fades the layout background the same way but schedules nothing, so it runs only when
	 * colorChangeRunnable does.
	 */
	public void startBackgroundAnimation() 
	{
		try
		{
			int colorFrom = currentBackgroundColor;

			Random rnd = new Random(); 
			int colorTo = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

			ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
			colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
			{		
				RelativeLayout nightLightLayout = (RelativeLayout) findViewById(R.id.nightLightLayout);				

				@Override
				public void onAnimationUpdate(ValueAnimator animator) 
				{					
					nightLightLayout.setBackgroundColor((Integer)animator.getAnimatedValue());	

				}    	 

			});
			colorAnimation.setDuration(milisBetweenChangingColors);
			colorAnimation.start();
			currentBackgroundColor = colorTo;
		}
		catch(Exception e)
		{

		}
	}


	public void startColorChangeRunnable()
	{
		// Each run fades both spiral and background; startColorAnimation posts this runnable
		// again, which keeps the cycle going until onDestroy removes it.
		colorChangeRunnable = new Runnable()
		{
			@Override
			public void run()
			{	
				startColorAnimation();		
				startBackgroundAnimation();
			}
		};
		colorChangeHandler = new Handler();
	}
	
	/**
	 * Each button method swaps only the picture on the spiral view; the rotation started on that
	 * view keeps running.
	 */
	public void button1(View view) {
		ImageView img1 = ((ImageView)findViewById(1234567890));
		img1.setImageResource(R.drawable.spiral);
	}

	public void button2(View view) {
		ImageView img1 = ((ImageView)findViewById(1234567890));
		img1.setImageResource(R.drawable.spiral2);
	}

	public void button3(View view) {
		ImageView img1 = ((ImageView)findViewById(1234567890));
		img1.setImageResource(R.drawable.spiral3);
	}
	
	public void button4(View view) {
		ImageView img1 = ((ImageView)findViewById(1234567890));
		img1.setImageResource(R.drawable.spiral4);
	}

}
