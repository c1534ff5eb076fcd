/*
 * A text field that hands its text to a listener when the length reaches the limit of its length
 * filter, and shows an error state by turning the text red. The constructor first records the
 * starting text color, then installs a watcher. The watcher restores that color whenever the field
 * is emptied, so an error color set through setError stays until the text is cleared or
 * setError(false) is called.
 */
package com.telmevik.player.videoplayer.customview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * PIN field: reports the PIN once the typed digits reach the field's maximum length (android:maxLength).
 */
public class HDMXPlayerLockEditText extends AppCompatEditText {
    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence pin);
    }

    private OnPinEnteredListener pinListener;
    private final int normalColor;

    public HDMXPlayerLockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured before any error coloring, so setError(false) can restore the color the layout
        // gave.
        normalColor = getCurrentTextColor();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field (as after a wrong PIN) clears the error state.
                if (s.length() == 0) {
                    setError(false);
                } else if (s.length() == getPinLength() && pinListener != null) {
                    pinListener.onPinEntered(s.toString());
                }
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        pinListener = listener;
    }

    public void setError(boolean error) {
        setTextColor(error ? Color.RED : normalColor);
    }

    private int getPinLength() {
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        // Falls back to 4 when no LengthFilter is among the filters.
        return 4;
    }
}
