/*
 * ImageView that ignores the specs from its parent and always measures as an exact square, with a
 * side of a quarter of the screen width minus 40dp. For example, 1080 px at density 3 gives (1080
 * - 120) / 4 = 240 px.
 */
package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.rq.android.tool.Util;

public class SmallPicImageView extends ImageView {
    int widthSpec;
    int expandSpec;
    float y;

    public SmallPicImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
        // The size is computed once, in the constructor, so a later change in screen width does
        // not resize views that already exist.
        float x = Util.getScreenSize(context).widthPixels;
        float density = Util.getScreenSize(context).density;
        widthSpec = View.MeasureSpec.makeMeasureSpec((int) ((x - 40 * density) / 4), View.MeasureSpec.EXACTLY);
        expandSpec = View.MeasureSpec.makeMeasureSpec((int) ((x - 40 * density) / 4), View.MeasureSpec.EXACTLY);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthSpec, expandSpec);
    }
}
