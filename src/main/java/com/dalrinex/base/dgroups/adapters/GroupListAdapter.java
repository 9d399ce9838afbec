/*
 * Lists the groups in DGStore, one GroupListView per group, and shows each group with its current
 * meeting and an optional hint line. The count and the rows are read from the static store on
 * every call. Holders turn touches into pressed feedback and pass clicks and long presses to the
 * Listener as adapter positions.
 */
package com.dalrinex.base.dgroups.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrinex.base.R;
import com.dalrinex.base.dgroups.objects.Group;
import com.dalrinex.base.dgroups.objects.Meeting;
import com.dalrinex.base.dgroups.stores.DGStore;
import com.dalrinex.base.dgroups.views.GroupListView;

import java.lang.ref.WeakReference;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {

    public interface Listener {
        void onGroupClick(int index);
        void onGroupLongClick(int index);
    }

    /**
     * A weak reference, so the listener is not kept alive by the adapter. Events are dropped once
     * it is gone.
     */
    private final WeakReference<Listener> listener;

    public GroupListAdapter(Listener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public int getItemCount() {
        return DGStore.count(DGStore.Area.GROUPS);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Group group = DGStore.getGroupAtIndex(position);
        Meeting meeting = group.getCurrentMeeting();

        holder.getView().setDisplay(group, meeting);
        // The hint is cleared first because holders are reused. Without this, a row could keep the
        // message of the group it showed before.
        holder.getView().showHelpMessage(false,"");
        // An invitation takes priority. A group that is both invited and not started shows the
        // accept/decline hint. A started group that is not invited shows no hint.
        if (group.isInvited()) {
            holder.getView().showHelpMessage(true, R.string.touch_to_accept_decline);
        } else if (!group.isStarted()) {
            holder.getView().showHelpMessage(true, R.string.touch_to_view_group_details);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new GroupListView(parent.getContext(), parent));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

        public ViewHolder(GroupListView itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setOnTouchListener(this);
        }

        public GroupListView getView() {
            return (GroupListView)itemView;
        }

        @Override
        public void onClick(View view) {
            if (GroupListAdapter.this.listener.get() != null) {
                GroupListAdapter.this.listener.get().onGroupClick(this.getAdapterPosition());
            }
        }

        /**
         * Returning true consumes the long press, so no click fires when the finger lifts. It
         * returns false only when the listener has been collected.
         */
        @Override
        public boolean onLongClick(View view) {
            if (GroupListAdapter.this.listener.get() != null) {
                GroupListAdapter.this.listener.get().onGroupLongClick(this.getAdapterPosition());
                return true;
            }
            return false;
        }

        /**
         * Down presses the row, and up or cancel releases it, so a scroll that steals the gesture
         * does not leave the row highlighted. Returning false keeps click and long-click detection
         * working.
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
