/*
 * Draws a black outline along all four edges of the view, then lets TextView draw its text on top.
 */
package mobi.zendanix.integrate.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderedTextView extends TextView {
    /**
     * Inset subtracted from width and height so the right and bottom lines fall inside the view;
     * at width 100 the right line is drawn at x = 99.
     */
    private int borderWidth = 1;

    public BorderedTextView(Context context) {
        super(context);
    }

    public BorderedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new Paint keeps its default stroke width, so each edge is a hairline.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        // 绘制顶部边框
        canvas.drawLine(0, 0, getWidth() - borderWidth, 0, paint);

        // 绘制左侧边框
        canvas.drawLine(0, 0, 0, getHeight() - borderWidth, paint);

        // 绘制右侧边框
        canvas.drawLine(getWidth() - borderWidth, 0, getWidth() - borderWidth, getHeight() - borderWidth, paint);

        // 绘制底部边框
        canvas.drawLine(0, getHeight() - borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, paint);


        super.onDraw(canvas);
    }
}
