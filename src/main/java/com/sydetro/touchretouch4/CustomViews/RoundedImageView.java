package com.sydetro.touchretouch4.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An ImageView whose image is clipped to a circle (an oval in a view that is not square).
 */
public class RoundedImageView extends ImageView {

    private final Path m_clip = new Path();
    private final RectF m_bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        m_clip.reset();
        m_bounds.set(0, 0, getWidth(), getHeight());
        m_clip.addOval(m_bounds, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(m_clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
