package RabiSoft.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Stand-in for the RabiSoft slide switch, which is not available here: a bar with a knob. Sliding
 * the knob over half the bar to the right checks it, to the left unchecks it, and a tap toggles
 * it; each change is told to the listener.
 */
public class SlideSwitch extends View {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SlideSwitch view, boolean checked);
	}

	private final Paint paint = new Paint();
	private final int slop;
	private OnCheckedChangeListener listener;
	private boolean checked;
	private float downX;
	private float offset;

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			offset = event.getX() - downX;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			float moved = event.getX() - downX;
			offset = 0;
			invalidate();
			if (Math.abs(moved) < slop)
				setChecked(!checked);
			else if (Math.abs(moved) > getWidth() / 2f)
				setChecked(moved > 0);
			break;
		}
		return true;
	}

	private void setChecked(boolean checked) {
		if (checked == this.checked)
			return;
		this.checked = checked;
		invalidate();
		if (listener != null)
			listener.onCheckedChanged(this, checked);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		paint.setColor(checked ? 0xFF2E7D32 : 0xFF757575);
		canvas.drawRect(0, 0, w, h, paint);
		float knob = Math.max(0, Math.min(w - h, (checked ? w - h : 0) + offset));
		paint.setColor(0xFFFFFFFF);
		canvas.drawRect(knob, 0, knob + h, h, paint);
	}
}
