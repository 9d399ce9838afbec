/*
 * Offers the available group types as single-line rows, each showing a type's title. The row count
 * comes from DGStore's status bundle, but each row comes from DGStore.getTypeAtIndex, so the two
 * must describe the same list of types. Touches give pressed feedback, and taps send the position
 * to a weakly held Listener.
 */
package com.dalrinex.base.dgroups.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrinex.base.core.views.SingleListItem;
import com.dalrinex.base.dgroups.objects.GroupType;
import com.dalrinex.base.dgroups.stores.DGStore;

import java.lang.ref.WeakReference;

public class GroupTypesAdapter extends RecyclerView.Adapter<GroupTypesAdapter.ViewHolder> {

    public interface Listener {
        void onGroupTypeClick(int index);
    }

    /**
     * A weak reference, so the listener is not kept alive here. Taps are ignored once it has been
     * collected.
     */
    private final WeakReference<Listener> listener;

    public GroupTypesAdapter(Listener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public int getItemCount() {
        return DGStore.getStatusBundle().getGroupTypeCount();
    }

    /**
     * position runs from 0 to getGroupTypeCount()-1, and getTypeAtIndex has to accept that whole
     * range.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupType type = DGStore.getTypeAtIndex(position);
        holder.getView().setItemText(type.getTitle());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new SingleListItem(parent.getContext(), parent));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        public ViewHolder(SingleListItem itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnTouchListener(this);
        }

        public SingleListItem getView() {
            return (SingleListItem)itemView;
        }

        /**
         * The reported index can be NO_POSITION (-1) while the adapter has pending changes.
         */
        @Override
        public void onClick(View view) {
            if (GroupTypesAdapter.this.listener.get() != null) {
                GroupTypesAdapter.this.listener.get().onGroupTypeClick(this.getAdapterPosition());
            }
        }

        /**
         * Cancel is treated like up so the pressed look always clears. Returning false lets the
         * click listener fire.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.getView().touchDown();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    this.getView().touchUp();
                    break;
            }
            return false;
        }
    }

}
