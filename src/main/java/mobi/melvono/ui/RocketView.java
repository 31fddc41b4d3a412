/*
 * Draws a draggable rocket in its own overlay window and turns drag gestures into a launch
 * animation. A drag moves the rocket window and a separate nebula window that follows the finger.
 * Near a hot area, whose corners are read from preferences, the rocket vibrates and tilts.
 * Releasing it there launches it along the tilt, while releasing it elsewhere slides it back to a
 * screen edge and saves that position. createRocketParams must run before any touch arrives,
 * because it sets rocketParams and loads the hot-area points that the touch handling reads.
 */
package mobi.melvono.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.paz.log.LocalLogTag;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.melvono.R;

import unnamed.EventReporter;
import unnamed.WindowTypes;
import unnamed.PreferenceStore;
import unnamed.DebugLog;

@LocalLogTag("RocketView")
public class RocketView extends RelativeLayout {

	/**
	 * Shared by all instances and bound to the looper of the thread that first initializes this
	 * class. Each instance posts with itself as the token, so it can remove only its own
	 * callbacks.
	 */
	private static Handler uiHandler = new Handler();
	/**
	 * Docked at an edge. ALREADY marks the scaled-down idle peek pose set by showRocketIdle, and
	 * FLOAT marks the full-size flying pose set by startFlyingState.
	 */
	private static final int STATE_ORIGINAL = 1;
	private static final int STATE_ALREADY = 2;
	private static final int STATE_FLOAT = 3;
	
	private static final String PREF_NAME = "rocket_view";
	private static final String PREF_KEY_ROCKET_X = "rocket_view_rocket_x";
	private static final String PREF_KEY_ROCKET_Y = "rocket_view_rocket_y";
	private WindowManager windowManager;
	private Context context;
	private WindowManager.LayoutParams rocketParams;
	private WindowManager.LayoutParams nebulaParams;
	/**
	 * Corners of the hot area, loaded from preferences. An x of 0 means the area has not been
	 * stored, and every hot-area check then fails.
	 */
	private Point hotAreaLeftPoint;
	private Point hotAreaRightPoint;
	private int hotAreaWidth;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Latest finger position in screen coordinates, with the status bar height subtracted so it
	 * matches the overlay window's y coordinates.
	 */
	private float touchRawX;
	private float touchRawY;
	/**
	 * Finger position inside this view at ACTION_DOWN. Subtracting it keeps the rocket at the same
	 * grab point under the finger.
	 */
	private float downX;
	private float downY;
	private float downRawX;
	private float downRawY;
	private int touchSlop;
	private NebulaView nebulaView;
	/**
	 * Largest tilt in degrees, reached at the hot area's left edge.
	 */
	private static final int angleMax = 26; 
	private RelativeLayout rocketContentView;
	private ImageView fireShortView;
	private ImageView fireLongView;
	private ImageView defaultFireView;
	private RocketBallView ballView;
    private RelativeLayout rocketMainView;
	
	RelativeLayout.LayoutParams ballParams;
	/**
	 * Shared by every margin animator in this class, and each of them rewrites bottomMargin.
	 * Ending a running one before starting another keeps them from overwriting each other.
	 */
	RelativeLayout.LayoutParams contentLayoutParams;
	private ValueAnimator marginAnimator;
	/**
	 * Set by launchRocket before its first animator starts, and read when that animator ends to
	 * choose between falling and showing the result view.
	 */
	private boolean hitTarget = false;
	private AnimatorSet exitAnimator;
	private int rocketState;
	/**
	 * Ensures startFlyingState runs at most once per gesture. Cleared on ACTION_UP and
	 * ACTION_CANCEL.
	 */
	private boolean launching;
	private RocketFinishListener finishListener;
	private Vibrator vibrator;
	private boolean vibrating;
	/**
	 * Used with repeat index 0, so the pattern loops from its start until vibrator.cancel() is
	 * called.
	 */
	private final long[] vibratePattern = new long[]{60l, 70l, 60l, 70l };
	
