/*
 * Binds the profile menu from ProfileStore.INSTANCE, with one ProfileListItemView per
 * ProfileAction index. The store gives both the count and the action at each position. Each holder
 * listens for both clicks and touches. Touches drive the row highlight. Clicks report the layout
 * position to a listener that the adapter holds only through a WeakReference.
 */
package com.dalrinex.base.profile.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrinex.base.profile.enums.ProfileAction;
import com.dalrinex.base.profile.stores.ProfileStore;
import com.dalrinex.base.profile.views.ProfileListItemView;

import java.lang.ref.WeakReference;

public class ProfileItemsAdapter extends RecyclerView.Adapter<ProfileItemsAdapter.ViewHolder> {
    public interface ProfileItemClickListener {
        void onItemClick(int position);
    }

    /**
     * A weak reference, so the adapter does not keep the listener alive. Once it is collected,
     * clicks are ignored.
     */
    private final WeakReference<ProfileItemClickListener> listener;

    public ProfileItemsAdapter(ProfileItemClickListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Non-static, so the holder can reach the adapter's listener field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        public final ProfileListItemView view;

        public ViewHolder(ProfileListItemView itemView) {
            super(itemView);
            view = itemView;
            view.setOnClickListener(this);
            view.setOnTouchListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener.get() != null) {
                listener.get().onItemClick(getLayoutPosition());
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // DOWN highlights the row; UP and CANCEL both restore it, so a press that turns into a
            // scroll does not leave the highlight behind.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.touchDown();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.touchUp();
                    break;
            }

            // Returning false leaves the event unconsumed, so the view's click handling still runs
            // and onClick fires.
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return ProfileStore.INSTANCE.getActionCount();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProfileAction action = ProfileStore.INSTANCE.getActionForIndex(position);

        // All three properties are set on every bind, because recycled holders may have shown a
        // different kind of row. Divider actions carry an icon ID of 0.
        boolean isDivider = action.isDivider();
        holder.view.setAsDivider(isDivider);

        holder.view.setTitle(action.getTitleID());

        holder.view.setIcon(action.getIconID());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ProfileListItemView listItemView = new ProfileListItemView(parent.getContext(), parent);
        return new ViewHolder((listItemView));
    }
}
