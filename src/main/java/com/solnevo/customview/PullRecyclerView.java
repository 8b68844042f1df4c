/*
 * Wraps a vertical list between a header above and a footer below, both kept off screen by
 * negative margins, and scrolls itself to pull them into view. As nested scrolling parent of the
 * list, it adds the vertical scroll the list leaves unused to mCurrent and scrolls to it: a
 * negative mCurrent shows the header and a positive one the footer. A move back the other way
 * takes this offset back before the list scrolls. A drag that ends past mHeaderHeight settles at
 * the header or footer and calls the matching listener, and the complete methods scroll back to 0
 * through the Scroller and computeScroll.
 */
package com.solnevo.customview;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

public class PullRecyclerView extends LinearLayout implements NestedScrollingParent {
	private NestedScrollingParentHelper helper = null;

	private LoadMoreListener loadMoreListener;

	private RefreshListener listener;

	/**
	 * Height of both header and footer, and the pull distance needed to fire a listener; init sets
	 * it to 50dp before the views are built.
	 */
	private int mHeaderHeight = 0;

	private boolean isRefreshing;
	private boolean isLoadingMore;

	/**
	 * When true, the footer shows its text instead of the progress bar and onLoadMore is not
	 * called.
	 */
	private boolean nothingMore;

	private MyRecyclerView myRecyclerView = null;

	private Scroller mScroller;

	/**
	 * 当前滚动到的距离
	 */
	private int mCurrent;

