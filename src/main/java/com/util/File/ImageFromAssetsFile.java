/*
 * Copies an image from the assets folder img into an img folder under the app's files directory,
 * once: an existing copy is left as is.
 */
package com.util.File;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageFromAssetsFile {

	public static void getImageFromAssetsFile(Context context,String filename) {
		String folderName ="img";
		
		String fpath = context.getFilesDir() + "/"+folderName;
		File folder=new File(fpath);
		if(!folder.exists()){
			folder.mkdirs();
		}
		
		AssetManager assetManager = context.getAssets();
				try { 
					String fname = fpath + "/"+filename;
					File file = new File(fname);
					if(file.exists()){
						return;
					}
				    try (InputStream is = assetManager.open(folderName+"/"+filename)) {
				    // The image is decoded and re-encoded as PNG, whose quality argument is
				    // ignored, rather than copied byte for byte.
				    Bitmap bitmap = BitmapFactory.decodeStream(is);  
				    try (FileOutputStream f = new FileOutputStream(fname)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
	                f.flush();
				    }
				    }
				} catch (IOException e) {
				  e.printStackTrace();
				} 
	}
}
