package com.example.ava.KooshaStoreApp.adapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;

/**
 * Decodes one image saved by the sync task from the app's private "images" directory, off the UI
 * thread. The file name must match the pattern saveImage writes.
 */
public class LoadImageBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    private String mImageName;
    private Context mContext;
    private Bitmap mBitmap;

    public LoadImageBitmapTask(Context Context, String imageName) {
        mContext = Context;
        mImageName = imageName;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            String imageExtension = mImageName.substring(mImageName.lastIndexOf(".") + 1, mImageName.length());
            if (imageExtension.equals("jpg") || imageExtension.equals("jpeg") ||
                    imageExtension.equals("png") || imageExtension.equals("gif")) {
                ContextWrapper cw = new ContextWrapper(mContext);
                File directory = cw.getDir("images", Context.MODE_PRIVATE);
                File File = new File(directory, mImageName);
                FileInputStream FileInputStream = new FileInputStream(File);
                mBitmap = BitmapFactory.decodeStream(FileInputStream);
                FileInputStream.close();

            }else{
                    mBitmap = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mBitmap;
    }
}
