/*
 * Configures a WebView's settings, picking a default font size from device-size resource flags and
 * applying fixed loading options. It returns that same WebSettings object, so the changes already
 * apply to the view.
 */
package com.example.ava.KooshaStoreApp.customView;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.ava.KooshaStoreApp.R;

public class WebViewFontSize {

    public static WebSettings getFontSize(Context context, WebView webView) {
        int textSize = 14;

        // The flags are checked in the order isMobile, is_sw600dp, is_sw720dp, and the first true
        // one sets the size to 14, 21 or 28; with none true the size stays 14.
        if (context.getResources().getBoolean(R.bool.isMobile)) {
            textSize = 14;
        }else {
            if (context.getResources().getBoolean(R.bool.is_sw600dp)){
                textSize = 21;
            }else{
                if (context.getResources().getBoolean(R.bool.is_sw720dp)){
                    textSize = 28;
                }
            }

        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultFontSize(textSize);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages are fetched without the cache, images are not loaded automatically, and JavaScript
        // is enabled.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);


        return webSettings;
    }
}
