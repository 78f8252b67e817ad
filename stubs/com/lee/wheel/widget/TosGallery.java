// Stand-in for the wheel library com.lee.wheel.widget (not served by a registry): written from its
// callers in util/WheelView*. Only its LayoutParams are used directly; the rows live in WheelView.
package com.lee.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class TosGallery extends TosAdapterView<Adapter> {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
