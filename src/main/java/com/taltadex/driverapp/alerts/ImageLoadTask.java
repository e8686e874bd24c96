/*
 * Downloads an image from a URL on a worker thread and shows it in the given ImageView, resizing
 * the view first when a width and height are given.
 */
package com.taltadex.driverapp.alerts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.net.URL;

public class ImageLoadTask extends AsyncTask {

    ImageView imageView;
    private int width = 0;
    private int height = 0;
    public ImageLoadTask(ImageView imageView) {
        this.imageView = imageView;
    }
 
    /**
     * Args are the URL, optionally followed by width and height strings. The sizes are parsed only
     * when exactly three args arrive, and they must be integers because parseInt is outside the
     * try. Returns null on any download or decode failure.
     */
    protected Bitmap decodeBitmap(String... args) {
        String url = args[0];
        if(args.length == 3){
        	width = Integer.parseInt(args[1]);
        	height = Integer.parseInt(args[2]);
        }
        
        Bitmap bitmap = null;
        try (InputStream in = new URL(url).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
 
    protected void showBitmap(Bitmap bitmap) {
    	// The view is resized only when both sizes are positive; a null bitmap clears the image.
    	if(width > 0 && height > 0){
    		imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    	}
        imageView.setImageBitmap(bitmap);
    }
    
    @Override
	protected Object doInBackground(Object... args) {
    	// Copies the args into a String[], so every argument must be a String.
    	return decodeBitmap(java.util.Arrays.copyOf(args, args.length, String[].class));
	}
    
    protected void onPostExecute(Object result) {
    	showBitmap((Bitmap) result);
	}
}
