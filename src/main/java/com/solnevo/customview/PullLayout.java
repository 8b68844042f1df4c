/*
 * Lets the user drag up past the end of the content to reveal a footer and start loading more.
 * Child 0 is the content and child 1 the footer. Dragging changes mCurPullRange, which sets the
 * footer's height and, in onLayout, how far the content is shifted up. A four-step state machine
 * (idle, prepare, loading, complete) drives the footer text and animation, and a release in
 * prepare state calls ILoad. The Scroller animates mCurPullRange on its x value, which
 * computeScroll applies frame by frame; pulling works only after setPullHdr and setEnabled(true)
 * have both been called.
 */
package com.solnevo.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.solnevo.R;

public class PullLayout extends FrameLayout {
	/** 空闲状态 */
	private static final int STATE_IDLE = 0;
	/** 准备状态 */
	private static final int STATE_PREPARE = 1;
	/** 加载状态 */
	private static final int STATE_LOADING = 2;
	/** 完成状态 */
	private static final int STATE_COMPLETE = 3;

	/** 底部的文字*/
	private TextView mFooterText;
	/** 底部的加载动画*/
	private ImageView mLoading;
	/** 动画*/
	private AnimationDrawable mLoadingAnim;
	/**
	 * Doubles as an index into sText, so the four state values must stay 0 to 3 in the order of
	 * that array.
	 */
	private int mCurState = STATE_IDLE;// 当前状态,初始为idle

	/** 用于让滚动回到起始位置的Scroller */
	private Scroller mScroller;

	/** 底部的view */
	private ViewGroup mPullView;
	/** 原本的布局*/
	private ViewGroup mContentView;

	/** 起始y轴的坐标*/
	private float mTouchY;

	/**加载是显示的高度 */
	private int mLoadHeight;

	/** 当前的底部高度 */
	private int mCurPullRange;

	/**
	 * Y anchor for the slop tests while the footer is hidden; it is moved to the finger whenever a
	 * move is passed to the content.
	 */
	private float mThresholdY;

	/**
	 * X at touch down, used to tell a sideways drag from a pull.
	 */
	private float mThresholdX;

	/**
	 * Upper bound for mCurPullRange, taken from this view's height in onLayout; it is 0 before the
	 * first layout, so any pull then clamps to 0.
	 */
	private int mPullMaxHeight;

	private static String[] sText = { "上拉刷新", "释放立即刷新", "正在加载...",
	"刷新完成" };

	/**
	 * Asked on each move while the footer is hidden; null turns pulling off.
	 */
	private PullHdr pullHdr;

	/**
	 * Mirrors setEnabled; it starts false, so touches pass straight through until setEnabled(true)
	 * is called.
	 */
	private boolean able;

	private ILoad loadListener;


	public PullLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullLayout(Context context) {
		this(context, null);
	}

