/*
 * Lists the note groups held in SermonStore.INSTANCE as RecyclerView rows, each drawn by a
 * SermonNotesGroupEntryView. The count and every bind read the store directly, so the list
 * reflects the store at the moment the adapter is notified. Tapping a row passes its adapter
 * position to a listener held through a weak reference; nothing else changes on click.
 */
package com.dalrinex.base.sermon.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrinex.base.sermon.objects.NotesGroup;
import com.dalrinex.base.sermon.store.SermonStore;
import com.dalrinex.base.sermon.views.SermonNotesGroupEntryView;

import java.lang.ref.WeakReference;

public class SermonNotesGroupAdapter extends RecyclerView.Adapter<SermonNotesGroupAdapter.ViewHolder> {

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
        public final SermonNotesGroupEntryView view;

        public ViewHolder(SermonNotesGroupEntryView view) {
            super(view);
            this.view = view;
            view.setOnClickListener(this);
        }

        public SermonNotesGroupEntryView getView() {
            return (SermonNotesGroupEntryView) itemView;
        }

        @Override
        public void onClick(View v) {
            // Does nothing on click if the listener has already been collected.
            if (listener.get() != null) {
                // The reported position may be NO_POSITION when the adapter has a pending update.
                listener.get().onActionClick(getAdapterPosition());
            }
        }
    }

    private final WeakReference<ActionAdapterListener> listener;

    @SuppressWarnings("WeakerAccess")
    public SermonNotesGroupAdapter(ActionAdapterListener listener) {
        this.listener = new WeakReference<>(listener);
        // Stable ids come from getItemId, which here is simply the position.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return SermonStore.INSTANCE.getNotesGroup().size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try {
            // A null group is skipped. An exception, for instance from a position no longer in the
            // store's list, is printed instead of propagating.
            final NotesGroup notesGroup = SermonStore.INSTANCE.getNotesGroup().get(position);
            if (notesGroup != null) {
                holder.view.updateDisplay(notesGroup);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new SermonNotesGroupEntryView(parent.getContext(), parent));
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are unique but follow a row's place rather than its
        // content.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means a holder is only recycled for its own position.
        return position;
    }
}
