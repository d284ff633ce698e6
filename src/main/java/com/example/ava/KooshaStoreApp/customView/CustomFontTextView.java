/*
 * A TextView that trims leading and trailing whitespace from any text it is given and applies the
 * typeface returned by MyApplication.getByekan_fonts().
 */
package com.example.ava.KooshaStoreApp.customView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.ava.KooshaStoreApp.MyApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomFontTextView extends AppCompatTextView {

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Trims whitespace on every setText; subSequence keeps the spans of styled text, and a null
        // text is passed on as it is.
        if (text != null) {
            // DOTALL lets the lazy group cross line breaks, and the lazy group leaves trailing
            // whitespace to the final \s*; for example "  hi\n there \n" yields "hi\n there".
            Matcher matcher = Pattern.compile("^\\s*(.*?)\\s*$", Pattern.DOTALL).matcher(text);
            // The pattern matches any input, so matches() always succeeds; it must run before
            // start(1) and end(1) can be read.
            matcher.matches();
            text = text.subSequence(matcher.start(1), matcher.end(1)); // remove leading and trailing spaces
        }
        super.setText(text, type);
    }

    public CustomFontTextView(final Context context) {
        super(context);
        // The typeface setup is skipped in the layout editor's preview.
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
        // The application object must be a MyApplication, or this cast throws ClassCastException.
        MyApplication myApplication = (MyApplication) getContext().getApplicationContext();
        setTypeface(myApplication.getByekan_fonts());
    }
}
