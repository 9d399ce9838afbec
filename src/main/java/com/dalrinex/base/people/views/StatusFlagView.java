package com.dalrinex.base.people.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrinex.base.R;

/**
 * Shows one status-flag string in a single TextView inflated from a layout. Only the constructor
 * taking a ViewGroup inflates that layout and sets tvStatusFlag. The three standard constructors
 * leave it unset, so updateDisplay depends on the ViewGroup constructor.
 */
public class StatusFlagView extends FrameLayout {

    private TextView tvStatusFlag;

    public StatusFlagView(@NonNull Context context) {
        super(context);
    }

    public StatusFlagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusFlagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StatusFlagView(@NonNull Context context, ViewGroup root) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // root provides layout parameters; attachToRoot is false because addView attaches the
        // result here.
        View view = inflater.inflate(R.layout.view_statusflag_entry, root, false);

        tvStatusFlag = view.findViewById(R.id.tvStatusFlag);

        addView(view);
    }

    public void updateDisplay(String value) {
        tvStatusFlag.setText(value);
    }
}
