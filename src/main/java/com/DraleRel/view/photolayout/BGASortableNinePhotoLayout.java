/*
 * Keeps the caller's list of image paths as the only model of a three-column grid. The adapter
 * works out its cell count and cell kinds from that list on every call. Click listeners look up
 * the holder's current position when they fire, and the drag callback reorders the list in place
 * and then tells the adapter. Photos leave the list only through removeItem or setData; a badge
 * click is only reported, so the delegate decides whether to call removeItem.
 */
package com.DraleRel.view.photolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;

import java.util.ArrayList;

/**
 * Grid of picked image paths (at most 9) followed by an "add" cell while fewer are picked. A photo
 * cell shows the image and a delete badge; a long press drags a photo to another place. Clicks and
 * moves are reported to the {@link Delegate} delegate; the list given to {@link #setData(ArrayList)} is
 * the one that is shown, removed from and sorted.
 */
public class BGASortableNinePhotoLayout extends RecyclerView {

    /**
     * Three columns, so the nine-photo limit fills exactly three rows.
     */
    private static final int SPAN_COUNT = 3;
    private static final int MAX_ITEM_COUNT = 9;
    /**
     * View types that the adapter and the drag callback compare to tell photo cells from the add
     * cell.
     */
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_ADD = 1;

    private final PhotoImageLoader imageLoader = new PhotoImageLoader();
    private final PhotoAdapter adapter = new PhotoAdapter();
    /**
     * Replaced by setData and changed in place by removeItem and by drags; never null, since
     * setData swaps null for an empty list.
     */
    private ArrayList<String> data = new ArrayList<>();
    /**
     * May stay null; every callback checks it before reporting.
     */
    private Delegate delegate;
    /**
     * Read in onBindViewHolder, which is why its setter rebinds every cell.
     */
    private boolean deleteDrawableOverlapQuarter;
    private int itemSpacing;
    private int deleteSize;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes are converted before any cell is made, since onCreateViewHolder and onBindViewHolder
     * read them. Nested scrolling is turned off, so the grid does not pass its scrolls to a
     * nested-scrolling parent.
     */
    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemSpacing = dp(4);
        deleteSize = dp(24);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setNestedScrollingEnabled(false);
        setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        setAdapter(adapter);
        // Attaching the helper is what turns on the long-press drag that DragCallback defines.
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** With true the delete badge sticks out of the photo's top-right corner, a quarter of it over the photo. */
    public void setDeleteDrawableOverlapQuarter(boolean overlapQuarter) {
        deleteDrawableOverlapQuarter = overlapQuarter;
        adapter.notifyDataSetChanged();
    }

    public void setData(ArrayList<String> photos) {
        // The list is kept by reference, not copied, so drags and removals change the caller's
        // list too, and the caller's own changes show up on the next refresh. A null argument
        // becomes a fresh empty list, which shows only the add cell.
        data = photos != null ? photos : new ArrayList<String>();
        adapter.notifyDataSetChanged();
    }

    /** Removes the photo at position. */
    public void removeItem(int position) {
        // Out-of-range positions are ignored. The full refresh also recounts the add cell: going
        // from 9 photos (9 cells, no add) to 8 gives 9 cells, the last being add.
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    private int dp(int value) {
        // The int cast rounds down: at density 2.75, dp(4) is 11 and dp(24) is 66.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int cellSize() {
        // Before the first layout the width is 0, so the screen width stands in. For example, 1080
        // px with no padding gives 360 px per cell; the value is used only as the size asked of
        // the image loader.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        return width / SPAN_COUNT;
    }

    /** Told of the grid's clicks and drags. */
    public interface Delegate {
        /** The "add" cell was clicked. */
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, ArrayList<String> models);

        /** The delete badge of the photo at position was clicked. */
        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, String model, ArrayList<String> models);

