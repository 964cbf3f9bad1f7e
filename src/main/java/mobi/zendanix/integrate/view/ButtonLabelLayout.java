/*
 * A frame layout with button and label fields; its only constructor takes attributes, as used when
 * inflating from XML.
 */
package mobi.zendanix.integrate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ButtonLabelLayout extends FrameLayout {

	private Button button;
	private TextView label;

	public ButtonLabelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
