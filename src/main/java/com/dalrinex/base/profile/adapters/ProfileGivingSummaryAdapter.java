/*
 * Feeds a RecyclerView from the giving-summary funds list held by ProfileStore.INSTANCE, with one
 * ProfileGivingSummaryEntryView per fund. The adapter keeps no copy: getItemCount and
 * onBindViewHolder both read the store's list each time.
 */
package com.dalrinex.base.profile.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrinex.base.profile.objects.ProfileGivingSummaryFunds;
import com.dalrinex.base.profile.stores.ProfileStore;
import com.dalrinex.base.profile.views.ProfileGivingSummaryEntryView;

public class ProfileGivingSummaryAdapter extends RecyclerView.Adapter<ProfileGivingSummaryAdapter.ViewHolder> {
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ProfileGivingSummaryEntryView view;

        public ViewHolder(ProfileGivingSummaryEntryView entryView) {
            super(entryView);
            view = entryView;
        }
    }

    @Override
    public int getItemCount() {
        return ProfileStore.INSTANCE.getGivingProfileSummaryFunds().size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry is skipped, so the holder keeps whatever it showed before. Any exception
        // while binding is printed and swallowed, so a single bad row does not crash the list.
        try {
            ProfileGivingSummaryFunds profileSummary = ProfileStore.INSTANCE.getGivingProfileSummaryFunds().get(position);

            if (profileSummary != null) {
                holder.view.updateDisplay(profileSummary);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row view is built with parent, so it can inflate its layout against the
        // RecyclerView.
        final ProfileGivingSummaryEntryView entryView = new ProfileGivingSummaryEntryView(parent.getContext(), parent);
        return new ViewHolder(entryView);
    }
}