	public PullLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context, new DecelerateInterpolator(2f));
		// 70dp in pixels: pulling beyond it moves to prepare state, and during loading the footer
		// settles at this height.
		mLoadHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 70, getResources()
				.getDisplayMetrics());
	}

	public void setPullHdr(PullHdr pullHdr) {
		this.pullHdr = pullHdr;
	}

	@Override
	protected void onAttachedToWindow() {
		// Both children must be ViewGroups, and the footer must hold both ids with an
		// AnimationDrawable image, or the casts below fail.
		super.onAttachedToWindow();
		// 获取第一个child作为contentView
		mContentView = (ViewGroup) getChildAt(0);
		// 获取到第二个child作为底部的pullView
		mPullView = (ViewGroup) getChildAt(1);

		mFooterText = (TextView) mPullView.findViewById(R.id.tv_normal_refresh_footer_status);
		mLoading = (ImageView) mPullView.findViewById(R.id.iv_normal_refresh_footer_chrysanthemum);

		mLoadingAnim = (AnimationDrawable) mLoading.getDrawable();
		// 底部的view先隐藏
		setPullViewHeight(0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children are laid out normally first, then the content is moved up by the pulled height;
		// in a 1000px tall layout with 100px pulled, the content spans -100 to 900.
		super.onLayout(changed, left, top, right, bottom);
		// 最大拉出范围为自身高度
		mPullMaxHeight = bottom - top;
		// 内容区随底部拉出的高度上移
		mContentView.layout(0, -mCurPullRange, right - left, bottom - top - mCurPullRange);
	}

	/**
	 * 处理点击事件
	 *
	 * 1.不能影响正常的点击事件
	 *
	 * 2.只有内容到达底部时才能上拉
	 *
	 * 3.利用TouchSlop判断拉动距离，偏移超过一个范围就表示是在拉动
	 *
	 * @param ev
	 * @return
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (pullHdr != null && able) {
			float ty = 0;
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					mTouchY = mThresholdY = ev.getY();
					mThresholdX = ev.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					ty = ev.getY();
					// With no footer showing, three cases hand the move to the content and
					// re-anchor: the content may not be pulled, a sideways drag past the touch
					// slop outweighs the vertical one, or a downward drag passes the slop. Any
					// other move falls through to the pull code.
					if (mCurPullRange == 0) {
						if (!pullHdr.checkCanPullUp()) {
							// Re-anchoring here keeps a later pull from jumping by the distance
							// already moved.
							mThresholdY = ty;
							mTouchY = ty;
							return super.dispatchTouchEvent(ev);
						} else if (Math.abs(ev.getX() - mThresholdX) > ViewConfiguration
								.get(getContext()).getScaledTouchSlop()
								&& Math.abs(ev.getX() - mThresholdX) > Math
								.abs(ev.getY() - mThresholdY)) {
							mThresholdY = ty;
							mTouchY = ty;
							return super.dispatchTouchEvent(ev);
						} else if (Math.abs(ev.getY() - mThresholdY) > ViewConfiguration
								.get(getContext()).getScaledTouchSlop()
								&& ev.getY() - mThresholdY > 0) {
							mThresholdY = ty;
							mTouchY = ty;
							return super.dispatchTouchEvent(ev);
						}
					}
					// 底部的移动
					int dis = (int) (ty - mTouchY);

					// 状态的判断是基于滚动前的位置
					if (mCurState == STATE_IDLE) {
						// Example: with mLoadHeight at 210px, a range of 211 before this move
						// switches to prepare, and it returns to idle only when the range drops
						// below 210.
						if (mCurPullRange > mLoadHeight) {
							// 切换到准备状态
							switchViewState(STATE_PREPARE);
						}
					} else if (mCurState == STATE_PREPARE) {
						if (mCurPullRange < mLoadHeight) {
							// 切换回空闲
							switchViewState(STATE_IDLE);
						}
					}

					// An upward finger move (negative dis) grows the footer by half the distance.
					// Example: 40px up adds 20px. A 1px move changes nothing yet, and stays
					// counted for the next move.
					if (dis < 0) {
						mCurPullRange += Math.abs(dis) / 2;
					} else {
						// A downward move shrinks the footer by half, so 30px down removes 15; the
						// clamp below stops it at 0.
						mCurPullRange -= dis / 2;
					}
					// Deltas are measured per event, not from the down point; the part that the
					// halving left unused stays in the next delta.
					mTouchY += dis / 2 * 2;
					// 修正范围
					adjustCurPullRange();
					// 设置高度
					setPullViewHeight(mCurPullRange);
					// Triggers onLayout, which shifts the content by the new range.
					requestLayout();

					// While pulling, moves are consumed and never reach the content. Once the
					// footer is out, the content is cancelled so that no press or long press stays.
					if (mCurPullRange > 0) {
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
					}
					return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 手指离开,这时进行回弹的操作
				// 分为3种状态
				if (mCurPullRange == 0) {
					// With no footer out, the release reaches the content as a normal tap or
					// scroll end.
					return super.dispatchTouchEvent(ev);
				}
				switch (mCurState) {
					case STATE_IDLE:
					case STATE_COMPLETE:
						// 闲置状态下要回弹
						collapse();
						return true;
					case STATE_LOADING:
						// 加载状态:回弹到加载高度
						inLoading();
						return true;
					case STATE_PREPARE:
						// 准备状态:开启加载
						loading();
						return true;
				}
				return super.dispatchTouchEvent(ev);
			}
			// Other actions, such as extra pointers, go to the content unchanged.
			return super.dispatchTouchEvent(ev);
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	private void fixStartY() {
		if (mContentView == null) {
			return;
		}

	}

	/**
	 * 切换到state对应的状态
	 *
	 * @param state
	 */
	private void switchViewState(int state) {
		// 设置文字
		mFooterText.setText(sText[state]);
		// 根据状态进行后续处理
		switch (state) {
		case STATE_IDLE:
			// 闲置
			mLoadingAnim.stop();
			mLoading.setVisibility(GONE);
			break;
		case STATE_PREPARE:
			// 准备加载
			mLoadingAnim.stop();
			mLoading.setVisibility(GONE);
			break;
		case STATE_LOADING:
			// 加载中,显示加载动画
			mLoadingAnim.start();
			mLoading.setVisibility(VISIBLE);
			break;
		case STATE_COMPLETE:
			// 加载完成,停止动画
			mLoadingAnim.stop();
			mLoading.setVisibility(GONE);
			// 收起底部,回到0后切换到闲置
			collapse();
			break;
		default:
			break;
		}
		// Stored after the UI update; for complete state the footer reaches 0 only on a later
		// frame, when computeScroll sees complete and switches to idle.
		mCurState = state;
	}

	/**
	 * 判断当前情况是否处于加载状态
	 *
	 * @return
	 */
	public boolean isLoading() {
		return mCurState == STATE_LOADING;
	}

	/**
	 * 加载完成，隐藏动画，并闭合刷新
	 */
	public void loadingComplete() {
		// The footer then collapses and returns to idle on its own.
		switchViewState(STATE_COMPLETE);
	}

	/**
	 * if is on loading status,back to that distance
	 */
	private void inLoading() {
		// Moves from the current height to mLoadHeight; from 300px with a 210px load height the
		// distance is -90.
		startScroll(mLoadHeight - mCurPullRange);
	}

	/**
	 * 切换到正在加载状态
	 */
	private void loading() {
		// State is set first so the text and animation show, then the footer settles at
		// mLoadHeight, then the listener is told.
		switchViewState(STATE_LOADING);
		startScroll(mLoadHeight - mCurPullRange);
		notifyBegin();
	}

	/**
	 * back off to 0
	 */
	public void collapse() {
		startScroll(-mCurPullRange);
	}

	/**
	 * 以{@link Scroller}的x值记录底部高度的变化,由{@link #computeScroll()}应用
	 * @param distance
	 */
	private void startScroll(int distance) {
		// Only the Scroller's x axis is used: it runs from the current height by distance over
		// 500ms. requestLayout schedules a pass so that computeScroll starts running.
		mScroller.startScroll(mCurPullRange, 0, distance, 0, 500);
		requestLayout();
	}

	/**
	 * 修正范围
	 */
	private void adjustCurPullRange() {
		// Keeps the range between 0 and the layout's own height.
		mCurPullRange = Math.max(0, Math.min(mCurPullRange, mPullMaxHeight));
	}

	/**
	 * set layout height
	 *
	 * @param height
	 */
	private void setPullViewHeight(int height) {
		// Relies on the footer already having layout params from its parent.
		ViewGroup.LayoutParams params = mPullView.getLayoutParams();
		params.height = height;
		mPullView.setLayoutParams(params);
	}

	private void notifyBegin() {
		if (loadListener != null) {
			loadListener.beginLoad();
		}
	}

	/**
	 * {@link Scroller} 在被调用startScroll后，每次computeScrollOffset都会生成新的scrollX，
	 * 这里将其作为底部高度并重新布局。
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mCurPullRange = mScroller.getCurrX();
			setPullViewHeight(mCurPullRange);
			requestLayout();
			// Reaching 0 ends the animation, and a collapse after complete state also resets the
			// footer to idle. Settling at mLoadHeight never reaches 0, so loading state stays.
			if (mCurPullRange == 0) {
				mScroller.forceFinished(true);
				if (mCurState == STATE_COMPLETE) {
					switchViewState(STATE_IDLE);
				}
			}
		}
	}

	public void setLoadMoreListener(ILoad loadListener) {
		this.loadListener = loadListener;
	}

	/**
	 * Called once each time a release in prepare state starts loading.
	 */
	public interface ILoad {
		void beginLoad();
	}

	/**
	 * Returning true lets an upward drag start pulling out the footer.
	 */
	public interface PullHdr {
		boolean checkCanPullUp();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		able = enabled;
	}

	public boolean isAble() {
		return able;
	}
}