	private RocketLauncherView launcherView;
	/**
	 * 0 means not resolved yet. A failed lookup leaves it at 0, so the lookup is tried again on
	 * every later call.
	 */
	private static int cachedStatusBarHeight = 0;

	/**
	 * context and launcherView are stored before initViews, because inflation and the idle setup
	 * use them.
	 */
	public RocketView(Context context, RocketLauncherView launcherView,
			RocketFinishListener finishListener) {
		super(context);
		this.context = context;
		this.launcherView = launcherView;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		
		launching = false;
		this.finishListener = finishListener;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		initViews();
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	
	/**
	 * Inflates the layout into this view and sets the docked state with the content hidden 100dp
	 * below. It then schedules showRocketIdle for 30 minutes later (1000*60*30 = 1,800,000 ms of
	 * uptime), using this view as the token.
	 */
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.monsdk_ram_rocket_main,
				this);
		rocketContentView = (RelativeLayout) findViewById(R.id.monsdk_ram_rocket_content);
	    fireShortView = (ImageView) findViewById(R.id.monsdk_ram_rocket_fire_short);
	    fireLongView = (ImageView) findViewById(R.id.monsdk_ram_rocket_fire_long);
	    defaultFireView = (ImageView) findViewById(R.id.monsdk_ram_rocket_default_fire_small);
	    rocketMainView = (RelativeLayout) findViewById(R.id.monsdk_ram_rocket_main);
	    ballView = (RocketBallView)  findViewById(R.id.monsdk_ram_rocket_ball);
	    rocketState = STATE_ORIGINAL;
	    rocketMainView.setPivotX(0.5f);
	    rocketMainView.setPivotY(0.5f);
	    // ballParams is built here but is not applied to any view in this class.
	    ballParams = new RelativeLayout.LayoutParams(dpToPx(45), dpToPx(45));
	    contentLayoutParams = new RelativeLayout.LayoutParams(dpToPx(35), dpToPx(100));
	    // The content is bottom-aligned and centred, and the negative margin keeps it out of view
	    // until a margin animator brings it up.
	    contentLayoutParams.topMargin = dpToPx(-100);
        contentLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    nebulaParams = createNebulaParams();
	    ballView.setProgress(0.3f);
	    exitAnimator = new AnimatorSet();
	    // The delay is measured in uptime, so time the device spends asleep does not count toward
	    // it.
	    uiHandler.postAtTime(new Runnable() {
			@Override
			public void run() {
				showRocketIdle();
			}
		}, this, SystemClock.uptimeMillis() + 1000 * 60 * 30);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			downRawX = event.getRawX();
			downRawY = event.getRawY() - getStatusBarHeight();
			touchRawX = event.getRawX();
			touchRawY = event.getRawY() - getStatusBarHeight();
			break;

		case MotionEvent.ACTION_MOVE:
			touchRawX = event.getRawX();
			touchRawY = event.getRawY() - getStatusBarHeight();
			// The rocket window's top-left corner tracks the finger, minus the grab offset.
			rocketParams.x = (int) (touchRawX - downX);
			rocketParams.y = (int) (touchRawY - downY);
			// Places the nebula window so the finger sits 110dp right of and below its top-left
			// corner.
			nebulaParams.x = (int) (touchRawX - dpToPx(110) );
			nebulaParams.y = (int) (touchRawY - dpToPx(110) );
			
			// Once the finger comes within 70dp of the hot area's top edge, the rocket stops
			// following the finger directly and is eased downward. The ratio grows toward 1 as the
			// finger nears the screen bottom, so the extra offset runs from 0 up to 70dp. As below,
			// the hot area counts only once its left x has been stored as nonzero.
			if (hotAreaLeftPoint.x != 0 && touchRawY > hotAreaLeftPoint.y - dpToPx(70)) {
				//火箭进入底边
				float distance =  screenHeight - touchRawY - getStatusBarHeight();
				float totalDistance =  screenHeight -  hotAreaLeftPoint.y + getStatusBarHeight();
				float ratio = 1 - distance / totalDistance ;
				if (ratio < 0) ratio = 0.02f;
				int offset = (int)( ratio * dpToPx(70) );
				rocketParams.y = (int) (hotAreaLeftPoint.y - dpToPx(70) - downY ) + offset ;
				nebulaParams.y = offset + (hotAreaLeftPoint.y - dpToPx(70) - dpToPx(110) );
			} 
			
