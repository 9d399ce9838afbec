/*
 * Lists the meetings of a single group, reusing GroupListView rows, and shows a session-complete
 * hint on finished meetings. Unlike the other list adapters here, it looks up the Group in DGStore
 * only once, in the constructor, and reads the count and rows from that object afterwards. Taps
 * report the adapter position to a weakly held Listener, and touches drive the row's pressed look.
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

public class MeetingsListAdapter extends RecyclerView.Adapter<MeetingsListAdapter.ViewHolder> {

    public interface Listener {
        void onMeetingClick(int index);
    }

    private final WeakReference<Listener> listener;
    /**
     * Resolved once and then kept. getItemCount and onBindViewHolder both read this same object
     * and never ask DGStore again.
     */
    private final Group group;

    public MeetingsListAdapter(Listener listener, int groupID) {
        this.listener = new WeakReference<>(listener);
        this.group = DGStore.getGroupForID(groupID);
    }

    @Override
    public int getItemCount() {
        return group.getMeetings().size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Meeting meeting = group.getMeetingAtIndex(position);

        holder.getView().setDisplay(meeting);
        // Called on every bind with the meeting's completion flag, so a reused row's hint is set
        // again for the meeting it now shows.
        holder.getView().showHelpMessage(meeting.isComplete(),R.string.session_complete);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the same row view the group list uses, but here setDisplay is given a Meeting
        // instead of a Group.
        GroupListView view = new GroupListView(parent.getContext(), parent);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        public ViewHolder(GroupListView itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnTouchListener(this);
        }

        public GroupListView getView() {
            return (GroupListView)itemView;
        }

        /**
         * The index can be NO_POSITION (-1) during pending updates, and it is passed on unchanged.
         */
        @Override
        public void onClick(View view) {
            if (MeetingsListAdapter.this.listener.get() != null) {
                MeetingsListAdapter.this.listener.get().onMeetingClick(this.getAdapterPosition());
            }
        }

        /**
         * Down sets the pressed look, and up or cancel clears it. Returning false keeps click
         * detection working.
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