        /** The photo at position was clicked. */
        void onClickNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, String model, ArrayList<String> models);

        /** A photo was dragged from fromPosition to toPosition; models is already in the new order. */
        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout layout, int fromPosition, int toPosition, ArrayList<String> models);
    }

    /** A cell as high as it is wide. */
    private static class SquareLayout extends FrameLayout {
        SquareLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height spec makes the height measure the same way as
            // the width, so every cell is square.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private class PhotoHolder extends ViewHolder {
        final ImageView photoView;
        final TextView deleteView;

        PhotoHolder(SquareLayout cell, ImageView photoView, TextView deleteView) {
            super(cell);
            this.photoView = photoView;
            this.deleteView = deleteView;
        }
    }

    private class PhotoAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Positions past the last photo are the add cell: with 4 photos, positions 0 to 3 are
            // photos and 4 is add.
            return position < data.size() ? TYPE_PHOTO : TYPE_ADD;
        }

        @Override
        public int getItemCount() {
            // One extra cell for add while fewer than 9 are picked. From 9 on the count stays 9,
            // so no add cell shows and only the first 9 paths appear.
            return data.size() < MAX_ITEM_COUNT ? data.size() + 1 : MAX_ITEM_COUNT;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            SquareLayout cell = new SquareLayout(context);
            // LayoutParams here is RecyclerView's, as this class extends RecyclerView;
            // SquareLayout's measuring decides the real height.
            cell.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Padding of itemSpacing on every side leaves twice that gap between neighbouring
            // cells and a single gap at the grid's edges.
            cell.setPadding(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
            if (viewType == TYPE_ADD) {
                TextView addView = new TextView(context);
                addView.setGravity(Gravity.CENTER);
                addView.setText(R.string.nine_photo_add);
                addView.setTextColor(0xFF0091FF);
                addView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                addView.setBackgroundResource(R.drawable.nine_photo_add_bg);
                cell.addView(addView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // RecyclerView.ViewHolder is abstract, so the add cell uses an empty anonymous
                // subclass.
                final ViewHolder holder = new ViewHolder(cell) {
                };
                addView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time because drags and removals move
                        // holders; clicks while it is NO_POSITION are dropped.
                        int position = holder.getAdapterPosition();
                        if (delegate != null && position != NO_POSITION) {
                            delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data);
                        }
                    }
                });
                return holder;
            }

            ImageView photoView = new ImageView(context);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setBackgroundResource(R.drawable.nine_photo_placeholder);
            cell.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            TextView deleteView = new TextView(context);
            deleteView.setGravity(Gravity.CENTER);
            deleteView.setText(R.string.nine_photo_delete);
            deleteView.setTextColor(0xFFFFFFFF);
            deleteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            deleteView.setBackgroundResource(R.drawable.nine_photo_delete_bg);
            // The badge is deleteSize square at the top-end corner and is added after the photo,
            // so it draws over it.
            cell.addView(deleteView, new FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.END));

            final PhotoHolder holder = new PhotoHolder(cell, photoView, deleteView);
            photoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    // The size check also skips a click on a cell whose photo was removed before
                    // the grid was laid out again.
                    if (delegate != null && position != NO_POSITION && position < data.size()) {
                        delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data.get(position), data);
                    }
                }
            });
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    // Only reports the click; the list stays as it is until removeItem is called.
                    if (delegate != null && position != NO_POSITION && position < data.size()) {
                        delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data.get(position), data);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            // The add cell has nothing to bind.
            if (!(viewHolder instanceof PhotoHolder)) {
                return;
            }
            PhotoHolder holder = (PhotoHolder) viewHolder;
            // Overlapping by a quarter: the photo is inset by half the badge, so the badge's lower-left
            // quarter lies over the photo and the rest outside it.
            int inset = deleteDrawableOverlapQuarter ? deleteSize / 2 : 0;
            // Margins are set on every bind because holders may have been bound under the other
            // overlap setting. For example, deleteSize 66 px gives an inset of 33 px, so the
            // badge's lower-left 33 px square lies on the photo.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.photoView.getLayoutParams();
            params.topMargin = inset;
            params.rightMargin = inset;
            // The end margin is set along with the right one, so the gap stays on the badge's END
            // side in either layout direction.
            params.setMarginEnd(inset);
            holder.photoView.setLayoutParams(params);

            int size = cellSize();
            // Cleared first so a reused cell does not keep the previous photo's drawable.
            holder.photoView.setImageDrawable(null);
            // Asks for a square image one cell in size, passing the same placeholder for both
            // drawable arguments.
            imageLoader.display(holder.photoView, data.get(position), R.drawable.nine_photo_placeholder,
                    R.drawable.nine_photo_placeholder, size, size, null);
        }
    }

    /** Long-press drag of photo cells; the "add" cell neither moves nor takes a photo's place. */
    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            // Flags of 0 mean the add cell can never be picked up.
            if (viewHolder.getItemViewType() == TYPE_ADD) {
                return 0;
            }
            // Drags may go in all four directions across the grid; no swipe directions are given.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder source, @NonNull ViewHolder target) {
            // Refusing the add cell as a target keeps it last.
            if (target.getItemViewType() == TYPE_ADD) {
                return false;
            }
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            // Stale positions, or a target past the photos, cancel this step of the move.
            if (from == NO_POSITION || to == NO_POSITION || from >= data.size() || to >= data.size()) {
                return false;
            }
            // Removing and then inserting moves one path and shifts the ones between: moving from
            // 0 to 2 turns [a, b, c] into [b, c, a]. notifyItemMoved moves the matching view so
            // the grid keeps matching the list.
            data.add(to, data.remove(from));
            adapter.notifyItemMoved(from, to);
            if (delegate != null) {
                // During one drag ItemTouchHelper calls onMove once per cell passed, so the
                // delegate may get several steps, each with the list already reordered.
                delegate.onNinePhotoItemExchanged(BGASortableNinePhotoLayout.this, from, to, data);
            }
            return true;
        }

        /**
         * Empty because swiping is turned off below.
         */
        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // Dimmed while held; clearView sets it back, which matters because the view is
                // reused for other cells.
                viewHolder.itemView.setAlpha(0.7f);
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setAlpha(1f);
        }
    }
}