			// Inside the hot area with a 5dp inset on both sides and up to 60dp above its top. The
			// angle is 0 at the screen centre and grows toward the edges.
			if (hotAreaLeftPoint.x != 0 && touchRawX > hotAreaLeftPoint.x  
					+ dpToPx(5) && touchRawX < hotAreaRightPoint.x - dpToPx(5)
					&& touchRawY > hotAreaLeftPoint.y - dpToPx(60)) {
				if(!vibrating){
					vibrator.vibrate(vibratePattern, 0);
					vibrating = true;
				}
				// Left half: with left x 340, width 400 and touchRawX 440, ratio = 1-100/200 = 0.5
				// and the angle is 13. Right half: with screenWidth 1080 and touchRawX 640, the
				// distance is 100 and the rotation is -13.
				float hotWidth = hotAreaWidth / 2.0f;
				if (touchRawX <= screenWidth / 2.0f) {
					float distance = touchRawX - hotAreaLeftPoint.x;
					if (distance == 0) {
						distance = 1;
					}
					float ratio = 1 - distance / hotWidth;
					int angle = (int) (angleMax * ratio);
					rocketMainView.setRotation(angle);
				} else {
					float distance = touchRawX - screenWidth / 2.0f;
					if (distance == 0) {
						distance = 1;
					}
					float ratio = distance / hotWidth;
					int angle = (int) (angleMax * ratio);
					rocketMainView.setRotation(-angle);
				}
			} else {
				if(vibrating){
					vibrator.cancel();
					vibrating = false;
				}
				rocketMainView.setRotation(0);
			}

