/*
 * Loads an image that was saved earlier into the app-private "images" directory, decoding it off
 * the UI thread and returning the Bitmap from the task.
 */
package com.example.ava.KooshaStoreApp.adapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;

public class LoadImageBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    private String mImageName;
    private Context mContext;
    private Bitmap mBitmap;

    public LoadImageBitmapTask(Context context, String imageName) {
        mContext = context;
        mImageName = imageName;
    }

    /**
     * The name must be a saved file name such as "shoe-2_15.jpg". Only jpg, jpeg, png and gif
     * extensions are read, and other extensions return null. Any exception, such as a missing
     * file, is printed and leaves mBitmap unset. decodeStream itself returns null for data it
     * cannot decode.
     */
    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            String imageExtension = mImageName.substring(mImageName.lastIndexOf(".") + 1, mImageName.length());
            if (imageExtension.equals("jpg") || imageExtension.equals("jpeg") ||
                    imageExtension.equals("png") || imageExtension.equals("gif")) {
                ContextWrapper cw = new ContextWrapper(mContext);
                File directory = cw.getDir("images", Context.MODE_PRIVATE);
                File file = new File(directory, mImageName);
                FileInputStream fileInputStream = new FileInputStream(file);
                mBitmap = BitmapFactory.decodeStream(fileInputStream);
                fileInputStream.close();

            }else{
                    mBitmap = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mBitmap;
    }
}
