/*
 * Converts each HTML string to plain text with Html.fromHtml, keeping each result at the same
 * index as its input.
 */
package com.example.ava.KooshaStoreApp.adapter;

import android.os.AsyncTask;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;

public class RemoveHtmlTag extends AsyncTask<Void, Void, List<String>> {

    private List<String> text;
    public RemoveHtmlTag(List<String> text){
        this.text = text;
    }

    @Override
    public List<String> doInBackground(Void... params) {
        List<String> temp = new ArrayList<>();

        for (int i = 0; i<text.size(); i++){
            // A string over 1000 characters is cut to its first 1000 raw characters before
            // parsing, so only that part reaches the output.
            if (text.get(i).length()>1000){
                temp.add(i, Html.fromHtml(text.get(i).substring(0,1000)).toString());
            }else {
                temp.add(i, Html.fromHtml(text.get(i)).toString());
            }
        }
        return temp;
    }
}
