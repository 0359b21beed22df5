/*
 * Picks a picture and opens it in the editor. openGallery sends an image GET_CONTENT request under
 * PICK_IMAGE. When that request succeeds, onActivityResult decodes the returned content, shrinks
 * it to fit the display and stores it in the static StaticBmp.startBmp. The picture travels
 * through that field, not the intent, so it is set before ImgActivity is started.
 */
package com.norsalix.coloureffect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Launcher: picks a picture from the gallery, scales it down to fit the screen, hands it to the
 * editor through StaticBmp.startBmp and starts ImgActivity.
 */
public class StartActivity extends Activity {
	final static int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_layout);
	}

	public void openGallery(View v)
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, a cancelled pick and a result without a Uri all return without
		// starting anything.
		if(requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		Bitmap bmp = null;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			bmp = BitmapFactory.decodeStream(in);
			in.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		if(bmp == null)
			return;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Only downscaling happens: a 4000x3000 picture on a 1080x1920 display gives min(0.27,
		// 0.64) = 0.27, so 1080x810. A picture smaller than the display is kept at its own size.
		float scale = Math.min((float) dm.widthPixels / bmp.getWidth(), (float) dm.heightPixels / bmp.getHeight());
		if(scale < 1)
			bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scale), (int) (bmp.getHeight() * scale), true);
		StaticBmp.startBmp = bmp;
		startActivity(new Intent(this, ImgActivity.class));
	}
}
