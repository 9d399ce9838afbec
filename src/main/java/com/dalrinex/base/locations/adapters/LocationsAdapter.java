/*
 * Lists every location in LocationsStore, one LocationItemView per row, with the row position
 * equal to the store index. The count and data are read from the store each time, so the list
 * follows the store's current contents. Taps pass the position to a weakly held listener, and a
 * listener that has been collected makes taps no-ops.
 */
package com.dalrinex.base.locations.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrinex.base.locations.objects.Location;
import com.dalrinex.base.locations.stores.LocationsStore;
import com.dalrinex.base.locations.views.LocationItemView;

import java.lang.ref.WeakReference;

/**
 * Provides information about all locations
 * that can be accessed at any time from any
 * involvement opportunity for reference purposes.
 *
 *
 *
 */
public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.ViewHolder>  {
    private final WeakReference<LocationAdapterListener> listener;
    public LocationsAdapter(LocationAdapterListener listener)
    {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public int getItemCount() {
        return LocationsStore.getCount();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int index) {
        Location loc = LocationsStore.getLocation(index);
        // A null location leaves the recycled view showing whatever it last displayed.
        if(loc != null) {
            viewHolder.view.populate(loc);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(new LocationItemView(viewGroup.getContext(), viewGroup));
    }

    /**
     *
     * Manages view holder for entry items on the Location Info List
     *
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final LocationItemView view;

        public ViewHolder(LocationItemView view)
        {
            super(view);
            this.view = view;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listener.get() != null)
            {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                // being removed, and that value is passed on unchanged.
                listener.get().onLocationInfoClick(getAdapterPosition());
            }
        }
    }

    public interface LocationAdapterListener
    {
        void onLocationInfoClick(int index);
    }
}
