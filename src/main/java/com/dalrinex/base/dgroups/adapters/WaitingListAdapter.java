/*
 * Shows the people on the waiting list as GroupMemberView rows and takes the count and each person
 * from the static DGStore when asked. Every row is displayed with setDisplay's flag set to true.
 * Taps go to the Listener as an adapter position if the listener is still alive, and touches
 * toggle the pressed look.
 */
package com.dalrinex.base.dgroups.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrinex.base.dgroups.objects.Person;
import com.dalrinex.base.dgroups.stores.DGStore;
import com.dalrinex.base.dgroups.views.GroupMemberView;

import java.lang.ref.WeakReference;

public class WaitingListAdapter extends RecyclerView.Adapter<WaitingListAdapter.ViewHolder> {

    public interface Listener {
        void onPersonClick(int index);
    }

    /**
     * Held weakly so the adapter does not keep the listener alive. Taps are dropped after it has
     * been collected.
     */
    private final WeakReference<Listener> listener;

    public WaitingListAdapter(Listener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public int getItemCount() {
        return DGStore.count(DGStore.Area.WAITING_LIST);
    }

    /**
     * position runs from 0 to the WAITING_LIST count minus 1, and getWaitingAtIndex must cover
     * that range.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Person person = DGStore.getWaitingAtIndex(position);

        holder.getView().setDisplay(person, true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new GroupMemberView(parent.getContext()));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        public ViewHolder(GroupMemberView itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnTouchListener(this);
        }


        public GroupMemberView getView() {
            return (GroupMemberView)itemView;
        }

        /**
         * The index can be NO_POSITION (-1) while the adapter has pending updates.
         */
        @Override
        public void onClick(View view) {
            if (WaitingListAdapter.this.listener.get() != null) {
                WaitingListAdapter.this.listener.get().onPersonClick(this.getAdapterPosition());
            }
        }

        /**
         * Cancel clears the pressed look just as up does. Returning false lets the click listener
         * run.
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