	public PullRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init must come first, because it creates the list and sets the mHeaderHeight that
		// initView uses.
		init();
		initView();
	}

	private void initView() {
		// This order fixes the child indexes the rest of the class relies on: 0 header, 1 list, 2
		// footer.
		buildDefaultHeader();
		buildList();
		buildFooter();
	}

	private void buildFooter() {
		Context context = getContext();
		FrameLayout frameLayout = new FrameLayout(context);
		ProgressBar progressBar = new ProgressBar(context);
		// Padding of a fifth of the height on each side, 20px in a 100px footer, shrinks the
		// spinner.
		progressBar.setPadding(0, (int) (mHeaderHeight * 0.2f), 0, (int) (mHeaderHeight * 0.2f));
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		frameLayout.addView(progressBar, frameParams);
		TextView textView = new TextView(getContext());
		textView.setTextColor(0xff666666);
		textView.setTextSize(13);
		textView.setText("╮(￣▽￣)╭ 已经到底啦~");
		textView.setGravity(Gravity.CENTER);
		frameLayout.addView(textView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// The negative bottom margin puts the footer just below the bottom edge, so it shows only
		// when this view scrolls up.
		params.bottomMargin = -mHeaderHeight;
		addView(frameLayout, params);
		showLoadingMore(true);
	}

	private void showLoadingMore(boolean isShow) {
		// Expects the footer at child 2, with the progress bar at its index 0 and the text at
		// index 1.
		ViewGroup viewGroup = (ViewGroup) getChildAt(2);
		if (isShow) {
			viewGroup.getChildAt(0).setVisibility(VISIBLE);
			viewGroup.getChildAt(1).setVisibility(GONE);
		} else {
			viewGroup.getChildAt(0).setVisibility(GONE);
			viewGroup.getChildAt(1).setVisibility(VISIBLE);
		}
	}

	private void buildList() {
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		params.weight = 1.0f;
		// The layout's own padding moves onto the list, with clipping off so items scroll through
		// the padding area, and is then cleared here.
		myRecyclerView.setClipToPadding(false);
		myRecyclerView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
		setPadding(0, 0, 0, 0);
		addView(myRecyclerView, params);
	}

	private void buildDefaultHeader() {
		ProgressBar progressBar = new ProgressBar(getContext());
		progressBar.setPadding(0, (int) (mHeaderHeight * 0.2f), 0, (int) (mHeaderHeight * 0.2f));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		params.topMargin = -mHeaderHeight;
		addView(progressBar, params);
		// Hidden until setRefreshListener makes child 0 visible.
		progressBar.setVisibility(GONE);
	}

	private void init() {
		this.setOrientation(VERTICAL);
		Context context = getContext();
		helper = new NestedScrollingParentHelper(this);
		myRecyclerView = new MyRecyclerView(context);
		mScroller = new Scroller(context, new DecelerateInterpolator(2f));
		mHeaderHeight = dpToPx(50);
	}

	public void nothingMore(boolean nothingMore) {
		// Ignored while no load-more listener is set.
		if (loadMoreListener == null) {
			return;
		}
		this.nothingMore = nothingMore;
		showLoadingMore(!nothingMore);
	}

	private int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void setMyRecyclerView(RecyclerView.LayoutManager layout, RecyclerView.Adapter adapter) {
		myRecyclerView.setMyLayoutManager(layout);
		myRecyclerView.setAdapter(adapter);
	}

	public void setMyRecyclerView(RecyclerView.LayoutManager layout, RecyclerView.Adapter adapter, boolean hasFixedSize) {
		myRecyclerView.setMyLayoutManager(layout);
		myRecyclerView.setAdapter(adapter);
		myRecyclerView.setHasFixedSize(hasFixedSize);
	}

	public MyRecyclerView getRecyclerView() {
		return myRecyclerView;
	}

	public void addHeaderView(View headerView, int height) {
		// Removes the current header at index 0 and adds the new one at 0, so the list and footer
		// keep indexes 1 and 2.
		if (getChildCount() > 1 && !(getChildAt(0) instanceof MyRecyclerView)) {
			removeViewAt(0);
		}
		// This also changes the pull threshold for both refresh and load more.
		mHeaderHeight = height;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		params.topMargin = -height;
		headerView.setLayoutParams(params);
		addView(headerView, 0, params);
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.getChildAt(2).setVisibility(VISIBLE);
		this.loadMoreListener = loadMoreListener;
	}

	public void setRefreshListener(RefreshListener listener) {
		this.getChildAt(0).setVisibility(VISIBLE);
		this.listener = listener;
	}

	public void autoRefresh() {
		// smoothScrollTo takes a distance, so this always ends at -mHeaderHeight; from -20 with a
		// 100px header it moves -80. A RefreshListener must be set first, as it is called
		// directly.
		int distance = -getCurr() - mHeaderHeight;
		smoothScrollTo(distance);
		if (!isRefreshing) {
			isRefreshing = true;
			listener.onRefresh();
		}
	}

	public void refreshComplete() {
		// Only a negative offset means the header is showing; the distance -mCurrent ends at 0.
		if (mCurrent < 0) {
			int distance = -getCurr();
			smoothScrollTo(distance);
		}
		isRefreshing = false;
	}

	public void loadingMoreComplete() {
		if (mCurrent > 0) {
			int distance = -getCurr();
			smoothScrollTo(distance);
		}
		isLoadingMore = false;
	}

	public boolean isRefreshing() {
		return isRefreshing;
	}

	public boolean isLoadingMore() {
		return isLoadingMore;
	}

	public void setLoadingMore(boolean isLoadingMore) {
		this.isLoadingMore = isLoadingMore;
	}

	private int getCurr() {
		return mCurrent;
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		// 2 为垂直方向的滚动轴
		return isEnabled() && (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
	}

	@Override
	public void onNestedScrollAccepted(View child, View target, int axes) {
		helper.onNestedScrollAccepted(child, target, axes);
		// Stops a settle animation so the new drag starts from the current offset.
		mScroller.forceFinished(true);
		// The footer shows only when a load-more listener exists and the list fills its height.
		if (loadMoreListener != null && myRecyclerView.isFullScreen()) {
			getChildAt(2).setVisibility(VISIBLE);
		} else {
			getChildAt(2).setVisibility(GONE);
		}
	}

	@Override
	public void onStopNestedScroll(View target) {
		helper.onStopNestedScroll(target);
		// currY is the pulled distance counted positive for the header: 120 means the header is
		// 120px out.
		int currY = -getCurr();
		// Header pulled at least mHeaderHeight: it settles at -mHeaderHeight, and refresh fires
		// only if not already refreshing.
		if (listener != null && currY >= mHeaderHeight) {
			smoothScrollTo(currY - mHeaderHeight);
			if (!isRefreshing) {
				isRefreshing = true;
				listener.onRefresh();
			}
		} else if (currY < 0 && myRecyclerView.isFullScreen() && loadMoreListener != null && myRecyclerView.isLastPosition()) {
			if (-currY >= mHeaderHeight) {
				// Pulled at least mHeaderHeight: it settles at +mHeaderHeight and loads unless
				// nothingMore is set or loading is already running; a shorter pull springs back to
				// 0.
				smoothScrollTo(currY + mHeaderHeight);
				if (!nothingMore && !isLoadingMore) {
					isLoadingMore = true;
					loadMoreListener.onLoadMore();
				}
			} else {
				smoothScrollTo(currY);
			}
		} else {
			// Any other release springs back to 0.
			smoothScrollTo(currY);
		}
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		// Takes back an existing offset only in the direction that reduces it. Example: mCurrent
		// -30 and dy 50 give 20, so 30 is consumed, mCurrent becomes 0 and the list scrolls the
		// other 20.
		if (dy > 0 && mCurrent < 0) {
			mCurrent += dy;
			if (mCurrent > 0) {
				consumed[1] = dy - mCurrent;
				mCurrent = 0;
			} else {
				consumed[1] = dy;
			}
			scrollTo(0, getCurr());
		} else if (dy < 0 && mCurrent > 0) {
			mCurrent += dy;
			if (mCurrent < 0) {
				consumed[1] = dy - mCurrent;
				mCurrent = 0;
			} else {
				consumed[1] = dy;
			}
			scrollTo(0, getCurr());
		}
	}

	@Override
	public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		// Scroll the list cannot use goes into the offset one to one; a 40px downward drag at the
		// top gives dyUnconsumed -40 and mCurrent -40.
		mCurrent += dyUnconsumed;
		scrollTo(0, getCurr());
	}

	@Override
	public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
		// Flings are left to the list; this parent consumes none.
		return false;
	}

	@Override
	public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public int getNestedScrollAxes() {
		return helper.getNestedScrollAxes();
	}

	public void smoothScrollToPosition(int position) {
		myRecyclerView.smoothScrollToPosition(position);
	}

	public void listScrollBy(int moved) {
		myRecyclerView.scrollBy(0, moved);
	}

	public void scrollToPosition(int position) {
		myRecyclerView.scrollToPosition(position);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// The Scroller's y becomes the new offset, and invalidate keeps computeScroll running
			// each frame until the animation ends.
			mCurrent = mScroller.getCurrY();
			scrollTo(0, mCurrent);
			invalidate();
		}
	}

	/**
	 * dy is a distance from mCurrent, not a target position.
	 */
	private void smoothScrollTo(int dy) {
		mScroller.startScroll(0, getCurr(), 0, dy, 300);
		invalidate();
	}

	private void startScroll(int dy, int time) {
		mScroller.startScroll(0, getCurr(), 0, dy, time);
		invalidate();
	}

	public interface RefreshListener {
		void onRefresh();
	}

	public interface LoadMoreListener {
		void onLoadMore();
	}

	public static class MyRecyclerView extends RecyclerView {

		private StaggeredGridLayoutManager staggeredGridLayoutManager = null;
		private LinearLayoutManager linearLayoutManager = null;
		private GridLayoutManager gridLayoutManager = null;

		public MyRecyclerView(Context context) {
			super(context);
			this.setVerticalFadingEdgeEnabled(false);
			this.setHorizontalFadingEdgeEnabled(false);
			this.setVerticalScrollBarEnabled(false);
			this.setHorizontalScrollBarEnabled(false);
			// No edge glow, so the overscroll shows only as this layout's own offset.
			this.setOverScrollMode(OVER_SCROLL_NEVER);
			DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
			this.setItemAnimator(itemAnimator);
		}

		private void setMyLayoutManager(LayoutManager layout) {
			// GridLayoutManager extends LinearLayoutManager, so it has to be tested before the
			// linear case.
			if (layout instanceof StaggeredGridLayoutManager) {
				staggeredGridLayoutManager = (StaggeredGridLayoutManager) layout;
			} else if (layout instanceof GridLayoutManager) {
				gridLayoutManager = (GridLayoutManager) layout;
			} else if (layout instanceof LinearLayoutManager) {
				linearLayoutManager = (LinearLayoutManager) layout;
			}
			this.setLayoutManager(layout);
			// Throws for a horizontal manager, and for any manager that is not one of the three
			// cached types.
			if (!isVertical()) {
				throw new NullPointerException("vertical!");
			}
		}

		public boolean isFirstPosition() {
			LayoutManager manager = getLayoutManager();
			int xy = 0;
			if (manager instanceof GridLayoutManager) {
				xy = ((GridLayoutManager) manager).findFirstVisibleItemPosition();
			} else if (manager instanceof StaggeredGridLayoutManager) {
				StaggeredGridLayoutManager temp = (StaggeredGridLayoutManager) manager;
				int[] xys = new int[temp.getSpanCount()];
				temp.findFirstVisibleItemPositions(xys);
				xy = findMin(xys);
			} else {
				xy = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
			}
			// Also true for -1, which the managers return when no item is visible.
			return xy <= 0;
		}

		public boolean isLastPosition() {
			LayoutManager manager = getLayoutManager();
			int xy = 0;
			if (manager instanceof GridLayoutManager) {
				xy = ((GridLayoutManager) manager).findLastVisibleItemPosition();
			} else if (manager instanceof StaggeredGridLayoutManager) {
				StaggeredGridLayoutManager temp = (StaggeredGridLayoutManager) manager;
				int[] xys = new int[temp.getSpanCount()];
				temp.findLastVisibleItemPositions(xys);
				xy = findMax(xys);
			} else {
				xy = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
			}
			// With an empty adapter, -1 equals 0 - 1, so an empty list counts as being at its last
			// position.
			return xy == manager.getItemCount() - 1;
		}

		private int findMin(int[] xys) {
			int s = xys[0];
			for (int sc : xys) {
				if (sc < s) {
					s = sc;
				}
			}
			return s;
		}

		private int findMax(int[] into) {
			int last = into[0];
			for (int value : into) {
				if (value > last) {
					last = value;
				}
			}
			return last;

		}

		public boolean isOrientation(int orientation) {
			// 0 asks whether the list is at its top and 1 whether it is at its bottom; any other
			// value gives false.
			if (orientation == 0) {
				return isCanPullDown();
			} else if (orientation == 1) {
				return isCanPullUp();
			}
			return false;
		}

		private boolean isCanPullDown() {
			return !canScrollVertically(-1);
		}

		private boolean isCanPullUp() {
			return !canScrollVertically(1);
		}

		private boolean isVertical() {
			if (staggeredGridLayoutManager != null) {
				return staggeredGridLayoutManager.getOrientation() == StaggeredGridLayoutManager.VERTICAL;
			} else if (linearLayoutManager != null) {
				return linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL;
			} else if (gridLayoutManager != null) {
				return gridLayoutManager.getOrientation() == GridLayoutManager.VERTICAL;
			}
			return false;
		}

		private boolean isFullScreen() {
			int height = getMeasuredHeight();
			// Only a plain LinearLayoutManager is checked; grid and staggered managers return
			// false, so the footer and load more stay off for them.
			if (linearLayoutManager != null) {
				int last;
				if ((last = linearLayoutManager.findLastVisibleItemPosition()) == RecyclerView.NO_POSITION) {
					return false;
				}
				View lastView = linearLayoutManager.findViewByPosition(last);
				// Full means the last visible item reaches the list's measured bottom.
				return lastView.getBottom() >= height;
			}
			return false;
		}
	}
}
