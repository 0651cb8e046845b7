/*
 * ImageView that remembers the last bitmap passed to setImageBitmap, so it can be read back or
 * recycled. On touch-down it records its index as the picture target of the app-wide timer type.
 */
package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.rq.invitation.wedding.App;

public class StoryBGView extends ImageView {

    int index;

    Bitmap bitmap;
    public StoryBGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoryBGView(Context context) {
        super(context);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void setImageBitmap(Bitmap pBm) {
        bitmap = pBm;
        super.setImageBitmap(pBm);
    }

    /**
     * A bitmap that is already recycled is skipped. Clearing through setImageBitmap(null) also
     * resets the stored field, and a recycled bitmap can no longer be drawn by any view that still
     * holds it.
     */
    public void recyBitmap(){
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }
        setImageBitmap(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            App.context.timeThreadType = App.TimeThreadType.PIC;
            App.TimeThreadType.PIC.index = index;
        }
        // Returning false, even for ACTION_DOWN, means this view does not consume the gesture, so
        // it sees only the down event and the rest goes to its parents.
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

}
