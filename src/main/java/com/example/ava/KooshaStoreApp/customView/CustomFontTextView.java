package com.example.ava.KooshaStoreApp.customView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.ava.KooshaStoreApp.MyApplication;

public class CustomFontTextView extends AppCompatTextView {

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Trims whitespace on every setText; a null text throws here.
        text = text.toString().replaceAll("^\\s+|\\s+$", ""); // remove leading and trailing spaces
        super.setText(text, type);
    }

    public CustomFontTextView(final Context context) {
        super(context);
        // Skipped in the layout editor, where the application object is not MyApplication and the
        // cast would fail.
        if (!isInEditMode()) {
            setupTextView();
        }
    }

    public CustomFontTextView(final Context context, @NonNull final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setupTextView();
        }
    }

    public CustomFontTextView(final Context context, @NonNull final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            setupTextView();
        }
    }

    private void setupTextView() {
        // Requires the app's Application class to be MyApplication, which supplies the shared
        // typeface.
        MyApplication myApplication = (MyApplication) getContext().getApplicationContext();
        setTypeface(myApplication.getByekan_fonts());
    }
}
