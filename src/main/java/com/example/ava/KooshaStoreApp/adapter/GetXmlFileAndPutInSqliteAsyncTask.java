/*
 * Downloads an XML feed from a URL, parses it into Content objects with XmlParser, and syncs them
 * into the table_content SQLite table while a horizontal progress dialog is shown. onPreExecute
 * builds the dialog, and doInBackground does the sync: it inserts rows for new ids and saves their
 * images to the app-private "images" directory, updates rows whose edit tag changed, and deletes
 * stored rows whose ids are absent from the feed. For each new row it bumps a per-section counter
 * in the "appInfo" SharedPreferences, and onPostExecute reads those counters back through
 * setupUpdateBadge to draw badges on four home buttons. Toasts and dialogs raised from the
 * background thread are posted through a main-looper Handler.
 */
package com.example.ava.KooshaStoreApp.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.ImageButton;
import android.widget.Toast;

import com.example.ava.KooshaStoreApp.Content;
import com.example.ava.KooshaStoreApp.DatabaseOpenHelper;
import com.example.ava.KooshaStoreApp.R;
import com.example.ava.KooshaStoreApp.XmlParser;
import com.minibugdev.drawablebadge.BadgePosition;
import com.minibugdev.drawablebadge.DrawableBadge;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The String params are not read, since the URL comes from the constructor. Progress values are
 * whole percentages from 0 to 100, and onPostExecute does not look at the Boolean result.
 */
public class GetXmlFileAndPutInSqliteAsyncTask extends AsyncTask<String, Integer, Boolean> {

