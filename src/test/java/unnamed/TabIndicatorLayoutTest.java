/*
 * Checks the underline TabIndicatorLayout draws under its tabs. Two 100-pixel tabs are laid out
 * side by side, a scroll position is set, and onDraw is called on a canvas that records each
 * rectangle with its paint colour. One test checks the underline's place and colour; the other
 * checks that a colorizer's colours are blended by the scroll offset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;
import android.widget.TextView;

import creativefoto.videoto.image.tablayout.SlidingTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabIndicatorLayoutTest {

	/** Records each rectangle drawn, with its colour. */
	static class RecordingCanvas extends Canvas {
		final List<float[]> rects = new ArrayList<float[]>();
		final List<Integer> colors = new ArrayList<Integer>();

		@Override
		public void drawRect(float left, float top, float right, float bottom, Paint paint) {
			rects.add(new float[] { left, top, right, bottom });
			colors.add(paint.getColor());
		}

		/**
		 * Lines are dropped so that only the rectangles are recorded and index 0 is the underline.
		 */
		@Override
		public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
		}
	}

	private TabIndicatorLayout strip;

	@Before
	public void twoTabsOf100Pixels() {
		strip = new TabIndicatorLayout(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 2; i++) {
			strip.addView(new TextView(RuntimeEnvironment.getApplication()),
					new LinearLayout.LayoutParams(100, 40));
		}
		// measure and then layout fix the tabs at 0..100 and 100..200 before any drawing.
		strip.measure(0, 0);
		strip.layout(0, 0, 200, 40);
	}

	@Test
	public void underlineMovesWithTheScrollOffsetInTheChosenColour() {
		strip.setSelectedIndicatorColors(Color.RED);
		strip.setScrollPosition(0, 0.25f);
		RecordingCanvas canvas = new RecordingCanvas();

		strip.onDraw(canvas);

		// The underline is 2 dp thick, so its top is the 40-pixel height minus that many pixels.
		int thickness = (int) (2f * strip.getResources().getDisplayMetrics().density);
		// A quarter of the way from tab 0 (0..100) to tab 1 (100..200).
		assertEquals(25f, canvas.rects.get(0)[0], 0f);
		assertEquals(40f - thickness, canvas.rects.get(0)[1], 0f);
		// Right edge: 100 + 0.25 × (200 − 100) = 125.
		assertEquals(125f, canvas.rects.get(0)[2], 0f);
		assertEquals(Color.RED, (int) canvas.colors.get(0));
	}

	@Test
	public void customColorizerBlendsTowardTheNextTabsColour() {
		strip.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return position == 0 ? Color.rgb(200, 0, 0) : Color.rgb(100, 0, 0);
			}

			@Override
			public int getDividerColor(int position) {
				return Color.BLACK;
			}
		});
		// A quarter of the way from tab 0 toward tab 1.
		strip.setScrollPosition(0, 0.25f);
		RecordingCanvas canvas = new RecordingCanvas();

		strip.onDraw(canvas);

		// Red blends as 200 × 0.75 + 100 × 0.25 = 175, while green and blue stay 0.
		assertEquals(Color.rgb(175, 0, 0), (int) canvas.colors.get(0));
	}
}
