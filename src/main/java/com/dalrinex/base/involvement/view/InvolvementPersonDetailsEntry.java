/*
 * A tappable row that shows an uppercase title, a value and a tinted icon for one contact, family
 * member or address. Each populate overload sets the texts and icon and stores a Link whose first
 * argument is a kind code: 1 for family members, 2 for phones, 3 for emails and 4 for addresses.
 * Click and long-press pass that Link to a weakly held listener. Once the listener is gone, taps
 * do nothing and touch highlighting stops. A populate call must come before any tap, or the
 * listener receives a null link.
 */
package com.dalrinex.base.involvement.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinex.base.R;
import com.dalrinex.base.core.Common;
import com.dalrinex.base.core.objects.Link;
import com.dalrinex.base.people.objects.Address;
import com.dalrinex.base.people.objects.Contact;
import com.dalrinex.base.people.objects.FamilyMember;

import java.lang.ref.WeakReference;

/**
 * A modular, information display view for the People Details
 * Contact Info, Family Members, Address Info, or basically any information
 * that shows an icon, a title and associated text.
 *
 *
 *
 */


public class InvolvementPersonDetailsEntry extends FrameLayout implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener  {

    private TextView tvTitle, tvValue;
    private ImageView ivJumpTo;

    private Link link;
    private WeakReference<PersonDetailEntryListener> listener;


    public InvolvementPersonDetailsEntry(Context context) {
        // Builds only the frame, with no layout inflated and no listener, so populate and the
        // touch handlers need the other constructor.
        super(context);
    }

    public InvolvementPersonDetailsEntry(Context context, ViewGroup parent, PersonDetailEntryListener listener) {
        super(context);
        // Full parent width, with height wrapped to the inflated content.
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        this.listener = new WeakReference<>(listener);
        setOnClickListener(this);
        setOnTouchListener(this);
        setOnLongClickListener(this);

        // The parent is passed only for layout params; attachToRoot is false because the view is
        // added to this frame instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_involvement_person_details_entry, parent, false);
        tvTitle = (TextView)view.findViewById(R.id.tvTitle);
        tvValue = (TextView)view.findViewById(R.id.tvValue);
        ivJumpTo = (ImageView)view.findViewById(R.id.ivJumpTo);
        ivJumpTo.setColorFilter(Common.colorHint, PorterDuff.Mode.SRC_ATOP);
        addView(view);
    }

    public InvolvementPersonDetailsEntry populate(Contact cell)
    {
        // Type 1 is treated as a phone and every other type as an email.
        if(cell.type == 1) {
            ivJumpTo.setImageResource(R.drawable.vector_icon_call);
            link = new Link(2, cell.info, cell.info);
        }
        else
        {

            ivJumpTo.setImageResource(R.drawable.vector_icon_email);
            link = new Link(3, cell.info, cell.info);
        }
        tvTitle.setText(cell.label.toUpperCase());
        tvValue.setText(cell.info);
        return this;
    }

    public InvolvementPersonDetailsEntry populate(FamilyMember individual)
    {
        if(listener.get() == null) {
            // With no live listener a tap does nothing, so the icon is made transparent; otherwise
            // it keeps the layout's default image.
            ivJumpTo.setImageResource(android.R.color.transparent); // Hide the Jump Icon
        }
        link = new Link(1, individual.id, individual.name);
        tvTitle.setText(individual.position.toUpperCase());
        tvValue.setText(individual.name);
        return this;
    }

    public InvolvementPersonDetailsEntry populate(Address address, String title)
    {
        ivJumpTo.setImageResource(R.drawable.vector_icon_location);
        // The link carries the address in its link format, while the row shows the formatted text.
        link = new Link(4, address.getLinkFormat(), address.getFormatted());
        tvTitle.setText(title.toUpperCase());
        tvValue.setText(address.getFormatted());
        return this;
    }


    /**
     * User Interactions
     */
    @Override
    public void onClick(View view) {
        if (listener.get() != null) {
            listener.get().onClickPersonLink(link);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every path returns false so that click and long-click still fire after the highlight.
        if(listener.get() == null) return false;

        switch(motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(Common.colorHighlight);
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Fully transparent clears the highlight on release or cancel.
                setBackgroundColor(0x00000000);
            break;

        }
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        if( listener.get() != null) {
            listener.get().onLongClickPersonLink(link);
        }
        // Returns true even with no listener, which consumes the long press so no click follows
        // it.
        return true;
    }

    /**
     * Listener Access
     */
    public interface PersonDetailEntryListener {
        void onClickPersonLink(Link link);
        void onLongClickPersonLink(Link link);
    }
}