			updateRocketLayout();
			showNebula();
			// A drag past the touch slop in either axis switches the rocket to its flying pose,
			// once per gesture.
			if (Math.abs((downRawX - touchRawX)) >= touchSlop
					|| Math.abs((downRawY - touchRawY)) >= touchSlop) {
				if (!launching ){
					startFlyingState();
					rocketState = STATE_ALREADY;
					launching = true;
				}
			}
						break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Vibration is stopped on every release, whatever the outcome.
			vibrator.cancel();
			vibrating = false;
			// A tap is judged against the last move position, not the up event's own coordinates.
			if (Math.abs((downRawX - touchRawX)) < touchSlop
					&& Math.abs((downRawY - touchRawY)) < touchSlop) {
				// 如果是点击，停到边上
				rocketParams.x = rocketParams.x > screenWidth / 2 ? screenWidth
						: 0;
				updateRocketLayout();
				onRocketClicked();
			} else {
				// Uses the same region and angle formula as the move branch. Here the right-half
				// angle is negated before being passed on, rather than at setRotation.
				if (hotAreaLeftPoint.x != 0
						&& touchRawX > hotAreaLeftPoint.x +dpToPx(5)
						&& touchRawX < hotAreaRightPoint.x - dpToPx(5)
						&& touchRawY > hotAreaLeftPoint.y - dpToPx(60)) {
					float hotWidth = (hotAreaWidth / 2.0f);
					int angle;
					if (touchRawX <= screenWidth / 2.0f) {
						float distance = touchRawX - hotAreaLeftPoint.x;
						if (distance == 0) {
							distance = 1;
						}
						float ratio = 1 - distance / hotWidth;
						angle = (int) (angleMax * ratio);
					} else {
						float distance = touchRawX - screenWidth / 2.0f;
						if (distance == 0) {
							distance = 1;
						}
						float ratio = distance / hotWidth;
						angle = -(int) (angleMax * ratio);
					}
					launchRocket(angle);
				} else {
					rocketMainView.setRotation(0);
					snapToEdge();
				}
			}
			// The nebula is removed and launching is cleared, so the next gesture starts fresh.
			hideNebula();
			launching = false;
			break;
		}
		return true;
	}
	
	/**
	 * The angle carries its direction in its sign: positive on the left half aims right, and
	 * negative aims left. The flight runs from the rocket's current top edge up along that slope.
	 */
	private void launchRocket(float angle) {
		
		// Tangent of the tilt, which gives the horizontal travel per pixel of climb.
		float tmpA = (float) Math.tan(Math.toRadians(Math.abs(angle)));
		float xTarget, yTarget;
		float ch = 0;
		if (angle >=0) {
			// ch is the finger's distance from the screen centre as a fraction of the distance
			// from the hot area's left edge to the centre. It scales how much of the grab offset
			// is added to x.
			ch = ((screenWidth/2.0f) - touchRawX ) / ((screenWidth /2.0f)  -  hotAreaLeftPoint.x);
		} else {
			ch = (touchRawX - (screenWidth/2.0f) ) / ((screenWidth /2.0f)  -  hotAreaLeftPoint.x);
		}
		
		float x = (angle >= 0 ? touchRawX + downX * ch  : touchRawX - downX * ch);
		float y = rocketParams.y ;
		DebugLog.log("lauchRocket, ch:" + ch);
		// Example at angle 13 (tan ≈ 0.231) with y 1400: tmpX ≈ 323. With x 700 the sum is 1023,
		// which is below 1080, so the rocket misses the side and flies off the top. With x 800 it
		// reaches the right edge, and yTarget is the height where the slope meets that edge,
		// corrected by the grab offset and the content height.
		if (angle >0) {
			float tmpX = y * tmpA;
			DebugLog.log("lauchRocket angle > 0, (tmpX + x):"  + (tmpX + x));
			if (tmpX + x < screenWidth) {
				// 没射中
				hitTarget = false;
				xTarget = tmpX + x - downX;
				yTarget = -rocketContentView.getHeight() * 1.3f; 
			} else {
				// 射中
				hitTarget = true;
				xTarget = screenWidth - downX;
				yTarget = y - (screenWidth - x) / tmpA - downY + rocketContentView.getHeight();
			}
		} else {
			float tmpX = y * tmpA;
			DebugLog.log("lauchRocket angle < 0, (x - tmpX):"  + (x - tmpX));
			if (x - tmpX >0) {
				hitTarget = false;
				xTarget = x - tmpX - downX;
				yTarget = -rocketContentView.getHeight() * 1.3f;
			} else {
				hitTarget = true;
				xTarget = 0;
				yTarget = y - (x ) / tmpA - downY + rocketContentView.getHeight();
			}
		}
		
		float tmpToX = x - downX;
		float tmpToY = y - downY;
		DebugLog.log("lauchRocketresult - x:" + tmpToX + " |xTarget:" + xTarget + " |y:" + tmpToY + " |yTarget:" + yTarget + ", isHit:" + hitTarget);
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofInt("holderX", (int)tmpToX, (int)xTarget);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofInt("holderY", (int)tmpToY, (int)yTarget);
		// A 250 ms accelerating move of the window to the computed target. Its end listener then
		// picks the next step based on hitTarget.
		ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(pvhX,pvhY);
		valueAnimator.setInterpolator(new AccelerateInterpolator());
		valueAnimator.setDuration(250);
		valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int tmpX = (Integer) animation.getAnimatedValue("holderX");
				int tmpY = (Integer) animation.getAnimatedValue("holderY");
				rocketParams.x = tmpX;
				rocketParams.y = tmpY;
				updateRocketLayout();
			}
		});
		// 飞出去
		AnimatorSet tmpSet = new AnimatorSet();
		float translateYTarget = angle > 0 ? dpToPx(100) : -dpToPx(100);
		ObjectAnimator start = ObjectAnimator.ofFloat(rocketContentView, "translationY", 0, translateYTarget);
		tmpSet.setDuration(50);
		tmpSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				showResultView();
			}
		});
		tmpSet.playTogether(start);
		
		
		final AnimatorSet set = new AnimatorSet();
		// After hitting a wall, the rocket falls toward the opposite side: to x 0 after a
		// right-wall hit, otherwise to the right edge less half this view's width.
		int fallX = angle > 0 ? 0 : (int) (screenWidth - getWidth() / 2.0f);
		int fallY = screenHeight;
		float fallAngle = angle > 0 ? -135f : 135f; 
		DebugLog.log("lauchRocket failX:" + fallX + ", failY:" + fallY + " ,failAngle:" + fallAngle);
		ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(rocketContentView, "rotation", angle, fallAngle);
		rotationAnimator.setInterpolator(new LinearInterpolator());
		
		ValueAnimator xAnimator = ValueAnimator.ofInt((int)xTarget, fallX);
		ValueAnimator yAnimator = ValueAnimator.ofInt((int)yTarget, fallY);
		xAnimator.setInterpolator(new LinearInterpolator());
		yAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		xAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				rocketParams.x = (Integer)animation.getAnimatedValue();
				updateRocketLayout();
			}
		});
		yAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				rocketParams.y = (Integer)animation.getAnimatedValue();
				updateRocketLayout();
			}
		});
		
		ObjectAnimator translateFallAnimator = ObjectAnimator.ofFloat(rocketContentView, "translationY", dpToPx(80));
		translateFallAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (finishListener != null) {
					finishListener.onFinish();
				}
			}
		});
		translateFallAnimator.setDuration(50);
		// Fall phase: 450 ms of horizontal drift, an eased drop to the screen bottom and rotation
		// to ±135 degrees. When it ends, the finish listener is notified.
		set.setDuration(450);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (finishListener != null) {
					finishListener.onFinish();
				}
			}
		});
		set.playTogether(xAnimator, yAnimator, rotationAnimator);
		valueAnimator.addListener(new AnimatorListenerAdapter(){
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if(hitTarget){
					set.start();
				}else{
					showResultView();
				}
			}
		});
		valueAnimator.start();

	}
	
	/**
	 * Reverses the flying pose, resets and restores the ball, and slides the window to a side.
	 * When the slide ends, it saves the position and returns to the docked state.
	 */
	private void snapToEdge() {
		if (rocketParams.x == 0 && rocketParams.x == screenWidth) {
			return;
		}
		int target = rocketParams.x > screenWidth / 2 ? screenWidth : 0;
		// The right side parks 68dp in from the edge, and the left side parks 12dp past the edge,
		// so part of the rocket hangs off-screen.
		target = rocketParams.x > screenWidth/2 ? screenWidth - dpToPx(68) : -dpToPx(12);
		ValueAnimator animator = ValueAnimator.ofInt(rocketParams.x, target);
		animator.setDuration(150);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				rocketParams.x = (Integer) animation.getAnimatedValue();
				updateRocketLayout();

			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				Point p = new Point(rocketParams.x, rocketParams.y);
				setMonitorPosition(p);
				rocketState = STATE_ORIGINAL;
			}
		});
		playTransitionAnimation();
		// The reset runs only when the ball reports it needs one. The restore animation starts in
		// every case.
		if (ballView.needsReset()){
			ballView.createResetAnimator().start();
			}
		
		ballView.createRestoreAnimator().start();		
		animator.start();
	}


	/**
	 * Looks up the platform's status_bar_height dimension by reflection and converts it to pixels.
	 */
	private int getStatusBarHeight() { // resolved once through the internal dimen resource
		if (cachedStatusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				int resId = (Integer) c.getField("status_bar_height").get(obj);
				cachedStatusBarHeight = getResources().getDimensionPixelSize(resId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cachedStatusBarHeight;
	
	}
	
	/**
	 * Skips updates once this view is no longer added to the window manager, which rejects layout
	 * updates for views it does not hold.
	 */
	private void updateRocketLayout() {
		if (getParent() != null) {
			windowManager.updateViewLayout(this, rocketParams);
		}
	}
	
	private void showNebula(){
		if (nebulaView == null) {
			nebulaView = new NebulaView(context);
			// The nebula is added with fresh params, then moved to the current nebulaParams right
			// away in the check below; createNebulaParams replaces the field, so it is kept aside.
			WindowManager.LayoutParams params = nebulaParams;
			windowManager.addView(nebulaView, createNebulaParams());
			nebulaParams = params;
		}
		if (nebulaView.getParent() != null) {
			windowManager.updateViewLayout(nebulaView, nebulaParams);
		}
	}
	
	/**
	 * Removes the nebula synchronously and drops the reference, so the next showNebula creates and
	 * adds a new one.
	 */
	private void hideNebula() {
		if (nebulaView != null && nebulaView.getParent() != null) {
			windowManager.removeViewImmediate(nebulaView);
			nebulaView = null;
		}
	}
		
	/**
	 * This runs once, 30 minutes after construction, through a static handler, unless the view has
	 * been detached by then. It does nothing if the rocket has already reached STATE_ALREADY.
	 */
	private void showRocketIdle() {
		// The scale, the 8dp shift and the fire visibility make up the small idle pose. The margin
		// slide and the ball launch animation start only after the ball's idle animation ends.
		if (rocketState == STATE_ALREADY ) return;
		if (rocketMainView.getAlpha() != 1.0f) {
			rocketMainView.setAlpha(1.0f);
		}
		defaultFireView.setVisibility(View.VISIBLE);
		fireLongView.setVisibility(View.INVISIBLE);
	    fireShortView.setVisibility(View.INVISIBLE);
	    rocketMainView.setScaleX(0.57f);
	    rocketMainView.setScaleY(0.65f);
	    rocketMainView.setTranslationX(dpToPx(8));
	    // The content slides from 100dp below to 35dp below while scaled down. This is the idle
	    // peek pose that startFlyingState checks for through STATE_ALREADY.
	    marginAnimator = ValueAnimator.ofInt(dpToPx(-100), dpToPx(-35));
	    marginAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				contentLayoutParams.bottomMargin = (Integer)animation.getAnimatedValue();
						rocketMainView.setLayoutParams(contentLayoutParams);
			}
		});
	    marginAnimator.setInterpolator(new LinearInterpolator());
	    marginAnimator.setDuration(300);
	    ValueAnimator idleAnimator = ballView.createIdleAnimator();
	    idleAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				marginAnimator.start();
				ballView.createLaunchAnimator().start();
			}
		});
	    idleAnimator.start();
		rocketState = STATE_ALREADY;	
	}
	
	/**
	 * Changes the fire images to the flying set and shrinks the ball away. From the idle pose it
	 * jumps straight to full size with a -10dp margin. Otherwise it slides the content up from
	 * -100dp to -5dp over 300 ms before shrinking the ball.
	 */
	private void startFlyingState() {
		if (rocketMainView.getAlpha() != 1.0f) {
			rocketMainView.setAlpha(1.0f);
		}
		defaultFireView.setVisibility(View.INVISIBLE);
	    fireLongView.setVisibility(View.VISIBLE);
	    fireShortView.setVisibility(View.VISIBLE);
	    // A new exitAnimator is built on every call, so playTransitionAnimation always checks the
	    // most recent one.
	    exitAnimator = new AnimatorSet();
	    ObjectAnimator sAnimatorX = ObjectAnimator.ofFloat(ballView, "scaleX", 1.0f, 0f);   
	    ObjectAnimator sAnimatorY = ObjectAnimator.ofFloat(ballView, "scaleY", 1.0f, 0f);   
	    exitAnimator.setDuration(200);
	    exitAnimator.playTogether(sAnimatorX, sAnimatorY);
	    if(rocketState == STATE_ALREADY ){
	    	rocketMainView.setScaleX(1.0f);
		    rocketMainView.setScaleY(1.0f);
		    contentLayoutParams.bottomMargin = dpToPx(-10);
		    rocketMainView.setTranslationX(0);
		    rocketMainView.setLayoutParams(contentLayoutParams);
		    exitAnimator.start();
	    }else{
	    	marginAnimator = ValueAnimator.ofInt( dpToPx(-100), dpToPx(-5));
		    marginAnimator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					contentLayoutParams.bottomMargin = (Integer)animation.getAnimatedValue();
					rocketMainView.setLayoutParams(contentLayoutParams);
				}
			});
		    marginAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					ballView.createLaunchAnimator().start();
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					exitAnimator.start();
				}
				
			});
		    marginAnimator.setDuration(300);
		    marginAnimator.start();
	    }
	   // Shows the launcher only if it is attached and not already showing.
	   if (launcherView != null && launcherView.getParent() != null && !launcherView.showing) {
		   launcherView.show();
	   }
		rocketState = STATE_FLOAT;
	}
	
	/**
	 * Undoes startFlyingState over 300 ms: the ball scales back up, the rocket fades out, and the
	 * content margin returns from -10dp to -100dp.
	 */
	private void playTransitionAnimation() {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator sAnimatorX = ObjectAnimator.ofFloat(ballView, "scaleX", 0f, 1.0f);
		ObjectAnimator sAnimatorY = ObjectAnimator.ofFloat(ballView, "scaleY", 0f, 1.0f);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(rocketMainView, "alpha", 1.0f, 0.0f);
		ValueAnimator bottomMarginAnimator = ValueAnimator.ofInt(dpToPx(-10), dpToPx(-100));
		bottomMarginAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				contentLayoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
				rocketMainView.setLayoutParams(contentLayoutParams);
			}
		});
		set.setDuration(300);
		set.setInterpolator(new LinearInterpolator());
		
		set.playTogether(bottomMarginAnimator, sAnimatorX, sAnimatorY, alpha);
		// A running exit or margin animator is ended first, which jumps it to its final value and
		// fires its end listeners, so it cannot keep writing over the reversal.
		if (exitAnimator.isRunning()) {
			exitAnimator.end();
			set.start();
		} else if (marginAnimator.isRunning()) {
			marginAnimator.end();
			set.start();
		} else {
			set.start();
		}
		if (launcherView != null && launcherView.getParent() != null && launcherView.showing) {
			launcherView.hide();
		}
	}
	
	/**
	 * Clamps the value to 1..99 before converting it to a fraction. For example, 0 becomes 0.01
	 * and 150 becomes 0.99.
	 */
	public void setRamMonitorPer(int per) {
		
		if(per <= 1) per = 1;
		if(per >= 99) per = 99;
		if (ballView != null) {
			ballView.setProgress(per/100.0f);
		}
	}
	
	private void onRocketClicked() {
		EventReporter.report("RocketView", "click");
		showResultView();
	}
	
	/**
	 * Adds a new result window on each call, then notifies the finish listener.
	 */
	private void showResultView() {
		RocketResultView resultView = new RocketResultView(context);
		windowManager.addView(resultView, resultView.createLayoutParams());
		if (finishListener != null) {
			finishListener.onFinish();
		}
	}
	
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reloads the hot-area points, so touch checks use the values stored when the view is
		// attached.
		loadHotAreaPoints();
		EventReporter.report("RocketView", "show");
		DebugLog.log("onAttachedToWindow()");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		DebugLog.log("onDetachedFromWindow()");
		// Removes the pending idle callback posted with this view as the token, then saves the
		// window position.
		uiHandler.removeCallbacksAndMessages(this);
		Point p = new Point(rocketParams.x, rocketParams.y);
		setMonitorPosition(p);
	}

	/**
	 * Loads the hot area first, because clamping a saved position depends on it. A saved position
	 * of (0,0) is treated the same as no saved position.
	 */
	public WindowManager.LayoutParams createRocketParams() {
		loadHotAreaPoints();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowTypes.getOverlayType(),
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = params.width;
		Point point = getMonitorPosition();
		if (point.x == 0 && point.y == 0) {
			// no saved position yet
			Point screen = new Point();
			windowManager.getDefaultDisplay().getSize(screen);
			// The first placement is 80dp in from the right edge at half the screen height, and it
			// is saved at once.
			params.x = screen.x - dpToPx(80);
			params.y = screen.y / 2 ;
			point.x = params.x;
			point.y = params.y;
			setMonitorPosition(point);
		} else {
			// Keeps y at least 60dp above the hot area. A y within 80dp of the top is pushed to
			// 110dp; at density 3, 200 is below 240 and becomes 330.
			if (point.y > hotAreaLeftPoint.y - dpToPx(60)) {
				point.y = (hotAreaLeftPoint.y - dpToPx(60));
			}
			if (point.y < dpToPx(80)) {
				point.y = dpToPx(110);
			}
			if (point.x != 0 || point.x != screenWidth ) {
				// Parks the rocket at the same side offsets used by snapToEdge.
				point.x = point.x > screenWidth / 2 ? screenWidth - dpToPx(68) : -dpToPx(12);
			}
			params.x = point.x;
			params.y = point.y;
		}
		rocketParams = params;
		return params;
	}
	
	/**
	 * A 220x190dp window placed at the saved rocket position, or at the right screen edge and half
	 * height when none is saved. Unlike createRocketParams, it does not save that position. It
	 * also replaces the nebulaParams field, which showNebula relies on.
	 */
	public WindowManager.LayoutParams createNebulaParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowTypes.getOverlayType(),
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = dpToPx(220);
		params.height = dpToPx(190);
		Point point = getMonitorPosition();
		if (point.x == 0 && point.y == 0) {
			// no saved position yet
			Point screen = new Point();
			windowManager.getDefaultDisplay().getSize(screen);
			params.x = screen.x;
			params.y = screen.y / 2 ;
			point.x = params.x;
			point.y = params.y;
		} else {
			params.x = point.x;
			params.y = point.y;
		}
		nebulaParams = params;
		return params;
	}
	
	
	/**
	 * Reads the saved window position, where 0 stands for an unset key.
	 */
	private Point getMonitorPosition() {
		Point point = new Point();
		point.x = PreferenceStore.getInstance().get(context, PREF_NAME,
				PREF_KEY_ROCKET_X, 0);
		point.y = PreferenceStore.getInstance().get(context, PREF_NAME,
				PREF_KEY_ROCKET_Y, 0);
		return point;
	}

	/**
	 * Writes x and y as two separate preference writes.
	 */
	private void setMonitorPosition(Point point) {
		PreferenceStore.getInstance().putInt(context, PREF_NAME,
				PREF_KEY_ROCKET_X, point.x);
		PreferenceStore.getInstance().putInt(context, PREF_NAME,
				PREF_KEY_ROCKET_Y, point.y);
	}
	
	/**
	 * Reads the hot-area corners from a preference group keyed separately from the rocket's own.
	 * The width is recomputed only when both x values are nonzero; otherwise the previous width is
	 * kept, which starts at 0.
	 */
	private void loadHotAreaPoints() {
		hotAreaLeftPoint = new Point();
		hotAreaRightPoint = new Point();
		hotAreaLeftPoint.x = PreferenceStore.getInstance().get(context, "RocketLauncherHotArea", "hot_area_left_point_x", 0);
		hotAreaLeftPoint.y = PreferenceStore.getInstance().get(context, "RocketLauncherHotArea", "hot_area_left_point_y", 0);
		hotAreaRightPoint.x = PreferenceStore.getInstance().get(context, "RocketLauncherHotArea", "hot_area_right_point_x", 0);
		hotAreaRightPoint.y = PreferenceStore.getInstance().get(context, "RocketLauncherHotArea", "hot_area_right_point_y", 0);
		if (hotAreaLeftPoint.x != 0 && hotAreaRightPoint.x != 0) {
			hotAreaWidth = hotAreaRightPoint.x - hotAreaLeftPoint.x;
		}
		DebugLog.log("getHotAreaPonit" + "leftPoint:" + hotAreaLeftPoint.toString() + ", rightPoint:" +hotAreaRightPoint.toString() );
	}
	
	/**
	 * Rounds to the nearest pixel for positive values. For example, 70dp at density 2.75 is 192.5
	 * + 0.5, which gives 193 after truncation.
	 */
	private int dpToPx(float dp){
		return (int) (dp * getResources().getDisplayMetrics().density + .5f);
	}
	
	/**
	 * Notified when a rocket sequence ends: after a result view is added, or when the fall
	 * animation ends.
	 */
	public static interface RocketFinishListener{
		void onFinish();
		
	}

}
