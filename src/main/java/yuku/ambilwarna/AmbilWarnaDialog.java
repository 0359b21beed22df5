/*
 * Builds a colour picker whose whole state is the hsv array plus the separate alpha. Three touch
 * listeners turn a touch position, clamped to the picker's pixel dimensions, into hue,
 * saturation/value or alpha, then call update. update redraws the square, opacity bar and
 * new-colour swatch and moves the three cursors to match. The old-colour swatch keeps the starting
 * colour. OK passes getColor to the listener. The caller creates the object, then calls show.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsalix.coloureffect.R;

/**
 * Colour picker dialog: a hue strip (hue grows from top to bottom), the saturation/value square of
 * that hue and an opacity bar, each picked by touch. OK hands the picked colour, alpha included, to
 * the listener; Cancel and back call onCancel.
 */
public class AmbilWarnaDialog {
	public interface OnAmbilWarnaListener {
		void onOk(AmbilWarnaDialog dialog, int color);
		void onCancel(AmbilWarnaDialog dialog);
	}

	final AlertDialog dialog;
	final AmbilWarnaKotak viewSatVal;
	final OpacityBar opacityBar;
	final ImageView viewCursor, viewTarget, viewDownCursor;
	final View viewNewColor;
	/**
	 * Hue in degrees 0 to 360, saturation and value 0 to 1; alpha is kept apart because colorToHSV
	 * drops it.
	 */
	final float[] hsv = new float[3];
	int alpha;
	/**
	 * Pixel sizes from resources, used both to map touches and to place cursors. Touches on the
	 * opacity bar are scaled by hsvWidth, and on the hue strip by hsvHeight.
	 */
	final float hsvWidth, hsvHeight, hueWidth, spacer;

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
		Color.colorToHSV(color, hsv);
		alpha = Color.alpha(color);

		Resources res = context.getResources();
		hsvWidth = res.getDimension(R.dimen.ambilwarna_hsvWidth);
		hsvHeight = res.getDimension(R.dimen.ambilwarna_hsvHeight);
		hueWidth = res.getDimension(R.dimen.ambilwarna_hueWidth);
		spacer = res.getDimension(R.dimen.ambilwarna_spacer);

		View view = LayoutInflater.from(context).inflate(R.layout.ambilwarna_dialog, null);
		viewSatVal = (AmbilWarnaKotak) view.findViewById(R.id.ambilwarna_viewSatBri);
		opacityBar = (OpacityBar) view.findViewById(R.id.opacitybar);
		viewCursor = (ImageView) view.findViewById(R.id.ambilwarna_cursor);
		viewTarget = (ImageView) view.findViewById(R.id.ambilwarna_target);
		viewDownCursor = (ImageView) view.findViewById(R.id.down_cursor);
		viewNewColor = view.findViewById(R.id.ambilwarna_warnaBaru);
		view.findViewById(R.id.ambilwarna_warnaLama).setBackgroundColor(color);

		view.findViewById(R.id.ambilwarna_viewHue).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hue grows downward: a touch halfway down the strip gives 180. Points outside the
				// strip clamp to 0 or 360.
				hsv[0] = clamp(event.getY(), hsvHeight) / hsvHeight * 360f;
				update();
				return true;
			}
		});
		viewSatVal.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hsv[1] = clamp(event.getX(), hsvWidth) / hsvWidth;
				// Value is inverted, so the top row is brightest (1) and the bottom row black (0).
				hsv[2] = 1f - clamp(event.getY(), hsvHeight) / hsvHeight;
				update();
				return true;
			}
		});
		opacityBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Halfway across gives round(127.5) = 128, which is 0x80 in the picked colour.
				alpha = Math.round(clamp(event.getX(), hsvWidth) / hsvWidth * 255f);
				update();
				return true;
			}
		});

		dialog = new AlertDialog.Builder(context)
				.setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onOk(AmbilWarnaDialog.this, getColor());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				})
				.create();
		// Places the cursors and fills the new-colour swatch for the starting colour before the
		// dialog is first shown.
		update();
	}

	/**
	 * Keeps v within [0, max]; a negative touch coordinate becomes 0.
	 */
	static float clamp(float v, float max) {
		return Math.max(0f, Math.min(v, max));
	}

	int getColor() {
		// HSVToColor returns an opaque colour, so its alpha byte is masked off and the picked
		// alpha put in its place. Hue 180, s 1, v 1 and alpha 128 give 0x8000FFFF.
		return (alpha << 24) | (Color.HSVToColor(hsv) & 0x00ffffff);
	}

	void update() {
		int color = getColor();
		viewSatVal.setHue(hsv[0]);
		opacityBar.setColor(color);
		viewNewColor.setBackgroundColor(color);
		// The hue cursor stays at a fixed x, half a hueWidth past the square plus the spacer, and
		// moves only vertically with the hue.
		moveCursor(viewCursor, hsvWidth + spacer + hueWidth / 2, hsv[0] / 360f * hsvHeight);
		moveCursor(viewTarget, hsv[1] * hsvWidth, (1f - hsv[2]) * hsvHeight);
		// The opacity cursor sits below the square at the same offset and moves only horizontally:
		// alpha 255 puts it at hsvWidth.
		moveCursor(viewDownCursor, alpha / 255f * hsvWidth, hsvHeight + spacer + hueWidth / 2);
	}

	/** Centres a cursor's image on (x, y) of the picker's container. */
	static void moveCursor(ImageView cursor, float x, float y) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
		// Half the drawable's intrinsic size is subtracted so the image's centre, not its corner,
		// lands on the point.
		params.leftMargin = (int) (x - cursor.getDrawable().getIntrinsicWidth() / 2);
		params.topMargin = (int) (y - cursor.getDrawable().getIntrinsicHeight() / 2);
		cursor.setLayoutParams(params);
	}

	public void show() {
		dialog.show();
	}
}