    private Context mContext;
    private String mXmlUrl;
    private DatabaseOpenHelper mDatabaseOpenHelper;
    /**
     * Replaced by the parser's list in doInBackground, and that list's size drives both the
     * progress percentage and the empty-feed branch.
     */
    private List<Content> mContents = new ArrayList<>();
    /**
     * Assigned in doInBackground. It is passed both to saveImage and to updateContent, so new and
     * updated rows write to the same directory.
     */
    private File mDirectory;
    /**
     * Only assigned in doInBackground, yet setupUpdateBadge reads it on the UI thread, so badges
     * depend on doInBackground having run first.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Bound to the main looper so that background code can show Toasts and AlertDialogs, which
     * need the UI thread.
     */
    private Handler mHandler;
    private SQLiteDatabase mDb;
    /**
     * Created in onPreExecute. onProgressUpdate and onPostExecute both assume it already exists.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The context must be an Activity, because setupUpdateBadge casts it to look up views, and it
     * also hosts the dialogs.
     */
    public GetXmlFileAndPutInSqliteAsyncTask(Context context, String xmlPath, DatabaseOpenHelper databaseOpenHelper) {
        mContext = context;
        mXmlUrl = xmlPath;
        mDatabaseOpenHelper = databaseOpenHelper;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the percentage computed after each item, for example 2 of 3 items gives 66.
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle("ذخیره سازی");
        mProgressDialog.setMessage("در حال ذخیره سازی اطلاعات لطفا منتظر بمانید...");
        // A determinate horizontal bar. ProgressDialog's default maximum of 100 matches the
        // percentages that are published.
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.show();
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch can close the dialog, so it stays up until
        // onPostExecute hides it.
        mProgressDialog.setCancelable(false);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The badges are refreshed whether the sync succeeded or failed, using whatever counters
        // are stored.
        mProgressDialog.hide();

        setupUpdateBadge();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        URL url = null;

        mSharedPreferences = mContext.getSharedPreferences("appInfo", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mHandler = new Handler(mContext.getMainLooper());

        try {
            url = new URL(mXmlUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The read timeout is 18 s and the connect timeout is 20 s. Going over either throws
            // SocketTimeoutException, an IOException, which reaches the error dialog below.
            connection.setReadTimeout(18000);
            connection.setConnectTimeout(20000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();

            XmlParser xmlParser = new XmlParser();
            mContents = xmlParser.parse(inputStream);

            ContextWrapper cw = new ContextWrapper(mContext);
            // LoadImageBitmapTask later reads saved image files from this same "images" directory.
            mDirectory = cw.getDir("images", Context.MODE_PRIVATE);
            if (!mDirectory.exists()) {
                mDirectory.mkdir();
            }

            // ids currently stored; whatever is left after the sync gets deleted
            List<Integer> lastContentsId = new ArrayList<>();
            mDb = mDatabaseOpenHelper.getWritableDatabase();

            // Every stored id is read before the loop starts. Ids that show up again in the feed
            // are removed from the list at the existing-row branch, so only stale ids remain for
            // deletion.
            Cursor cursorLastDbContentId = mDb.rawQuery("SELECT id FROM table_content", null);
            cursorLastDbContentId.moveToFirst();
            if (cursorLastDbContentId.getCount() > 0){
                for (int k = 0 ; k < cursorLastDbContentId.getCount() ; k++){
                    lastContentsId.add(cursorLastDbContentId.getInt(0));
                    cursorLastDbContentId.moveToNext();
                }
            }
            cursorLastDbContentId.close();

            // With an empty feed nothing is inserted, updated or deleted. Stored rows are kept, a
            // different long toast is posted, and the method still returns true.
            if (mContents.size() > 0) {
                for (int i = 0; i < mContents.size(); i++) {
                    Content content = mContents.get(i);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("id", content.getId());
                    // The id is concatenated straight into the SQL. The row count tells new items
                    // apart from ones already stored.
                    Cursor cursor = mDb.rawQuery("SELECT * FROM table_content WHERE id=" + content.getId(), null);

                    // Section counters are bumped only for newly inserted rows. Updated rows never
                    // change them.
                    if (cursor.getCount() == 0) {
                        // State "5" and "1" increment their counters, for example 3 stored plus
                        // two new "5" items gives 5. States "4" and "3" just set their flag to 1,
                        // and any other state leaves every counter alone.
                        if (content.getState().equals("5")) {
                            mEditor.putInt("productsUpdateCount", (mSharedPreferences.getInt("productsUpdateCount", 0) + 1));
                            // apply() updates the in-memory preferences at once, so the next
                            // getInt in this loop already sees the incremented value.
                            mEditor.apply();
                        } else if (content.getState().equals("1")) {
                            mEditor.putInt("newsUpdateCount", (mSharedPreferences.getInt("newsUpdateCount", 0) + 1));
                            mEditor.apply();
                        } else if (content.getState().equals("4")) {
                            mEditor.putInt("contactUsUpdateCount", 1);
                            mEditor.apply();
                        } else if (content.getState().equals("3")) {
                            mEditor.putInt("aboutUsUpdateCount", 1);
                            mEditor.apply();
                        }

                        contentValues.put("title", content.getTitle());
                        contentValues.put("description", content.getDescription());
                        contentValues.put("first_price", content.getFirst_price());
                        contentValues.put("dis_count", content.getDis_count());
                        contentValues.put("price", content.getPrice());
                        contentValues.put("link", content.getLink());
                        contentValues.put("count", content.getCount());
                        contentValues.put("rank", content.getRank());
                        contentValues.put("page_view", content.getPage_view());
                        contentValues.put("editor", content.getEditor());
                        contentValues.put("state", content.getState());
                        contentValues.put("edit", content.getEdit());

                        // Image slots 1 to 5 are each saved under the item id. On success the
                        // remote URL is stored. On failure the column gets the literal string
                        // "null", the same value saveImage treats as no image.
                        if (saveImage(String.valueOf(content.getId()), content.getImage_1(), "1", mDirectory)) {
                            contentValues.put("image_1", content.getImage_1());
                        } else {
                            contentValues.put("image_1", "null");
                        }
                        if (saveImage(String.valueOf(content.getId()), content.getImage_2(), "2", mDirectory)) {
                            contentValues.put("image_2", content.getImage_2());
                        } else {
                            contentValues.put("image_2", "null");
                        }
                        if (saveImage(String.valueOf(content.getId()), content.getImage_3(), "3", mDirectory)) {
                            contentValues.put("image_3", content.getImage_3());
                        } else {
                            contentValues.put("image_3", "null");
                        }
                        if (saveImage(String.valueOf(content.getId()), content.getImage_4(), "4", mDirectory)) {
                            contentValues.put("image_4", content.getImage_4());
                        } else {
                            contentValues.put("image_4", "null");
                        }
                        if (saveImage(String.valueOf(content.getId()), content.getImage_5(), "5", mDirectory)) {
                            contentValues.put("image_5", content.getImage_5());
                        } else {
                            contentValues.put("image_5", "null");
                        }
                        mDb.insert("table_content", null, contentValues);
                    } else {
                        cursor.moveToFirst();
                        // The stored edit column and the feed's edit value must both parse as
                        // integers. A different edit tag is what marks a row as changed.
                        int editTagInDatabase = Integer.parseInt(cursor.getString(cursor.getColumnIndex("edit")));
                        if (editTagInDatabase != Integer.parseInt(content.getEdit())) {
                            // updateContent builds the new column values from the stored row, the
                            // feed item and the images directory.
                            mDb.update("table_content", mDatabaseOpenHelper.updateContent(cursor, content, mDirectory),
                                    "id=" + content.getId(), null);
                        }
                        // Drops the id from the stale list, since it is still present remotely.
                        // The boxed id makes remove(Object) run, not remove(int index). With ids
                        // [3, 7], remove(7) by index would throw.
                        lastContentsId.remove(Integer.valueOf(content.getId()));
                    }
                    cursor.close();
                    // Integer division gives the percentage. With 3 items the published values are
                    // 33, 66 and 100.
                    publishProgress((i + 1) * 100 / mContents.size());
                }

                // Deletes the ids that were stored but not seen in the feed. Stored [3, 7, 9] with
                // a feed containing 3 and 9 deletes only 7. New ids were never in this list.
                for (int s = 0 ; s < lastContentsId.size() ; s++){
                    mDb.delete("table_content","id="+String.valueOf(lastContentsId.get(s)),null);
                }

                // Toast.makeText must run on the UI thread, so the call is posted to the
                // main-looper Handler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "اطلاعات با موفقیت به روز رسانی شد", Toast.LENGTH_SHORT).show();
                    }
                });
                return true;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "اطلاعاتی برای به روز رسانی وجود ندارد", Toast.LENGTH_LONG).show();
                }
            });
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                    alertDialog.setTitle("خطا")
                            .setMessage("دریافت اطلاعات با خطا مواجه شده است لطفا اتصال اینترنت خود را بررسی کرده و دوباره تلاش کنید")
                            .setCancelable(true)
                            .setPositiveButton("بسیار خب", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            });
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "دریافت اطلاعات با خطا مواجه شده است لطفا با مدیریت برنامه تماس حاصل فرمایید.", Toast.LENGTH_LONG).show();
                }
            });
        }
        // Only an XmlPullParserException reaches this line. It returns true, like the success
        // paths.
        return true;
    }

    /**
     * Downloads one image synchronously with Picasso's get(), which must run off the UI thread.
     * The image is written into the directory as name-slot_id.extension. Returns true only after
     * the file is written, and false for "null" or empty URLs, unsupported extensions, or an
     * IOException.
     */
    private Boolean saveImage(String id, String imageUrl, String imageNumber, File directory) {

        Boolean check = false;

        if (!imageUrl.equals("null") && !imageUrl.equals(null) && !imageUrl.equals("")) {
            try {
                String imageExtension = imageUrl.substring(imageUrl.lastIndexOf(".") + 1, imageUrl.length());

                if (imageExtension.equals("jpg") || imageExtension.equals("jpeg") || imageExtension.equals("png") || imageExtension.equals("gif")) {
                    // Uri.encode keeps the listed characters, such as "/", ":" and "%", and
                    // escapes everything else, such as spaces and non-ASCII letters, so the URL
                    // structure survives.
                    Bitmap bitmapImage = Picasso.with(mContext).load(Uri.encode(imageUrl, "@#&=*+-_.,:!?()/~'%")).get();
                    String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.lastIndexOf("."));
                    String imageNameWithExtension = imageName + "-" + imageNumber + "_" + id + "." + imageExtension;
                    File imageFile = new File(directory, imageNameWithExtension);
                    FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                    try {
                        // gif and jpeg images are re-encoded as JPEG data but keep their original
                        // extension. png stays PNG. Quality is 100 in both cases.
                        if (imageExtension.equals("jpg") || imageExtension.equals("jpeg") || imageExtension.equals("gif")) {
                            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        } else if (imageExtension.equals("png")) {
                            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        }

                        fileOutputStream.flush();
                    } finally {
                        // The stream is closed even if compress or flush throws. That IOException
                        // then reaches the outer catch, and the method returns false.
                        fileOutputStream.close();
                    }

                    check = true;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return check;
    }

    /**
     * Runs on the UI thread from onPostExecute. It finds four ImageButtons in the Activity and
     * gives each a badged drawable when its counter is above zero, or the plain drawable
     * otherwise. The counters are only read here, never reset.
     */
    private void setupUpdateBadge() {
        ImageButton productsImageButton = (ImageButton) ((Activity) mContext).findViewById(R.id.products_imageButton);
        ImageButton newsImageButton = (ImageButton) ((Activity) mContext).findViewById(R.id.news_imageButton);
        ImageButton contactUsImageButton = (ImageButton) ((Activity) mContext).findViewById(R.id.contact_us_imageButton);
        ImageButton aboutUsImageButton = (ImageButton) ((Activity) mContext).findViewById(R.id.about_us_imageButton);

        Drawable productsDrawable;
        // The products badge shows the stored count, capped at 99 by maximumCounter.
        if (mSharedPreferences.getInt("productsUpdateCount", 0) > 0) {
            productsDrawable = new DrawableBadge.Builder(mContext)
                    .drawableResId(R.drawable.products_button)
                    .badgeColor(R.color.default_badge_color)
                    .badgeSize(R.dimen.default_badge_size)
                    .badgePosition(BadgePosition.TOP_LEFT)
                    .textColor(R.color.default_badge_text_color)
                    .showBorder(true)
                    .badgeBorderColor(R.color.default_badge_border_color)
                    .badgeBorderSize(R.dimen.default_badge_border_size)
                    .maximumCounter(99)
                    .build()
                    .get(mSharedPreferences.getInt("productsUpdateCount", 0));
            productsImageButton.setImageDrawable(productsDrawable);
        } else {
            productsDrawable = ContextCompat.getDrawable(mContext, R.drawable.products_button);
            productsImageButton.setImageDrawable(productsDrawable);
        }

        Drawable newsDrawable;
        if (mSharedPreferences.getInt("newsUpdateCount", 0) > 0) {
            newsDrawable = new DrawableBadge.Builder(mContext)
                    .drawableResId(R.drawable.news_button)
                    .badgeColor(R.color.default_badge_color)
                    .badgeSize(R.dimen.default_badge_size)
                    .badgePosition(BadgePosition.TOP_RIGHT)
                    .textColor(R.color.default_badge_text_color)
                    .showBorder(true)
                    .badgeBorderColor(R.color.default_badge_border_color)
                    .badgeBorderSize(R.dimen.default_badge_border_size)
                    .maximumCounter(99)
                    .build()
                    .get(mSharedPreferences.getInt("newsUpdateCount", 0));
            newsImageButton.setImageDrawable(newsDrawable);
        } else {
            newsDrawable = ContextCompat.getDrawable(mContext, R.drawable.news_button);
            newsImageButton.setImageDrawable(newsDrawable);
        }

        Drawable contactUsDrawable;
        // The contact-us and about-us counters are flags set to 1, so these badges always show 1.
        if (mSharedPreferences.getInt("contactUsUpdateCount", 0) > 0) {
            contactUsDrawable = new DrawableBadge.Builder(mContext)
                    .drawableResId(R.drawable.contact_us_button)
                    .badgeColor(R.color.default_badge_color)
                    .badgeSize(R.dimen.default_badge_size)
                    .badgePosition(BadgePosition.TOP_LEFT)
                    .textColor(R.color.default_badge_text_color)
                    .showBorder(true)
                    .badgeBorderColor(R.color.default_badge_border_color)
                    .badgeBorderSize(R.dimen.default_badge_border_size)
                    .build()
                    .get(1);
            contactUsImageButton.setImageDrawable(contactUsDrawable);
        } else {
            contactUsDrawable = ContextCompat.getDrawable(mContext, R.drawable.contact_us_button);
            contactUsImageButton.setImageDrawable(contactUsDrawable);
        }

        Drawable aboutUsDrawable;
        if (mSharedPreferences.getInt("aboutUsUpdateCount", 0) > 0) {
            aboutUsDrawable = new DrawableBadge.Builder(mContext)
                    .drawableResId(R.drawable.about_us_button)
                    .badgeColor(R.color.default_badge_color)
                    .badgeSize(R.dimen.default_badge_size)
                    .badgePosition(BadgePosition.TOP_RIGHT)
                    .textColor(R.color.default_badge_text_color)
                    .showBorder(true)
                    .badgeBorderColor(R.color.default_badge_border_color)
                    .badgeBorderSize(R.dimen.default_badge_border_size)
                    .build()
                    .get(1);
            aboutUsImageButton.setImageDrawable(aboutUsDrawable);
        } else {
            aboutUsDrawable = ContextCompat.getDrawable(mContext, R.drawable.about_us_button);
            aboutUsImageButton.setImageDrawable(aboutUsDrawable);
        }
    }

}
