/*
 * Loads a bitmap by file name from the app's private images directory, decoding it only when the
 * name ends in jpg, jpeg, png or gif, matched case-sensitively.
 */
package com.example.ava.KooshaStoreApp;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;

public class LoadImageBitmapClass {


    /**
     * Hold the arguments and result of the latest call; bitmap is the value a failed read falls
     * back to.
     */
    Context context;
    String imageName;
    Bitmap bitmap;

    /**
     * Returns null for an unsupported extension, and on a read error returns the bitmap left from
     * the previous call.
     */
    public Bitmap loadImageBitmap(Context context, String imageName) {
        this.context = context;
        this.imageName = imageName;
        try {
            String[] imagesType = new String[]{"jpg", "jpeg", "png", "gif"};
            String imageExtension = imageName.substring(imageName.lastIndexOf(".") + 1, imageName.length());
            if (imageExtension.equals(imagesType[0]) || imageExtension.equals(imagesType[1]) || imageExtension.equals(imagesType[2]) || imageExtension.equals(imagesType[3])) {
                ContextWrapper cw = new ContextWrapper(context);
                // getDir creates the directory if it is missing, so the error caught below comes
                // from a missing file, not a missing folder.
                File directory = cw.getDir("images", Context.MODE_PRIVATE);
                File mypath = new File(directory, imageName);

                FileInputStream fos = new FileInputStream(mypath);
                // decodeStream returns null for data it cannot decode, so a corrupt file yields
                // null rather than an exception.
                bitmap = BitmapFactory.decodeStream(fos);
                fos.close();
            } else {
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
