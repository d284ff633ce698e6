/*
 * Loads the B_Yekan font from assets once, when the app starts, and hands that same Typeface to
 * every caller of the getter.
 */
package com.example.ava.KooshaStoreApp;

import android.app.Application;
import android.graphics.Typeface;

public class MyApplication extends Application {

    private static Typeface B_Yekan_fonts;


    @Override
    public void onCreate() {
        super.onCreate();
        B_Yekan_fonts = Typeface.createFromAsset(getAssets(), "fonts/B_Yekan.ttf");
    }

    public Typeface getByekan_fonts() {
        return B_Yekan_fonts;
    }
}
