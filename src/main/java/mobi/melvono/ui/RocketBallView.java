package mobi.melvono.ui;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import mobi.melvono.R;

/**
 * The rocket's RAM ball: a round gauge filled from the bottom to the RAM use it is given. The
 * launch drains the fill (the fuel goes into the rocket) and the reset fills it up again; the idle
 * pose dims the ball and the restore brings it back.
 */
public class RocketBallView extends View {

    private static final long DURATION = 300;
    private static final float IDLE_ALPHA = 0.5f;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    /** RAM use, 0..1. */
    private float progress;
    /** The fill drawn now, 0..1; equals progress except while drained by a launch. */
    private float level;
    private ValueAnimator levelAnimator;

    public RocketBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(getResources().getColor(R.color.monsdk_ram_rocket_ball_back));
        fillPaint.setColor(getResources().getColor(R.color.monsdk_ram_rocket_ball_fill));
        ringPaint.setColor(getResources().getColor(R.color.monsdk_ram_rocket_ball_ring));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        this.level = progress;
        invalidate();
    }

    /** True while the fill differs from the RAM use, e.g. after a launch drained it. */
    public boolean needsReset() {
        return level != progress;
    }

    /** Fills the ball back up to its progress. */
    public ValueAnimator createResetAnimator() {
        return createLevelAnimator(progress);
    }

    /** Drains the fill to empty. */
    public ValueAnimator createLaunchAnimator() {
        return createLevelAnimator(0f);
    }

    /** Dims the ball for the idle pose. */
    public ValueAnimator createIdleAnimator() {
        return createAlphaAnimator(IDLE_ALPHA);
    }

    /** Brings a dimmed ball back to full opacity. */
    public ValueAnimator createRestoreAnimator() {
        return createAlphaAnimator(1f);
    }

    private ValueAnimator createLevelAnimator(float to) {
        // Only one fill animation at a time: a new one replaces the one still running.
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
        levelAnimator = ValueAnimator.ofFloat(level, to);
        levelAnimator.setDuration(DURATION);
        levelAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                level = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return levelAnimator;
    }

    private ValueAnimator createAlphaAnimator(float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(getAlpha(), to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((Float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth() / 2;
        canvas.drawCircle(cx, cy, radius, backPaint);
        canvas.save();
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawRect(cx - radius, cy + radius - 2 * radius * level, cx + radius, cy + radius,
                fillPaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }
}
