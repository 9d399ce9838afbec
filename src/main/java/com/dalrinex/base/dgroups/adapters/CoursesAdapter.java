/*
 * Shows the group's courses in a RecyclerView and reads the count and every row straight from the
 * static DGStore each time they are asked for. Each row is a DoubleListItem that shows a course's
 * title and description. The holder gives pressed feedback on touch and reports each tap's adapter
 * position to the Listener.
 */
package com.dalrinex.base.dgroups.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrinex.base.core.views.DoubleListItem;
import com.dalrinex.base.dgroups.objects.Course;
import com.dalrinex.base.dgroups.stores.DGStore;

import java.lang.ref.WeakReference;

public class CoursesAdapter extends RecyclerView.Adapter<CoursesAdapter.ViewHolder> {

    public interface Listener {
        void onCourseClick(int index);
    }

    /**
     * Held weakly so the adapter does not keep the listener alive. Once the listener has been
     * collected, taps are dropped.
     */
    private final WeakReference<Listener> listener;

    public CoursesAdapter(Listener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public int getItemCount() {
        return DGStore.count(DGStore.Area.GROUP_COURSES);
    }

    /**
     * position runs from 0 to getItemCount()-1, so getCourseAtIndex must cover the same range as
     * the GROUP_COURSES count.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Course course = DGStore.getCourseAtIndex(position);

        holder.getView().setTitle(course.getTitle());
        holder.getView().setDescription(course.getDescription());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new DoubleListItem(parent.getContext(), parent));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        public ViewHolder(DoubleListItem itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnTouchListener(this);
        }

        public DoubleListItem getView() {
            return (DoubleListItem)itemView;
        }

        /**
         * The position can be RecyclerView.NO_POSITION (-1) while adapter updates are pending, and
         * it is passed on unchanged.
         */
        @Override
        public void onClick(View view) {
            if (CoursesAdapter.this.listener.get() != null) {
                CoursesAdapter.this.listener.get().onCourseClick(this.getAdapterPosition());
            }
        }

        /**
         * ACTION_CANCEL also clears the pressed look, so a row does not stay highlighted when a
         * scroll takes over the gesture. Returning false leaves the event to click handling.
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
