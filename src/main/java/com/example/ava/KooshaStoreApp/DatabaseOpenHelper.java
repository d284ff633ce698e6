/*
 * Keeps product entries in one SQLite table and the images they point to as local files. The table
 * is created on first open, and getContents reads the rows of one state back as Content objects,
 * relying on the column positions fixed by the CREATE statement. addContents hands this helper to
 * an async task that loads the XML feed. updateContent builds the ContentValues for changing an
 * existing row, deleting and redownloading through editImage any image whose URL changed. Saved
 * files are named <name>-<slot>_<id>.<extension>, and the delete and save steps work only while
 * both build names by that same pattern.
 */
package com.example.ava.KooshaStoreApp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.example.ava.KooshaStoreApp.adapter.GetXmlFileAndPutInSqliteAsyncTask;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    private final static String TAG = "HarmonyDatabase";

    /**
     * Column names are public so other classes can build queries and ContentValues against the
     * same table; their order here mirrors the CREATE statement, which getContents depends on.
     */
    public static final String CONTENT_TABLE_NAME = "table_content";
    public static final String COL_ID_CONTENT = "id";
    public static final String COL_TITLE_CONTENT = "title";
    public static final String COL_DESCRIPTION_CONTENT = "description";
    public static final String COL_IMAGE_1_CONTENT = "image_1";
    public static final String COL_IMAGE_2_CONTENT = "image_2";
    public static final String COL_IMAGE_3_CONTENT = "image_3";
    public static final String COL_IMAGE_4_CONTENT = "image_4";
    public static final String COL_IMAGE_5_CONTENT = "image_5";
    public static final String COL_FIRST_PRICE_CONTENT = "first_price";
    public static final String COL_DISCOUNT_CONTENT = "dis_count";
    public static final String COL_PRICE_CONTENT = "price";
    public static final String COL_LINK_CONTENT = "link";
    public static final String COL_COUNT_CONTENT = "count";
    public static final String COL_RANK_CONTENT = "rank";
    public static final String COL_PAGE_VIEW_CONTENT = "page_view";
    public static final String COL_EDITOR_CONTENT = "editor";
    public static final String COL_STATE_CONTENT = "state";
    public static final String COL_EDIT_CONTENT = "edit";

    // Database name
    private static final String DATABASE_NAME = "Harmony_db";
    // Database version
    private static final int DATABASE_VERSION = 1;

    /**
     * Every column but id is TEXT, so prices, counts and ranks are stored and returned as strings.
     * Because id is INTEGER PRIMARY KEY, SQLite uses it as the row key and rejects an insert with
     * an id that already exists.
     */
    private static String SQL_COMMAND_CREATE_CONTENT_TABLE =
            "CREATE TABLE IF NOT EXISTS " + CONTENT_TABLE_NAME + "(" +
                    COL_ID_CONTENT + " INTEGER PRIMARY KEY , " +
                    COL_TITLE_CONTENT + " TEXT , " +
                    COL_DESCRIPTION_CONTENT + " TEXT , " +
                    COL_IMAGE_1_CONTENT + " TEXT , " +
                    COL_IMAGE_2_CONTENT + " TEXT , " +
                    COL_IMAGE_3_CONTENT + " TEXT , " +
                    COL_IMAGE_4_CONTENT + " TEXT , " +
                    COL_IMAGE_5_CONTENT + " TEXT , " +
                    COL_FIRST_PRICE_CONTENT + " TEXT , " +
                    COL_DISCOUNT_CONTENT + " TEXT , " +
                    COL_PRICE_CONTENT + " TEXT , " +
                    COL_LINK_CONTENT + " TEXT , " +
                    COL_COUNT_CONTENT + " TEXT , " +
                    COL_RANK_CONTENT + " TEXT , " +
                    COL_PAGE_VIEW_CONTENT + " TEXT , " +
                    COL_EDITOR_CONTENT + " TEXT , " +
                    COL_STATE_CONTENT + " TEXT , " +
                    COL_EDIT_CONTENT + " TEXT " +
                    ")";

    /**
     * Kept for addContents, which reads the feed path from resources, and for Picasso in
     * editImage.
     */
    private Context context;


    public DatabaseOpenHelper(Context context) {
        // A null cursor factory means the default one; the database file is opened only when a
        // readable or writable database is first requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is first created. A failing statement is logged and
        // swallowed, so the error shows up later, when queries hit the missing table.
        try {
            sqLiteDatabase.execSQL(SQL_COMMAND_CREATE_CONTENT_TABLE);
        } catch (SQLException e) {
            Log.e(TAG, "onCreate: " + e.toString());
        }
    }

    /**
     * Empty, so raising DATABASE_VERSION changes nothing in an existing database, and onCreate
     * runs only for a new file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    // Getting all contents with the given state, newest first
    public List<Content> getContents(String state) {
        List<Content> contentList = new ArrayList<>();


        // Opened on each call and closed at the end; the returned list holds plain objects, so it
        // stays usable after the close.
        SQLiteDatabase db = this.getReadableDatabase();

        // The state is bound as a parameter, so it is matched literally as text; rows come back by
        // id from highest to lowest.
        Cursor selectAll = db.rawQuery("SELECT * FROM " + CONTENT_TABLE_NAME + " WHERE " + COL_STATE_CONTENT + "=? ORDER BY " + COL_ID_CONTENT + " DESC", new String[]{state});
        // On an empty result moveToFirst fails and getCount is 0, so the loop is skipped and an
        // empty list is returned.
        selectAll.moveToFirst();
        if (selectAll.getCount() > 0) {
            while (selectAll.isAfterLast() == false) {
                Content content = new Content();
                // Columns are read by position, from 0 for id to 17 for edit. This works because
                // SELECT * returns them in CREATE TABLE order, so adding or reordering a column
                // there shifts every index below.
                content.setId(selectAll.getInt(0));
                content.setTitle(selectAll.getString(1));
                content.setDescription(selectAll.getString(2));
                content.setImage_1(selectAll.getString(3));
                content.setImage_2(selectAll.getString(4));
                content.setImage_3(selectAll.getString(5));
                content.setImage_4(selectAll.getString(6));
                content.setImage_5(selectAll.getString(7));
                content.setFirst_price(selectAll.getString(8));
                content.setDis_count(selectAll.getString(9));
                content.setPrice(selectAll.getString(10));
                content.setLink(selectAll.getString(11));
                content.setCount(selectAll.getString(12));
                content.setRank(selectAll.getString(13));
                content.setPage_view(selectAll.getString(14));
                content.setEditor(selectAll.getString(15));
                content.setState(selectAll.getString(16));
                content.setEdit(selectAll.getString(17));

                contentList.add(content);
                selectAll.moveToNext();
            }
        }

        selectAll.close();
        db.close();
        return contentList;
    }


    /**
     * Returns as soon as the task starts. Rows arrive only when the background task finishes, so a
     * getContents call made right after may still see the old data.
     */
    public void addContents() {
        GetXmlFileAndPutInSqliteAsyncTask receiveXmlFile = new GetXmlFileAndPutInSqliteAsyncTask(context, context.getString(R.string.XMLFilePath), this);
        receiveXmlFile.execute();
    }

    /**
     * Expects the cursor to sit on the stored row for content's id. Only image slots whose stored
     * URL differs from the new one go into the result, so an update with these values leaves
     * unchanged images alone. The other text columns are always put, and id never is. The values
     * are only built here, not written to the table.
     */
    public ContentValues updateContent(Cursor cursor, Content content, File directory) {

        String get_image_1 = cursor.getString(cursor.getColumnIndex(COL_IMAGE_1_CONTENT));
        String get_image_2 = cursor.getString(cursor.getColumnIndex(COL_IMAGE_2_CONTENT));
        String get_image_3 = cursor.getString(cursor.getColumnIndex(COL_IMAGE_3_CONTENT));
        String get_image_4 = cursor.getString(cursor.getColumnIndex(COL_IMAGE_4_CONTENT));
        String get_image_5 = cursor.getString(cursor.getColumnIndex(COL_IMAGE_5_CONTENT));

        ContentValues contentValue = new ContentValues();

        // Example: stored img/shoe.jpg, new img/boot.png, id 7. shoe-1_7.jpg is deleted from
        // directory and boot-1_7.png is downloaded. image_1 then becomes img/boot.png, or the text
        // "null" if the download fails.
        if (!get_image_1.equals(content.getImage_1())) {
            //delete file
            if (!get_image_1.equals("null") && !get_image_1.equals(null) && !get_image_1.equals("")) {
                // Rebuilds the old file name by the rule editImage uses to save: the text after
                // the last slash up to the last dot, then -<slot>_<id>, then the old extension
                // with its dot.
                String fileName = get_image_1.substring(get_image_1.lastIndexOf("/") + 1, get_image_1.lastIndexOf(".")) + "-1_" + content.getId() + get_image_1.substring(get_image_1.lastIndexOf("."), get_image_1.length());
                File file = new File(directory, fileName);
                if (file.exists()) {
                    file.delete();
                }
            }
            // make file
            if (editImage(String.valueOf(content.getId()), content.getImage_1(), "1", directory)) {
                contentValue.put(COL_IMAGE_1_CONTENT, content.getImage_1());
            } else {
                // The text "null" is the empty-slot marker that both this method and editImage
                // test for, so the next change to this slot skips the delete.
                contentValue.put(COL_IMAGE_1_CONTENT, "null");
            }
        }

        // Slots 2 to 5 repeat slot 1 with their own number in the file name, so each slot of one
        // item gets a distinct file even when two slots share a URL.
        if (!get_image_2.equals(content.getImage_2())) {
            //delete file
            if (!get_image_2.equals("null") && !get_image_2.equals(null) && !get_image_2.equals("")) {
                String fileName = get_image_2.substring(get_image_2.lastIndexOf("/") + 1, get_image_2.lastIndexOf(".")) + "-2_" + content.getId() + get_image_2.substring(get_image_2.lastIndexOf("."), get_image_2.length());
                File file = new File(directory, fileName);
                if (file.exists()) {
                    file.delete();
                }
            }
            // make file
            if (editImage(String.valueOf(content.getId()), content.getImage_2(), "2", directory)) {
                contentValue.put(COL_IMAGE_2_CONTENT, content.getImage_2());
            } else {
                contentValue.put(COL_IMAGE_2_CONTENT, "null");
            }
        }

        if (!get_image_3.equals(content.getImage_3())) {
            //delete file
            if (!get_image_3.equals("null") && !get_image_3.equals(null) && !get_image_3.equals("")) {
                String fileName = get_image_3.substring(get_image_3.lastIndexOf("/") + 1, get_image_3.lastIndexOf(".")) + "-3_" + content.getId() + get_image_3.substring(get_image_3.lastIndexOf("."), get_image_3.length());
                File file = new File(directory, fileName);
                if (file.exists()) {
                    file.delete();
                }
            }
            // make file
            if (editImage(String.valueOf(content.getId()), content.getImage_3(), "3", directory)) {
                contentValue.put(COL_IMAGE_3_CONTENT, content.getImage_3());
            } else {
                contentValue.put(COL_IMAGE_3_CONTENT, "null");
            }
        }

        if (!get_image_4.equals(content.getImage_4())) {
            //delete file
            if (!get_image_4.equals("null") && !get_image_4.equals(null) && !get_image_4.equals("")) {
                String fileName = get_image_4.substring(get_image_4.lastIndexOf("/") + 1, get_image_4.lastIndexOf(".")) + "-4_" + content.getId() + get_image_4.substring(get_image_4.lastIndexOf("."), get_image_4.length());
                File file = new File(directory, fileName);
                if (file.exists()) {
                    file.delete();
                }
            }
            // make file
            if (editImage(String.valueOf(content.getId()), content.getImage_4(), "4", directory)) {
                contentValue.put(COL_IMAGE_4_CONTENT, content.getImage_4());
            } else {
                contentValue.put(COL_IMAGE_4_CONTENT, "null");
            }
        }

        if (!get_image_5.equals(content.getImage_5())) {
            //delete file
            if (!get_image_5.equals("null") && !get_image_5.equals(null) && !get_image_5.equals("")) {
                String fileName = get_image_5.substring(get_image_5.lastIndexOf("/") + 1, get_image_5.lastIndexOf(".")) + "-5_" + content.getId() + get_image_5.substring(get_image_5.lastIndexOf("."), get_image_5.length());
                File file = new File(directory, fileName);
                if (file.exists()) {
                    file.delete();
                }
            }
            // make file
            if (editImage(String.valueOf(content.getId()), content.getImage_5(), "5", directory)) {
                contentValue.put(COL_IMAGE_5_CONTENT, content.getImage_5());
            } else {
                contentValue.put(COL_IMAGE_5_CONTENT, "null");
            }
        }


        contentValue.put(COL_TITLE_CONTENT, content.getTitle());
        contentValue.put(COL_DESCRIPTION_CONTENT, content.getDescription());
        contentValue.put(COL_FIRST_PRICE_CONTENT, content.getFirst_price());
        contentValue.put(COL_DISCOUNT_CONTENT, content.getDis_count());
        contentValue.put(COL_PRICE_CONTENT, content.getPrice());
        contentValue.put(COL_LINK_CONTENT, content.getLink());
        contentValue.put(COL_COUNT_CONTENT, content.getCount());
        contentValue.put(COL_RANK_CONTENT, content.getRank());
        contentValue.put(COL_PAGE_VIEW_CONTENT, content.getPage_view());
        contentValue.put(COL_EDITOR_CONTENT, content.getEditor());
        contentValue.put(COL_STATE_CONTENT, content.getState());
        contentValue.put(COL_EDIT_CONTENT, content.getEdit());

        return contentValue;
    }

    /**
     * Downloads imageUrl and writes it to dir as <name>-<editImageNumber>_<id>.<extension>,
     * returning true only when the file was written. The extension check is case-sensitive and
     * limited to the four listed types, so a URL ending in .JPG, or with no extension, returns
     * false without a download. An empty or "null" URL and a failed download also return false.
     */
    private Boolean editImage(String id, String imageUrl, String editImageNumber, File dir) {
        Boolean save = false;
        Bitmap b;
        String[] imagesType = new String[]{"jpg", "jpeg", "png", "gif"};
        if (!imageUrl.equals("null") && !imageUrl.equals(null) && !imageUrl.equals("")) {

            try {
                String imageExtension = imageUrl.substring(imageUrl.lastIndexOf(".") + 1, imageUrl.length());
                if (imageExtension.equals(imagesType[0]) || imageExtension.equals(imagesType[1]) || imageExtension.equals(imagesType[2]) || imageExtension.equals(imagesType[3])) {
                    // The listed characters stay as they are, so the URL keeps its scheme, path
                    // and query; anything else, such as spaces or non-ASCII letters, is
                    // percent-encoded.
                    String url = Uri.encode(imageUrl, "@#&=*+-_.,:!?()/~'%");
                    // get() downloads synchronously and blocks, so this must run off the main
                    // thread; a failed download arrives as an IOException and leads to a false
                    // result.
                    b = Picasso.with(context).load(url).get();
                    // local file name: <name>-<number>_<id>.<extension>
                    String photoFileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.lastIndexOf(".")) + "-" + editImageNumber + "_" + id + "." + imageExtension;
                    File finalFile = new File(dir, photoFileName);
                    // Write image data into a file,
                    FileOutputStream fos = new FileOutputStream(finalFile);
                    try {
                        // Compress bitmap straight into data output stream
                        if (imageExtension.equals(imagesType[0]) || imageExtension.equals(imagesType[1]) || imageExtension.equals(imagesType[3])) {
                            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        } else if (imageExtension.equals(imagesType[2])) {
                            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        }
                        fos.flush();
                    } finally {
                        // Closing in finally releases the stream even when compress or flush
                        // throws; the IOException then skips save = true.
                        fos.close();
                    }
                    save = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return save;
    }
}
