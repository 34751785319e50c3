/*
 * Draws an underline indicator, a bottom border and vertical dividers beneath a row of child tab
 * views. setScrollPosition stores the selected index and a fractional offset toward the next tab,
 * and onDraw uses them to slide the indicator and blend its color between the two tabs. Colors
 * come from a supplied TabColorizer or, when none is set, from the built-in TabColors, which
 * cycles through its arrays by position. highlightTab separately recolors the text of TextView
 * children.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import creativefoto.videoto.image.tablayout.SlidingTabLayout;

public class TabIndicatorLayout extends LinearLayout {
    private final TabColors defaultColors;
    private final Paint borderPaint;

    private final int borderThickness;
    private final int indicatorThickness;

    private final Paint indicatorPaint;
	private final int borderColor;
    private final float dividerHeightFraction;
    private final Paint dividerPaint;

	private SlidingTabLayout.TabColorizer tabColorizer;
    private int selectedPosition;
    private float positionOffset;

	public TabIndicatorLayout(Context context) {
		this(context, null);
	}

	TabIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);

		float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        // Alpha 0 makes the border color fully transparent whatever the theme's foreground is, so
        // the border rectangle in onDraw leaves no visible mark.
        borderColor = withAlpha(outValue.data, (byte) 0);

		// These defaults apply whenever tabColorizer is null: one indicator color, and a divider
		// color with the same RGB at alpha 32.
		defaultColors = new TabColors();
        defaultColors.setIndicatorColors(0xFF33B5E5);
        defaultColors.setDividerColorValues(withAlpha(0xFF33B5E5, (byte) 32));

		// Converts 2 dp to pixels, and the cast truncates, so a density of 1.75 gives 3 px rather
		// than 3.5.
		borderThickness = (int) (2f * density);
		borderPaint = new Paint();

        borderPaint.setColor(borderColor);

		indicatorThickness = (int) (2f * density);
		indicatorPaint = new Paint();

        dividerHeightFraction = 0.0f;
		dividerPaint = new Paint();
		dividerPaint.setStrokeWidth((int) (density * 0));
	}


    /**
     * Keeps the red, green and blue of color and replaces only its alpha.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }


	/**
	 * ratio is the weight of color1. For example, red channels of 200 and 0 at ratio 0.25 give 50.
	 * The result is built with Color.rgb, so it is always opaque and any alpha in the inputs is
	 * dropped.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		float inverseRatio = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}


	/**
	 * The index counts every child, so a child that is not a TextView still uses up a position and
	 * only gets skipped for recoloring.
	 */
	public void highlightTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof TextView) {
				((TextView) getChildAt(i)).setTextColor(position == i ? Color.parseColor("#929336") : Color.parseColor("#FFC9CA68"));
			}

		}
	}


	/**
	 * The offset runs from 0 on the selected tab toward 1 at the next one, and invalidate makes
	 * onDraw move the indicator to match.
	 */
	public void setScrollPosition(int position, float positionOffset) {
		this.selectedPosition = position;
		this.positionOffset = positionOffset;
		invalidate();
	}


	public void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
		this.tabColorizer = tabColorizer;
		invalidate();
	}


	/**
	 * Clearing the custom colorizer makes onDraw fall back to defaultColors, so the new colors
	 * take effect.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		tabColorizer = null;
		defaultColors.setIndicatorColors(colors);
		invalidate();
	}


	public void setDividerColors(int... colors) {
		tabColorizer = null;
		defaultColors.setDividerColorValues(colors);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		// The fraction is clamped to 0..1 and multiplied by the view height. With the
		// constructor's 0 the dividers come out zero pixels long.
		final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeightFraction), 1f) * height);
        SlidingTabLayout.TabColorizer tabColorizer = this.tabColorizer != null ? this.tabColorizer : defaultColors;

		if (childCount > 0) {

			// selectedPosition must be a valid child index here, because its bounds are read
			// without a check.
			View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = tabColorizer.getIndicatorColor(selectedPosition);

			// Blending toward the next tab happens only while scrolling forward, and never from
			// the last tab, which has no next child.
			if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
				int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);

				if (color != nextColor) {
					color = blendColors(nextColor, color, positionOffset);
				}
				View nextTitle = getChildAt(selectedPosition + 1);
				// Interpolates both edges linearly. For example, a current left of 0 and a next
				// left of 200 at offset 0.5 give 100.
				left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset) * left);
				right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset) * right);
			}


			indicatorPaint.setColor(color);
			// The indicator is a bar indicatorThickness pixels tall along the bottom edge of the
			// view.
			canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
		}


		canvas.drawRect(0, height - borderThickness, getWidth(), height, borderPaint);


		// The divider is centered vertically. One is drawn at the right edge of each child except
		// the last, so n tabs get n-1 dividers.
		int separatorTop = (height - dividerHeightPx) / 2;
		for (int i = 0; i < childCount - 1; i++) {
			View child = getChildAt(i);
			dividerPaint.setColor(tabColorizer.getDividerColor(i));
			canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + dividerHeightPx, dividerPaint);
		}
	}


    /**
     * Returns the stored colors by position modulo array length, so a short palette repeats. For
     * example, 3 colors at position 4 give index 1.
     */
    static class TabColors implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;

        private TabColors() {
        }

        @Override
        public final int getIndicatorColor(int position) {
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setIndicatorColors(int... colors) {
            this.indicatorColors = colors;
        }

        void setDividerColorValues(int... colors) {
            this.dividerColors = colors;
        }
    }
}
