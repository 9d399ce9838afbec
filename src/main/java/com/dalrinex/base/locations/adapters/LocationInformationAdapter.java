/*
 * Drives the detail list for one location in LocationsStore, chosen by locationIndex. Row 0 shows
 * the location image, row 1 is a selection row when built for location select, and the remaining
 * rows show store entries at position minus offset. Nothing is shown until setLocationIndex is
 * called, and the setter does not notify the adapter, so the caller must refresh it. Clicks report
 * the entry index to a weakly held listener.
 */
package com.dalrinex.base.locations.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrinex.base.locations.objects.LocationEntry;
import com.dalrinex.base.locations.stores.LocationsStore;
import com.dalrinex.base.locations.views.LocationInformationItemView;

import java.lang.ref.WeakReference;

/**
 * Manages relevant information regarding a selected location
 * when one is tapped in the master list to gain more information
 *
 *
 *
 */
public class LocationInformationAdapter extends RecyclerView.Adapter<LocationInformationAdapter.ViewHolder> {
    private WeakReference<Listener> listener;
    /**
     * The number of leading rows before the first entry: 2 with the selection row and 1 without
     * it.
     */
    private int offset = 2;
    private int locationIndex = -1; // -1 = no location, until the fragment sets one
    private boolean locationSelect = false;

    public LocationInformationAdapter(boolean isLocationSelect)
    {
        this.listener = new WeakReference<>(null);
        this.locationSelect = isLocationSelect;
        offset = isLocationSelect ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        if(locationIndex == -1) {
            return 0;
        } else
        {
            // For example, 3 entries in selection mode give 5 rows.
            return LocationsStore.getEntryCount(locationIndex) + offset;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int index) {
        if(index == 0)
        {
            holder.getView().populate(LocationsStore.getLocation(locationIndex).getImage());
        }
        else if(index == 1 && locationSelect)
        {
            // The no-argument populate renders the selection row.
            holder.getView().populate();
        }
        else {
            // With offset 2, position 4 maps to entry 2; a null entry leaves the recycled view as
            // it was.
            LocationEntry entry = LocationsStore.getEntry(locationIndex, index - offset);
            if (entry != null) {
                holder.getView().populate(entry);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(new LocationInformationItemView(viewGroup.getContext(), viewGroup));
    }

    public void setListener(Listener listener)
    {
        this.listener = new WeakReference<>(listener);
    }


    public void setLocationIndex(int currentLocationIndex) {
        this.locationIndex = currentLocationIndex;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener
    {

        public ViewHolder(LocationInformationItemView item)
        {
            super(item);
            item.setOnClickListener(this);
            item.setOnTouchListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listener.get() != null)
            {
                // Leading rows report negative indices, for example position 0 with offset 2
                // reports -2.
                listener.get().onEntryClick(getAdapterPosition() - offset);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch(motionEvent.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    getView().touchDown();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    getView().touchUp();
                    break;

            }
            // Returning false lets the click listener still receive the tap.
            return false;
        }

        public LocationInformationItemView getView()
        {
            return ((LocationInformationItemView)itemView);
        }

    }

    public interface Listener
    {
        void onEntryClick(int index);
    }


}
