/*
 * Shows one person as a search-result row with picture, name, primary address and a short gender
 * and age line. Deceased people get a light pink background. touchDown and touchUp swap in a
 * highlight colour during a press and then restore the background that populate chose.
 */
package com.dalrinex.base.people.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrinex.base.R;
import com.dalrinex.base.core.Common;
import com.dalrinex.base.core.util.PictureUtil;
import com.dalrinex.base.core.views.CircularImageView;
import com.dalrinex.base.people.objects.Person;

public class PersonResultView extends FrameLayout {

    private TextView tvAddress, tvName, tvGenderAge;
    private CircularImageView civPicture;
    /**
     * Kept from the last populate so that touchUp can restore the pink or transparent background
     * without the Person.
     */
    private boolean deceased;

    /**
     * Only the two-argument constructor inflates the layout and binds the child views that
     * populate and the touch methods use.
     */
    public PersonResultView(Context context) {
        super(context);
    }

    public PersonResultView(Context context, ViewGroup root) {
        super(context);

        // The row fills its parent's width, and its height wraps the inflated content.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater inflater = LayoutInflater.from(context);
        // root supplies layout parameters only; attachToRoot is false because the view is added to
        // this FrameLayout below.
        View view = inflater.inflate(R.layout.view_people_search_person,root,false);

        civPicture = view.findViewById(R.id.ivPicture);
        tvName = view.findViewById(R.id.tvName);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvGenderAge = view.findViewById(R.id.tvGenderAge);

        addView(view);

    }

    public void populate(Person person) {
        PictureUtil pictureUtil = new PictureUtil();
        pictureUtil.setPicture(getContext(), person.getPictureUrl(), civPicture,
                person.getPictureX(), person.getPictureY());
        deceased = person.isDeceased();
        tvName.setText(person.getFullName());
        tvAddress.setText(person.getPrimaryAddress());
        tvGenderAge.setText(person.getGenderAgeShort());

        // A colour of 0 is fully transparent ARGB, which clears the pink left by an earlier
        // deceased person when a row is reused.
        if (deceased) {
            setBackgroundColor(Common.colorLightPink);
        } else {
            setBackgroundColor(0);
        }
    }

    /**
     * Applies the highlight whatever the person's state; touchUp decides what to restore.
     */
    public void touchDown() {
        setBackgroundColor(Common.colorHighlight);
    }

    public void touchUp() {
        if (deceased) {
            setBackgroundColor(Common.colorLightPink);
        } else {
            setBackgroundColor(0);
        }
    }
}
