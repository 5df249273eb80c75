/*
 * A RecyclerView that gets a vertical LinearLayoutManager at construction, so layouts can use it
 * without setting a layout manager.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that lists its rows vertically.
 */
public class CsRecyclerViewLinear extends RecyclerView {
    public CsRecyclerViewLinear(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
