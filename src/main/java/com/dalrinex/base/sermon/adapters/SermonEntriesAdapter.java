/*
 * Shows the entries held in SermonStore.INSTANCE as a RecyclerView list, reading the store fresh
 * for the count and for every bind instead of keeping a copy. Each row is a
 * SermonEntriesEntryView. A click reports the adapter position to a weakly held listener and then
 * moves a single selected position, redrawing both the old and the new row. The showOrig flag is
 * passed to every row's display, and the selection highlight is applied only to rows that
 * SermonNotesUtil marks as info-only.
 */
package com.dalrinex.base.sermon.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrinex.base.sermon.objects.Entries;
import com.dalrinex.base.sermon.store.SermonStore;
import com.dalrinex.base.sermon.util.SermonNotesUtil;
import com.dalrinex.base.sermon.views.SermonEntriesEntryView;

import java.lang.ref.WeakReference;

public class SermonEntriesAdapter extends RecyclerView.Adapter<SermonEntriesAdapter.ViewHolder> {

    /**
     * Main interface to add action to the adapter implementation.
     */
    public interface ActionAdapterListener {
        /**
         * When a user actions a list item.
         *
         * @param position of the item selected
         */
        void onActionClick(int position);
    }

    /**
     * Main view holder implementation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final SermonEntriesEntryView view;

        public ViewHolder(SermonEntriesEntryView view) {
            super(view);
            this.view = view;
            view.setOnClickListener(this);
        }

        public SermonEntriesEntryView getView() {
            return (SermonEntriesEntryView) itemView;
        }

        @Override
        public void onClick(View v) {
            // The listener is only weakly held and may already be collected; when it is gone, the
            // selection still moves.
            if (listener.get() != null) {
                listener.get().onActionClick(getAdapterPosition());
            }
            // The previous row is redrawn first so its highlight clears. For example, tapping row
            // 3 after row 1 rebinds row 1, stores 3, then rebinds row 3.
            notifyItemChanged(selectedPos);
            selectedPos = getLayoutPosition();
            notifyItemChanged(selectedPos);
        }
    }

    private final WeakReference<ActionAdapterListener> listener;

    private boolean showOrig = false;
    /**
     * Starts at NO_POSITION, so no row matches it and nothing is highlighted until the first
     * click.
     */
    int selectedPos = RecyclerView.NO_POSITION;

    @SuppressWarnings("WeakerAccess")
    public SermonEntriesAdapter(ActionAdapterListener listener) {
        this.listener = new WeakReference<>(listener);
        setHasStableIds(true);
    }

    public boolean isShowOrig() {
        return showOrig;
    }

    public void setShowOrig(boolean value) {
        // Only stores the flag; rows pick it up on their next bind, because nothing here notifies
        // the adapter.
        showOrig = value;
    }

    @Override
    public int getItemCount() {
        return SermonStore.INSTANCE.getEntries().size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try {
            // If an exception is thrown while reading or drawing, it is printed and the row keeps
            // whatever it showed before.
            final Entries notes = SermonStore.INSTANCE.getEntries().get(position);
            if (notes != null) {
                holder.view.updateDisplay(notes, showOrig);

                if (SermonNotesUtil.isEntryInfoOnly(notes)){
                    //will add highlight to where it is actually an info box
                    holder.itemView.setSelected(selectedPos == position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new SermonEntriesEntryView(parent.getContext(), parent));
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids are unique within the current list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled view is only reused for the same
        // position.
        return position;
    }
}
