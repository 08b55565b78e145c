// Stand-in for Material Design library's ButtonRectangle: a small working replacement, written from the
// app's calls. The app only inflates it from layouts (android:text, android:background) and sets a click listener.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain Button, without the library's ripple effect.
 */
public class ButtonRectangle extends Button {

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
