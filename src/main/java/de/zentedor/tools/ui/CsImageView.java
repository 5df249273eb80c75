/*
 * An AppCompatImageView with only the constructor that layouts use, so it can be named in them.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The app's image view, placed by layouts. */
public class CsImageView extends AppCompatImageView {
    public CsImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
