/*
 * Lists the members of a single group, chosen by ID at construction, as GroupMemberView rows. Each
 * count and bind call fetches the group from DGStore again by that ID, so the list reflects
 * whatever the store holds for that ID at that moment. Holders show pressed feedback and report
 * clicks and long presses by adapter position to a weakly held Listener.
 */
package com.dalrinex.base.dgroups.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrinex.base.dgroups.objects.GroupMember;
import com.dalrinex.base.dgroups.stores.DGStore;
import com.dalrinex.base.dgroups.views.GroupMemberView;

import java.lang.ref.WeakReference;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.ViewHolder> {

    public interface Listener {
        void onMemberClick(int index);
        void onMemberLongClick(int index);
    }

    private final WeakReference<Listener> listener;
    /**
     * Only the ID is kept, not a Group object, so every lookup goes back to the store.
     */
    private final int groupID;

    public GroupMemberAdapter(Listener listener, int groupId) {
        this.listener = new WeakReference<>(listener);
        this.groupID = groupId;
    }

    @Override
    public int getItemCount() {
        return DGStore.getGroupForID(groupID).getMembers().size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Looks the group up again and takes the member at this position. The member count in
        // getItemCount comes from the same kind of lookup.
        GroupMember groupMember = DGStore.getGroupForID(groupID).getMemberAtIndex(position);

        // Absentee mode is turned off on every bind, before setDisplay, so a reused view never
        // carries it over from earlier.
        holder.getView().setShowAbsentee(false);
        holder.getView().setDisplay(groupMember);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new GroupMemberView(parent.getContext()));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

        public ViewHolder(GroupMemberView itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setOnTouchListener(this);
        }


        public GroupMemberView getView() {
            return (GroupMemberView)itemView;
        }

        /**
         * The index can be NO_POSITION (-1) while updates are pending, and it is forwarded as is.
         */
        @Override
        public void onClick(View view) {
            if (GroupMemberAdapter.this.listener.get() != null) {
                GroupMemberAdapter.this.listener.get().onMemberClick(this.getAdapterPosition());
            }
        }

        /**
         * True consumes the long press so no click follows. False means the listener has already
         * been collected.
         */
        @Override
        public boolean onLongClick(View view) {
            if (GroupMemberAdapter.this.listener.get() != null) {
                GroupMemberAdapter.this.listener.get().onMemberLongClick(this.getAdapterPosition());
                return true;
            }
            return false;
        }

        /**
         * Gives pressed feedback for down, and releases it for up or cancel. Returns false so that
         * click and long-click handling still run.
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
