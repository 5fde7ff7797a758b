/*
 * Drives drag and swipe for a RecyclerView through ItemTouchHelper and forwards moves and swipe
 * states to an ItemTouchHelperAdapter. The helper's own swipe never finishes, because both the
 * swipe threshold and the escape velocity are Integer.MAX_VALUE. Instead, onChildDraw scrolls the
 * item view itself between 0 and DEFAULT_SCROLL_X, or hands the slide to SlideLayoutUtil for view
 * types other than 0 and 1. preX carries the previous dX from one draw call to the next, and
 * lastHolder and first track the item that was last opened so that it can be closed before another
 * one slides.
 */
package net.calrorex.notes.recycletool;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ActivityLifecycle;
import com.lb.library.DensityUtils;

import net.calrorex.notes.adapter.NoteAdapter;
import net.calrorex.notes.tool.PreferenceUtil;
import net.calrorex.notes.tool.SlideLayoutUtil;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

	private boolean canMove = true;
	private boolean canSwip = true;
	private int mCurrentScrollX;
	/**
	 * Open width of an item, set on the first swipe frame from the view-as preference: 116dp for 0
	 * or 1, 60dp for 2 or 3. Any other value keeps the previous width, which starts at 0.
	 */
	private int DEFAULT_SCROLL_X;

	/**
	 * dX from the previous onChildDraw call; 0 is read as the start of a new swipe.
	 */
	private float preX = 0;
	private ItemTouchHelperAdapter itemTouchHelperAdapter;

	private RecyclerView.ViewHolder lastHolder;
	/**
	 * Set when a slide ends on lastHolder, and cleared once that item has been closed because a
	 * different item started sliding.
	 */
	private boolean first;

	public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter itemTouchHelperAdapter) {
		this.itemTouchHelperAdapter = itemTouchHelperAdapter;
	}


	@Override
	public boolean isLongPressDragEnabled() {
		return false;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return true;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// canMove is never changed here; when canSwip is false, items can still be dragged in all
		// four directions but not swiped.
		if (canMove) {
			if (canSwip) {
				return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
			}
			return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
		} else {
			return makeMovementFlags(0, 0);
		}
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		// Items of different view types cannot take each other's place.
		if (source.getItemViewType() != target.getItemViewType()) {
			return false;
		} else {
			// 更换数组中的数据item的位置
			itemTouchHelperAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
			return true;
		}
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		// View type 4 draws nothing during drag or swipe, so it does not move.
		if (viewHolder.getItemViewType() == 4) {
			return;
		}
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
			// 抽屉侧滑（此if内的内容为抽屉侧滑的处理）
			if (viewHolder.getItemViewType() != 0 && viewHolder.getItemViewType() != 1) {
				//单指移动
				if (isCurrentlyActive) {
					((NoteAdapter) recyclerView.getAdapter()).setMoved(false);
					if (!((NoteAdapter) recyclerView.getAdapter()).isEditMode) {// 不是编辑模式才可以侧滑
						//手指上滑时，如果之前哪个Item打开着就返回之前的Item
						if (lastHolder != null && lastHolder != viewHolder && first) {
							SlideLayoutUtil.getInstance().scrollToLeftLayout();
							first = false;
						}

						// Starts a slide only leftward while nothing is open, or rightward on the
						// holder that is already open; the previous frame's dX is the start
						// offset.
						if ((dX < 0 && !SlideLayoutUtil.getInstance().getState()) || (dX > 0 && SlideLayoutUtil.getInstance().getState() && lastHolder == viewHolder)) {
							SlideLayoutUtil.getInstance().init(viewHolder, ActivityLifecycle.get().getApplication());
							SlideLayoutUtil.getInstance().startSlide((int) preX);
						}
					}
				} else {
					// On release, the slide direction is settled, the adapter is told, and this
					// holder is remembered so a later slide on another item closes it first.
					SlideLayoutUtil.getInstance().returnDirection();
					itemTouchHelperAdapter.onItemSwiped(viewHolder);
					lastHolder = viewHolder;
					SlideLayoutUtil.getInstance().setLastWidth(0);
					first = true;
				}
			} else {
				// On the first frame of a gesture, the open width is fixed, the item is restored,
				// and its current scroll becomes the base for dX.
				if (preX == 0) {
					int view_as = PreferenceUtil.getKeyViewAs(ActivityLifecycle.get().getApplication());
					if (view_as == 0 || view_as == 1) {
						DEFAULT_SCROLL_X = DensityUtils.dp2px(ActivityLifecycle.get().getApplication(), 116f);
					} else if (view_as == 2 || view_as == 3) {
						DEFAULT_SCROLL_X = DensityUtils.dp2px(ActivityLifecycle.get().getApplication(), 60f);
					}
					// 左右移动的距离手动添加
					if (isCurrentlyActive) {
						itemTouchHelperAdapter.onItemSwipedRestore(viewHolder);
					}
					mCurrentScrollX = viewHolder.itemView.getScrollX();
				}
				if (isCurrentlyActive) {
					// Follows the finger: base scroll minus dX, clamped; e.g. base 0 and dX -100
					// scroll to 100, capped at DEFAULT_SCROLL_X.
					viewHolder.itemView.scrollTo(resetDistance(mCurrentScrollX + (int) -dX), 0);
				} else {
					int scrollX = viewHolder.itemView.getScrollX();
					// After release, an item past half its open width keeps moving open by this
					// frame's change in dX and is reported as swiped; otherwise it moves closed.
					if (scrollX >= (DEFAULT_SCROLL_X / 2)) {
						viewHolder.itemView.scrollTo(resetDistance(scrollX + (int) Math.abs(preX - dX)), 0);
						itemTouchHelperAdapter.onItemSwiped(viewHolder);
					} else {
						viewHolder.itemView.scrollTo(resetDistance(scrollX - (int) Math.abs(preX - dX)), 0);
					}
				}
			}
		} else {
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}

		// Stored after every frame so the next call can see the change in dX and tell whether a
		// gesture is starting.
		preX = dX;
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// Only real drag or swipe starts reach the holder; the idle state is skipped.
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
			if (viewHolder instanceof ItemTouchHelperViewHolder) {
				ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
				itemViewHolder.onItemSelected();
			}
		}

		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		int scrollX = viewHolder.itemView.getScrollX();
		// Snaps at the halfway point: with an open width of 348px, a scroll of 200 (≥174) opens
		// fully to 348, and 100 closes to 0.
		if (scrollX >= (DEFAULT_SCROLL_X / 2)) {
			viewHolder.itemView.scrollTo(DEFAULT_SCROLL_X, 0);
		} else {
			viewHolder.itemView.scrollTo(0, 0);
		}
		if (viewHolder instanceof ItemTouchHelperViewHolder) {
			ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
			itemViewHolder.onItemClear();
		}
	}

	@Override
	public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
		super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
		// Reports the final positions after ItemTouchHelper has moved the view, in addition to the
		// per-step onItemMove calls.
		itemTouchHelperAdapter.onItemMoved(fromPos, toPos);
	}

	/**
	 * Clamps a scroll offset into [0, DEFAULT_SCROLL_X].
	 */
	public int resetDistance(int distance) {
		if (distance <= 0) {
			distance = 0;
		}
		if (distance >= DEFAULT_SCROLL_X) {
			distance = DEFAULT_SCROLL_X;
		}
		return distance;
	}

	public void setmCanSwipe(boolean mCanSwipe) {
		this.canSwip = mCanSwipe;
	}

	@Override
	public float getSwipeEscapeVelocity(float defaultValue) {
		// No fling speed can complete a swipe, so the item stays where the custom scrolling leaves
		// it.
		return Integer.MAX_VALUE;
	}

	@Override
	public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
		// No drag distance can complete a swipe, so onSwiped is never the place where an item
		// opens.
		return Integer.MAX_VALUE;
	}
}
