/*
 * Displays one family member as a list row with picture, name, position and member status, and
 * gender and age. Only the (Context, ViewGroup) constructor inflates view_profile_family and looks
 * up the four child views, so updateDisplay needs a row built that way; with the other
 * constructors those fields stay null. updateDisplay copies the member's texts into the views and
 * loads the picture through PictureUtil. touchDown and touchUp switch the row background between
 * the shared highlight colour and transparent to show a press.
 */
package com.dalrinex.base.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrinex.base.R;
import com.dalrinex.base.core.Common;
import com.dalrinex.base.core.util.PictureUtil;
import com.dalrinex.base.core.views.CircularImageView;
import com.dalrinex.base.people.objects.FamilyMember;

public class ProfileFamilyItemView extends FrameLayout {

    private CircularImageView civPicture;
    private TextView tvName;
    private TextView tvPositionMemberStatus;
    private TextView tvGenderAge;

    public ProfileFamilyItemView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ProfileFamilyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileFamilyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProfileFamilyItemView(Context context, ViewGroup parent) {
        super(context);

        // Fills the parent's width and wraps the inflated row's height.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater inflater = LayoutInflater.from(context);
        // parent supplies layout parameters, and attachToRoot is false so the inflated view is not
        // added to parent; it is placed inside this frame by addView below.
        View view = inflater.inflate(R.layout.view_profile_family, parent, false);

        civPicture = view.findViewById(R.id.civPicture);
        tvName = view.findViewById(R.id.tvName);
        tvPositionMemberStatus = view.findViewById(R.id.tvPositionMemberStatus);
        tvGenderAge = view.findViewById(R.id.tvGenderAge);

        addView(view);
    }

    public void touchDown() {
        // Common.colorHighlight is a shared colour; touchUp must follow to clear it.
        setBackgroundColor(Common.colorHighlight);
    }

    public void touchUp() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void updateDisplay(FamilyMember member) {
        tvName.setText(member.getName());
        tvPositionMemberStatus.setText(member.getPositionMemberStatus());
        tvGenderAge.setText(member.getGenderAge());

        // Loads the member's picture into the round image view, passing the member's picture X and
        // Y values along with the URL.
        new PictureUtil().setPicture(this.getContext(),
                member.getPictureUrl(),
                civPicture,
               member.getPictureX(),
                member.getPictureY());
    }
}
