/*
 * Exercises the update job end to end through MainActivity against a local ShopSite. It covers the
 * first-start download with its per-section counts, stored images and badges, and an update that
 * inserts, edits and deletes items. It also checks that every cursor is closed and that empty,
 * truncated or unreachable feeds leave the data as it was. A last test covers the offline first
 * start, where the sections stay locked.
 */
package com.example.ava.KooshaStoreApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.widget.ImageButton;

import com.example.ava.KooshaStoreApp.activity.MainActivity;
import com.example.ava.KooshaStoreApp.activity.NewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The update job: first start, the update button, badges and the error paths, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    private Application app;
    private ShopSite site;

    @Before
    public void serve() throws Exception {
        app = RuntimeEnvironment.getApplication();
        site = new ShopSite(app);
    }

    @After
    public void stop() {
        site.stop();
    }

    /**
     * Builds MainActivity, then waits for the first-start download it queues, so the returned
     * screen shows the downloaded data.
     */
    private ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShopSite.finishTasks();
        return controller;
    }

    private int count(String state) {
        return new DatabaseOpenHelper(app).getContents(state).size();
    }

    /**
     * Downloaded images live in the app's private images directory.
     */
    private File image(String name) {
        return new File(app.getDir("images", Context.MODE_PRIVATE), name);
    }

    /**
     * Samples one pixel 4 px from the top and 16 px in from the left or right edge. A badge counts
     * as present when that pixel is exactly the badge color.
     */
    private boolean hasBadge(MainActivity activity, int button, boolean left) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageButton) activity.findViewById(button)).getDrawable()).getBitmap();
        return bitmap.getPixel(left ? 16 : bitmap.getWidth() - 16, 4) == app.getColor(R.color.default_badge_color);
    }

    @Test
    public void firstStartDownloadsTheFeedAndBadgesTheSections() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();

        // The stub feed yields 2 news, 2 products, 1 state "3" item and 1 state "4" item.
        assertEquals(2, count("1"));
        assertEquals(2, count("5"));
        assertEquals(1, count("3"));
        assertEquals(1, count("4"));
        assertTrue(image("news-one-1_1.png").isFile());
        assertTrue(image("shoe-1_5.jpg").isFile());
        assertTrue(image("about-1_3.jpg").isFile());
        assertEquals("اطلاعات با موفقیت به روز رسانی شد", ShadowToast.getTextOfLatestToast());
        assertTrue(hasBadge(activity, R.id.news_imageButton, false));
        assertTrue(hasBadge(activity, R.id.products_imageButton, true));
        assertTrue(hasBadge(activity, R.id.contact_us_imageButton, true));
        assertTrue(hasBadge(activity, R.id.about_us_imageButton, false));

        activity.findViewById(R.id.news_imageButton).performClick();
        assertEquals(NewsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening news and then returning clears only the news badge; the products badge stays
        // until that section is opened.
        controller.pause().resume();
        assertFalse(hasBadge(activity, R.id.news_imageButton, false));
        assertTrue(hasBadge(activity, R.id.products_imageButton, true));
    }

    @Test
    public void updateInsertsNewUpdatesEditedAndDeletesGoneItems() throws Exception {
        MainActivity activity = start().get();
        // The dot-all, lazy patterns each touch a single item. The first removes item 6. The
        // second rewrites item 5's edit from 1 to 2: "$12$2" reads as group 1, a literal 2, then
        // group 2, because the pattern has only two groups. The next lines retitle the shoe and
        // swap its image, and the last prepends a new state "1" item with id 7.
        String feed = site.feed()
                .replaceAll("(?s)\\s*<content>\\s*<id>6</id>.*?</content>", "")
                .replaceAll("(?s)(<id>5</id>.*?<edit>)1(</edit>)", "$12$2")
                .replace("<title>کفش ورزشی</title>", "<title>کفش ورزشی نو</title>")
                .replace("images/shoe.jpg", "images/bag.png")
                .replace("<urlset>", "<urlset><content><id>7</id><title>خبر تازه</title><description>-</description>"
                        + "<image_1>null</image_1><image_2>null</image_2><image_3>null</image_3><image_4>null</image_4>"
                        + "<image_5>null</image_5><firstprice>0</firstprice><discount>0</discount><price>0</price>"
                        + "<link>http://127.0.0.1/news/7</link><count>0</count><rank>0</rank><pageview>0</pageview>"
                        + "<editor>-</editor><state>1</state><edit>1</edit></content>");
        site.setFeed(feed);

        activity.findViewById(R.id.update_imageButton).performClick();
        ShopSite.finishTasks();

        List<Content> products = new DatabaseOpenHelper(app).getContents("5");
        // Products fall from 2 to 1 because item 6 was removed from the feed.
        assertEquals(1, products.size());
        assertEquals("کفش ورزشی نو", products.get(0).getTitle());
        assertEquals("2", products.get(0).getEdit());
        assertTrue(products.get(0).getImage_1().endsWith("images/bag.png"));
        assertTrue(image("bag-1_5.png").isFile());
        // Swapping the image stores the new file and deletes the old one.
        assertFalse(image("shoe-1_5.jpg").exists());
        assertEquals(3, count("1"));
        // The new item is listed first, and its editor "-" fails decryption, so it is stored as
        // "".
        assertEquals("", new DatabaseOpenHelper(app).getContents("1").get(0).getEditor());
        assertEquals(3, app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).getInt("newsUpdateCount", 0));
        assertEquals(2, app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).getInt("productsUpdateCount", 0));
    }

    @Test
    public void anUpdateClosesEveryCursorItOpens() throws Exception {
        MainActivity activity = start().get();
        List<Cursor> cursors = new ArrayList<>();
        DatabaseOpenHelper databaseOpenHelper = new DatabaseOpenHelper(activity);
        // The cursor factory records every cursor the helper opens, so the loop below can check
        // each one.
        databaseOpenHelper.setOpenParams(new SQLiteDatabase.OpenParams.Builder().setCursorFactory((db, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        }).build());
        databaseOpenHelper.addContents();
        ShopSite.finishTasks();
        // One update opens exactly 7 cursors; a change to the job's queries changes this count.
        assertEquals(7, cursors.size());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void emptyBrokenAndUnreachableFeedsChangeNothing() throws Exception {
        MainActivity activity = start().get();

        // An empty feed gives the no-data toast, and a truncated one the error toast. A stopped
        // server gives an AlertDialog, and the counts checked after all three are unchanged.
        site.setFeed("<urlset></urlset>");
        activity.findViewById(R.id.update_imageButton).performClick();
        ShopSite.finishTasks();
        assertEquals("اطلاعاتی برای به روز رسانی وجود ندارد", ShadowToast.getTextOfLatestToast());

        site.setFeed("<urlset><content><id>1</id>");
        activity.findViewById(R.id.update_imageButton).performClick();
        ShopSite.finishTasks();
        assertEquals("دریافت اطلاعات با خطا مواجه شده است لطفا با مدیریت برنامه تماس حاصل فرمایید.", ShadowToast.getTextOfLatestToast());

        site.stop();
        activity.findViewById(R.id.update_imageButton).performClick();
        ShopSite.finishTasks();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing());

        assertEquals(2, count("1"));
        assertEquals(2, count("5"));
        // Starts a fresh server so the @After stop has a running one to stop.
        site = new ShopSite(app);
    }

    @Test
    public void offlineFirstStartKeepsTheSectionsLocked() throws Exception {
        // Must be set before MainActivity is built, so the first start sees no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = start().get();
        ImageButton update = (ImageButton) activity.findViewById(R.id.update_imageButton);

        activity.findViewById(R.id.products_imageButton).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A locked section starts nothing and animates the update button instead; clearing the
        // animation shows the drawer path sets it again.
        assertTrue(update.getAnimation() != null);
        update.clearAnimation();
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.navigation_menu_news, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(update.getAnimation() != null);

        update.performClick();
        assertEquals("به اینترنت دسترسی ندارید.لطفا اتصال خود را بررسی نمایید", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("1"));
        // Nothing was downloaded, so the first-time flag is still set and the next start will try
        // again.
        assertTrue(app.getSharedPreferences("appInfo", Context.MODE_PRIVATE).getBoolean("first_time", true));
    }
}
