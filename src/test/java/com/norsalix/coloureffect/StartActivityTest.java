/*
 * Drives StartActivity's gallery flow without a real gallery. pick clicks the button, checks the
 * recorded GET_CONTENT request, optionally serves bytes for a fixed content Uri and feeds back a
 * result. The tests then check which activity was started and what reached StaticBmp.startBmp.
 */
package com.norsalix.coloureffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	/**
	 * The shadow content resolver returns the registered bytes for this Uri.
	 */
	static final Uri PICTURE = Uri.parse("content://media/external/images/media/1");

	StartActivity launcher = Robolectric.setupActivity(StartActivity.class);

	/** Presses the Gallery button and answers the pick that it asks for. */
	void pick(int resultCode, byte[] file) {
		((ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		// The request under PICK_IMAGE is recorded rather than sent to a real gallery.
		ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		assertEquals("image/*", request.intent.getType());
		if(file != null)
			shadowOf(launcher.getContentResolver()).registerInputStream(PICTURE, new ByteArrayInputStream(file));
		// Only RESULT_OK carries a data intent with the Uri; otherwise data is null, which
		// StartActivity rejects.
		shadowOf(launcher).receiveResult(request.intent, resultCode, resultCode == Activity.RESULT_OK ? new Intent().setData(PICTURE) : null);
	}

	@Test
	public void pickedPictureOpensInTheEditorScaledToTheScreen() {
		// The checks below assume a display narrower than 640 pixels, so the width ratio is the
		// smaller one. On a 320-pixel-wide display the scale is 0.5, giving 320x50.
		Bitmap wide = Bitmap.createBitmap(640, 100, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.rgb(200, 100, 50));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		wide.compress(Bitmap.CompressFormat.PNG, 100, png);
		pick(Activity.RESULT_OK, png.toByteArray());

		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ImgActivity.class.getName(), started.getComponent().getClassName());
		Bitmap picture = StaticBmp.startBmp;
		assertEquals(launcher.getResources().getDisplayMetrics().widthPixels, picture.getWidth());
		assertEquals(picture.getWidth() * 100 / 640, picture.getHeight());

		// The editor is built from the very intent the launcher started.
		ImgActivity editor = Robolectric.buildActivity(ImgActivity.class, started).setup().get();
		assertSame(picture, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView1)).getDrawable()).getBitmap());
		assertArrayEquals(Effects.grayScale(EditorTest.pixels(picture)), EditorTest.pixels(EditorTest.shown(editor)));
		for(int id : new int[] { R.id.colBalance, R.id.contrast, R.id.grayscale, R.id.sepia, R.id.softGlow,
				R.id.posterize, R.id.sharpen, R.id.emboss, R.id.negative, R.id.solarize })
			assertNotNull(((ImageView) editor.findViewById(id)).getDrawable());
	}

	boolean editorStarted() {
		// The gallery request is also recorded, but it has no component; only the explicit
		// ImgActivity intent has one.
		for(Intent i; (i = shadowOf(launcher).getNextStartedActivity()) != null;)
			if(i.getComponent() != null)
				return true;
		return false;
	}

	@Test
	public void cancelledPickOrUndecodableFileStartsNothing() {
		// Cleared first, so the final null check shows that neither pick stored a bitmap.
		StaticBmp.startBmp = null;
		pick(Activity.RESULT_CANCELED, null);
		assertFalse(editorStarted());
		// These bytes do not decode, so decodeStream gives null and nothing starts.
		pick(Activity.RESULT_OK, "not a picture".getBytes());
		assertFalse(editorStarted());
		assertNull(StaticBmp.startBmp);
	}
}
