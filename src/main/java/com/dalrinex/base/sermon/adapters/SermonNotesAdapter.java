/*
 * Lists the notes held in SermonStore.INSTANCE, reading the store on each count and each bind,
 * with one SermonNotesEntryView per row. A click only reports the adapter position to a weakly
 * held listener; this adapter keeps no selection state. Item ids and view types are both the
 * position.
 */
package com.dalrinex.base.sermon.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrinex.base.sermon.objects.Notes;
import com.dalrinex.base.sermon.store.SermonStore;
import com.dalrinex.base.sermon.views.SermonNotesEntryView;

import java.lang.ref.WeakReference;

public class SermonNotesAdapter extends RecyclerView.Adapter<SermonNotesAdapter.ViewHolder> {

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
        public final SermonNotesEntryView view;

        public ViewHolder(SermonNotesEntryView view) {
            super(view);
            this.view = view;
            view.setOnClickListener(this);
        }

        public SermonNotesEntryView getView() {
            return (SermonNotesEntryView) itemView;
        }

        @Override
        public void onClick(View v) {
            // The callback is skipped once the listener has been garbage collected, since only a
            // weak reference is kept.
            if (listener.get() != null) {
                // getAdapterPosition can be NO_POSITION while an update is pending, and that value
                // is passed on unchanged.
                listener.get().onActionClick(getAdapterPosition());
            }
        }
    }

    private final WeakReference<ActionAdapterListener> listener;

    @SuppressWarnings("WeakerAccess")
    public SermonNotesAdapter(ActionAdapterListener listener) {
        // Holding the listener weakly means the adapter alone does not keep it reachable.
        this.listener = new WeakReference<>(listener);
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return SermonStore.INSTANCE.getNotes().size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // A null note leaves the row unbound. Any exception, such as an index past the end of
            // the store's list, is printed and swallowed.
            final Notes notes = SermonStore.INSTANCE.getNotes().get(position);
            if (notes != null) {
                holder.view.updateDisplay(notes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new SermonNotesEntryView(parent.getContext(), parent));
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id, unique within the current list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type limits view reuse to rows at the same position.
        return position;
    }
}
