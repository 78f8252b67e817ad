package com.util.Bitmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.MediaStore;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Avatar pictures: picked from the gallery or taken with the camera, cropped square by Crop, saved
 * and shown round.
 */
public class BitmapUtil {

	/** Opens the gallery; the answer comes back under Crop.REQUEST_PICK. */
	public static void CropPickImage(Activity activity) {
		Crop.pickImage(activity);
	}

	/** Opens the camera writing into uri; the answer comes back under request code 1. */
	public static void startCamearPicCut(Activity activity, Uri uri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, 1);
	}

	/** Crops the picture square; the answer comes back under Crop.REQUEST_CROP. */
	public static void beginCrop(Activity activity, Uri source) {
		// Every crop writes to the same cache file, so each crop replaces the one before it.
		Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "cropped.jpg"));
		Crop.of(source, destination).asSquare().start(activity);
	}

	/**
	 * Saves the bitmap in the folder path under a new name; returns the folder and the name, or
	 * null when it could not be written.
	 */
	public static String[] SaveBitmap(String path, Bitmap bitmap) {
		String name = System.currentTimeMillis() + ".jpg";
		if (!SaveBitmapFile(bitmap, path, new File(path, name))) {
			return null;
		}
		return new String[] { path, name };
	}

	/** Writes the bitmap as a JPEG into file, making the folder path if missing. */
	public static boolean SaveBitmapFile(Bitmap bitmap, String path, File file) {
		// The result is ignored: if the folder cannot be made, opening the stream below throws and
		// false is returned.
		new File(path).mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 is the highest JPEG quality. compress returns false when the bitmap
			// could not be written.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The largest centred circle of the bitmap, transparent around it. */
	public static Bitmap ToRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		// The shift centres the square on the source. For 300x200, size is 200, so the shader
		// moves 50 px left and 0 px up, and the middle 200x200 is painted.
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// The radius is half the side. Pixels outside the circle keep the transparent start of the
		// new ARGB_8888 bitmap.
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}
