/*
 * Drives ImgActivity through its views as a user would. Each test builds a fresh gradient picture,
 * passes it to the editor through StaticBmp.startBmp and builds the editor. The test then taps,
 * slides and touches views and checks the shown bitmap against Effects or a per-channel formula.
 * Files that save or share add to the picture folder are deleted after each test, by comparing the
 * folder's listing with the one taken when the test object was made.
 */
package com.norsalix.coloureffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/**
	 * Picture size; (30, 25) is its centre, used by the touch tests.
	 */
	static final int W = 60, H = 50;
	static final File SAVED = new File("/sdcard/Color Effect/");
	/**
	 * Field initialisers run before the constructor body, so this listing comes before anything
	 * the test saves.
	 */
	final Set<String> before = saved();
	final int[] picture = new int[W * H];
	final ImgActivity editor;

	public EditorTest() {
		for(int i = 0; i < picture.length; i++)
			picture[i] = Color.rgb(i % W * 4, i / W * 5, 60 + i % 7 * 20);
		// Set before the editor is built; turningTheEditorKeepsThePicture checks that the editor
		// shows exactly this bitmap in imageView1.
		StaticBmp.startBmp = Bitmap.createBitmap(picture, W, H, Bitmap.Config.ARGB_8888);
		editor = Robolectric.buildActivity(ImgActivity.class).setup().get();
	}

	static Set<String> saved() {
		String[] names = SAVED.list();
		// list gives null when the folder is missing or not a directory; that counts as no files.
		return new HashSet<String>(Arrays.asList(names == null ? new String[0] : names));
	}

	@After
	public void removeSavedPictures() {
		for(String name : saved())
			if(!before.contains(name))
				new File(SAVED, name).delete();
	}

	static int[] pixels(Bitmap bmp) {
		int[] out = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(out, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		return out;
	}

	static Bitmap shown(ImgActivity editor) {
		// imageView2 holds the edited picture, while imageView1 holds the original.
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView2)).getDrawable()).getBitmap();
	}

	void tap(int id) {
		// performClick returns true only when a click listener is set, so a view with no listener
		// fails here.
		assertTrue(editor.findViewById(id).performClick());
	}

	/** Moves a seek bar as a finger does: progress, then release. */
	void slide(int id, int progress) {
		SeekBar bar = (SeekBar) editor.findViewById(id);
		bar.setProgress(progress);
		// setProgress alone does not send onStopTrackingTouch, so the release is delivered by
		// hand.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	/** Touches v at its own (x, y) through its window, as a finger does. */
	void touch(View v, int action, float x, float y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The view's own coordinates are shifted into window coordinates and dispatched from the
		// root, so the event reaches v through normal hit-testing.
		MotionEvent e = MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0);
		v.getRootView().dispatchTouchEvent(e);
		e.recycle();
	}

	int visibility(int id) {
		return editor.findViewById(id).getVisibility();
	}

	/** Checks each channel of the shown picture, to within 1, against expected.of(original value, channel index). */
	interface Channel {
		int of(int value, int channel);
	}

	void assertShownChannels(Channel expected) {
		int[] out = pixels(shown(editor));
		for(int i = 0; i < picture.length; i++)
			for(int c = 0; c < 3; c++)
			{
				// Shifts of 16, 8 and 0 make channels 0, 1 and 2 red, green and blue.
				int shift = 16 - 8 * c;
				int want = expected.of(picture[i] >> shift & 0xff, c);
				// A difference of 1 is allowed for rounding in the filters.
				assertEquals("pixel " + i + " channel " + c, want, out[i] >> shift & 0xff, 1);
			}
	}

	@Test
	public void colourBalanceScalesOnlyTheMovedChannel() {
		tap(R.id.colBalance);
		assertEquals(View.VISIBLE, visibility(R.id.colBalanceHolder));
		slide(R.id.seekbar1, 75);
		assertShownChannels((v, c) -> c == 2 ? Math.min(255, v * 3 / 2) : v);
		slide(R.id.seekbar3, 25);
		assertShownChannels((v, c) -> c == 0 ? v / 2 : c == 2 ? Math.min(255, v * 3 / 2) : v);
		tap(R.id.colBack);
		assertEquals(View.GONE, visibility(R.id.colBalanceHolder));
	}

	@Test
	public void brightnessAndContrastAdjustThePicture() {
		tap(R.id.contrast);
		assertEquals(View.VISIBLE, visibility(R.id.conBalanceHolder));
		slide(R.id.seekbar11, 75);
		slide(R.id.seekbar22, 25);
		// With both bars moved, 0 maps to 63, 170 to 191 and 255 to 255.
		assertShownChannels((v, c) -> Math.max(0, Math.min(255, (int) (255 * ((v / 255f * 1.5f - 0.5f) * 0.5f + 0.5f)))));
		tap(R.id.conBack);
		assertEquals(View.GONE, visibility(R.id.conBalanceHolder));
	}

	@Test
	public void oneTapEffectsShowThatEffectOfThePicture() {
		tap(R.id.sepia);
		// Each expected array is computed from the untouched picture, so effects replace one
		// another rather than stack.
		assertArrayEquals(Effects.sepiaTone(picture), pixels(shown(editor)));
		tap(R.id.softGlow);
		assertArrayEquals(Effects.convolute(picture, H, W, new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, 9, 30), pixels(shown(editor)));
		tap(R.id.sharpen);
		assertArrayEquals(Effects.convolute(picture, H, W, new int[] { 0, -1, 0, -1, 5, -1, 0, -1, 0 }), pixels(shown(editor)));
		tap(R.id.emboss);
		assertArrayEquals(Effects.convolute(picture, H, W, new int[] { -2, -1, 0, -1, 1, 1, 0, 1, 2 }), pixels(shown(editor)));
		tap(R.id.negative);
		assertArrayEquals(Effects.Negative(picture), pixels(shown(editor)));
		tap(R.id.grayscale);
		assertArrayEquals(Effects.grayScale(picture), pixels(shown(editor)));
		tap(R.id.posterize);
		// Three levels: v * 3 / 256 is 0, 1 or 2, giving 0, 127 or 255; for example 100 gives 127.
		assertShownChannels((v, c) -> 255 * (3 * v / 256) / 2);
		tap(R.id.solarize);
		// Dark and light ends both map high: 0 and 255 give 255, and 200 gives 145.
		assertShownChannels((v, c) -> (int) (255 * (v > 127 ? 2 * (v / 255f - 0.5f) : 2 * (0.5f - v / 255f))));
	}

	@Test
	public void paintingFadesTheEffectAndBringsItBack() {
		tap(R.id.negative);
		int[] effect = Effects.Negative(picture);
		tap(R.id.paintText);
		tap(R.id.originalMode);
		View img2 = editor.findViewById(R.id.imageView2);
		// Painting in original mode lowers the shown pixels' alpha to 2 up to 19 pixels from the
		// touch, while 21 pixels away the effect pixel is unchanged.
		touch(img2, MotionEvent.ACTION_DOWN, 30, 25);
		assertEquals(2, Color.alpha(shown(editor).getPixel(30, 25)));
		assertEquals(2, Color.alpha(shown(editor).getPixel(30 + 19, 25)));
		assertEquals(effect[25 * W + 30 + 21], shown(editor).getPixel(30 + 21, 25));

		tap(R.id.effectsMode);
		// Painting in effects mode brings back the exact effect pixels under the brush.
		touch(img2, MotionEvent.ACTION_DOWN, 30, 25);
		assertEquals(effect[25 * W + 30], shown(editor).getPixel(30, 25));
		assertEquals(effect[25 * W + 30 + 19], shown(editor).getPixel(30 + 19, 25));
	}

	@Test
	public void sizeDialogSetsTheBrushRadiusAndOpacity() {
		tap(R.id.paintText);
		tap(R.id.sizeMode);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((SeekBar) d.findViewById(R.id.opacityBar)).setProgress(155);
		((SeekBar) d.findViewById(R.id.radiusBar)).setProgress(10);
		CircleView preview = (CircleView) d.findViewById(R.id.circleview);
		// The preview radius is 30 for radius bar progress 10, and the opacity equals the bar
		// progress.
		assertEquals(155, preview.opacity);
		assertEquals(30, preview.radius);
		d.findViewById(R.id.setBtn).performClick();
		assertFalse(d.isShowing());

		touch(editor.findViewById(R.id.imageView2), MotionEvent.ACTION_DOWN, 30, 25);
		// 28 pixels from the touch the alpha is 255 - 155 = 100. (0, 0) is about 39 pixels away,
		// outside the 30-pixel radius, and stays opaque.
		assertEquals(100, Color.alpha(shown(editor).getPixel(30 + 28, 25)));
		assertEquals(255, Color.alpha(shown(editor).getPixel(0, 0)));
	}

	@Test
	public void captionShowsTypedTextWhereItIsDragged() {
		tap(R.id.captionText);
		((EditText) editor.findViewById(R.id.captionEditText)).setText("Hello");
		TextView caption = (TextView) editor.findViewById(R.id.imageText);
		assertEquals("Hello", caption.getText().toString());
		// Runs what is queued on the main looper before the drags.
		shadowOf(Looper.getMainLooper()).idle();
		touch(caption, MotionEvent.ACTION_DOWN, 10, 10);
		touch(caption, MotionEvent.ACTION_MOVE, 40, 30);
		touch(caption, MotionEvent.ACTION_UP, 40, 30);
		touch(caption, MotionEvent.ACTION_DOWN, 0, 0);
		touch(caption, MotionEvent.ACTION_MOVE, 5, 5);
		// The first drag moves the caption by (30, 20). The second starts from its new place and
		// moves it by (5, 5), giving margins of 35 and 25.
		assertEquals(35, editor.imgTxtParams.leftMargin);
		assertEquals(25, editor.imgTxtParams.topMargin);
	}

	/** Drags on the latest colour picker's hue strip, square and opacity bar to these fractions of their size. */
	AlertDialog pick(float hue, float sat, float dark, float opacity) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(picker.isShowing());
		float w = editor.getResources().getDimension(R.dimen.ambilwarna_hsvWidth);
		float h = editor.getResources().getDimension(R.dimen.ambilwarna_hsvHeight);
		// The hue strip is touched at x 5 and the opacity bar at y 5. The square takes dark as a
		// fraction of height, so value = 1 - dark.
		float[][] points = { { 5, hue * h }, { sat * w, dark * h }, { opacity * w, 5 } };
		int[] views = { R.id.ambilwarna_viewHue, R.id.ambilwarna_viewSatBri, R.id.opacitybar };
		for(int i = 0; i < views.length; i++)
		{
			// The picker's listeners react to any action, so the last MOVE sets the value and UP
			// repeats it.
			touch(picker.findViewById(views[i]), MotionEvent.ACTION_DOWN, 1, 1);
			touch(picker.findViewById(views[i]), MotionEvent.ACTION_MOVE, points[i][0], points[i][1]);
			touch(picker.findViewById(views[i]), MotionEvent.ACTION_UP, points[i][0], points[i][1]);
		}
		return picker;
	}

	void press(AlertDialog picker, int button) {
		picker.getButton(button).performClick();
		// Lets the dismissal finish before the dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(picker.isShowing());
	}

	@Test
	public void captionTakesThePickedColourOrGlowOnOkOnly() {
		tap(R.id.captionText);
		TextView caption = (TextView) editor.findViewById(R.id.imageText);
		int before = caption.getCurrentTextColor();
		tap(R.id.textColor);
		press(pick(0.5f, 1f, 0f, 0.5f), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(before, caption.getCurrentTextColor());

		tap(R.id.textColor);
		press(pick(0.5f, 1f, 0f, 0.5f), AlertDialog.BUTTON_POSITIVE);
		// Hue 0.5 is 180 and opacity 0.5 is alpha 128, so the result is cyan at half alpha.
		assertEquals(0x8000FFFF, caption.getCurrentTextColor());

		tap(R.id.textGlow);
		// Hue 120 at value 0.5 becomes the glow colour, while the text colour set before stays as
		// it was.
		press(pick(1 / 3f, 1f, 0.5f, 1f), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.HSVToColor(new float[] { 120f, 1f, 0.5f }), caption.getShadowColor());
		assertEquals(0x8000FFFF, caption.getCurrentTextColor());
	}

	@Test
	public void tabsShowTheirPanelAndMarkThemselvesActive() {
		int[] tabs = { R.id.paintText, R.id.effectsText, R.id.captionText, R.id.doneText };
		// 0 marks the effects tab, whose panel is not checked.
		int[] panels = { R.id.paintLayout, 0, R.id.captionLayout, R.id.doneLayout };
		int[][] art = { { R.drawable.paint, R.drawable.paintactive }, { R.drawable.effect, R.drawable.effectactive },
				{ R.drawable.caption, R.drawable.captionactive }, { R.drawable.done, R.drawable.doneactive } };
		for(int t = 0; t < tabs.length; t++)
		{
			tap(tabs[t]);
			for(int o = 0; o < tabs.length; o++)
			{
				if(panels[o] != 0)
					assertEquals(o == t ? View.VISIBLE : View.GONE, visibility(panels[o]));
				// getCreatedFromResId tells which drawable backs the tab: the active art for the
				// tapped tab, the plain art for the others.
				assertEquals(art[o][o == t ? 1 : 0], shadowOf(editor.findViewById(tabs[o]).getBackground()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void saveWritesThePngAndNamesIt() {
		tap(R.id.doneText);
		tap(R.id.saveText);
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("Image saved as /sdcard/Color Effect/image-"));
		// The saved path is read from the toast text.
		Bitmap saved = BitmapFactory.decodeFile(toast.substring("Image saved as ".length()));
		assertEquals(W, saved.getWidth());
		assertEquals(H, saved.getHeight());
	}

	@Test
	public void saveAndShareSaySoWhenTheFolderCannotBeWritten() throws Exception {
		File aside = new File(SAVED.getPath() + ".aside");
		SAVED.getParentFile().mkdirs();
		// A folder that is already there is moved aside and replaced by a plain file, so writing
		// into it fails. The finally block restores the folder.
		assertTrue(!SAVED.exists() || SAVED.renameTo(aside));
		try {
			assertTrue(SAVED.createNewFile());
			tap(R.id.doneText);
			tap(R.id.saveText);
			assertEquals("Image could not be saved in /sdcard/Color Effect/", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			tap(R.id.shareText);
			// On a failed write, share starts no chooser and shows the same toast.
			assertNull(shadowOf(editor).getNextStartedActivity());
			assertEquals("Image could not be saved in /sdcard/Color Effect/", ShadowToast.getTextOfLatestToast());
		} finally {
			SAVED.delete();
			aside.renameTo(SAVED);
		}
	}

	@Test
	public void shareOffersThePngToAChooser() {
		tap(R.id.doneText);
		tap(R.id.shareText);
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		Uri png = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(png.getPath(), png.getPath().startsWith("/sdcard/Color Effect/image-") && new File(png.getPath()).isFile());
	}

	@Test
	public void rateAndMoreOpenTheirStorePages() {
		tap(R.id.doneText);
		tap(R.id.rateText);
		Intent rate = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.norsalix.faceeffect", rate.getDataString());
		tap(R.id.addmoreText);
		Intent more = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.norsalix.swap", more.getDataString());
	}

	@Test
	public void turningTheEditorKeepsThePicture() {
		// startBmp is still the picture from the constructor.
		ActivityController<ImgActivity> turned = Robolectric.buildActivity(ImgActivity.class).setup();
		Configuration landscape = new Configuration(turned.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		turned.configurationChange(landscape);
		assertArrayEquals(picture, pixels(((BitmapDrawable) ((ImageView) turned.get().findViewById(R.id.imageView1)).getDrawable()).getBitmap()));
		// Grayscale is the effect the editor shows when it opens, and it survives the orientation
		// change.
		assertArrayEquals(Effects.grayScale(picture), pixels(shown(turned.get())));
	}

	void pressBack() {
		// Both halves of a key press are sent, as a physical back press is.
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backClosesTheOpenPanelBeforeTheEditor() {
		tap(R.id.colBalance);
		pressBack();
		assertEquals(View.GONE, visibility(R.id.colBalanceHolder));
		assertFalse(editor.isFinishing());
		pressBack();
		assertTrue(editor.isFinishing());
	}
}
