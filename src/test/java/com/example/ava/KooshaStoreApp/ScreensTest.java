/*
 * Drives every section screen as a user would after the first-start download: it taps the home
 * buttons or list rows, builds whichever activity was started from the captured intent, and checks
 * the text, images, WebView HTML and outgoing intents. A local ShopSite serves the feed while
 * MainActivity's first start fills the database. Each test then reads that stored data through the
 * screens, and some tests alter the database or the network state to reach empty and offline
 * branches.
 */
package com.example.ava.KooshaStoreApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ava.KooshaStoreApp.activity.ANewsActivity;
import com.example.ava.KooshaStoreApp.activity.AProductActivity;
import com.example.ava.KooshaStoreApp.activity.AboutUsActivity;
import com.example.ava.KooshaStoreApp.activity.ContactUsActivity;
import com.example.ava.KooshaStoreApp.activity.MainActivity;
import com.example.ava.KooshaStoreApp.activity.NewsActivity;
import com.example.ava.KooshaStoreApp.activity.ProductsActivity;
import com.example.ava.KooshaStoreApp.activity.WebViewActivity;
import com.example.ava.KooshaStoreApp.customView.CustomFontTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The section screens and the drawer, opened as a user opens them after the first-start download. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Same text as the offline toast in ProductsActivity's show-site branch; the last test expects
     * it.
     */
    private static final String OFFLINE = "به اینترنت دسترسی ندارید.لطفا اتصال خود را بررسی نمایید";
    private Application app;
    private ShopSite site;
    private MainActivity main;

    @Before
    public void startAfterDownload() throws Exception {
        // The server must be running before MainActivity is built, because the first start
        // downloads the feed during setup.
        app = RuntimeEnvironment.getApplication();
        site = new ShopSite(app);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Blocks until the download task finishes and its main-thread results run, so every test
        // starts with a filled database.
        ShopSite.finishTasks();
    }

    @After
    public void stop() {
        // Frees the loopback port so the next test's ShopSite can bind it.
        site.stop();
    }

    /** Builds the screen that the last action on from started, as Android would. */
    private <T extends Activity> T opened(Activity from, Class<T> type) {
        // Consumes the oldest started intent. If nothing was started it returns null, and the next
        // line throws instead of failing with a message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Passing the captured intent carries its extras, such as the tapped item, into the new
        // screen.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted during creation so that images and page loads are in place before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private <T extends Activity> T tap(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        return opened(from, type);
    }

    private View row(Activity list, int position) {
        // Returns null for a position that has not been laid out, so this helper suits only the
        // first visible rows.
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Object screen, int id) {
        // Takes either a whole screen or a single row view, so the same helper reads activity and
        // list-row text.
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Bitmap image(View root, int id) {
        // Assumes the ImageView holds a BitmapDrawable; any other drawable type throws a
        // ClassCastException here.
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
    }

    private static String page(Activity screen, int id) {
        // Reads the HTML last passed to loadDataWithBaseURL. When the screen never loaded any, the
        // shadow returns null and this throws.
        return shadowOf((WebView) screen.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    private static Intent clicked(Activity screen, int button) {
        screen.findViewById(button).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Fires the item through the menu, which runs the screen's real navigation listener as a tap
     * would.
     */
    private static Intent drawer(Activity screen, int item) {
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void newsListsNewestFirstAndOpensAnArticle() throws Exception {
        NewsActivity news = tap(main, R.id.news_imageButton, NewsActivity.class);
        // Two state "1" items, with row 0 being the newer article.
        assertEquals(2, ((RecyclerView) news.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("تخفیف ویژه پاییز", text(row(news, 0), R.id.news_title));
        assertEquals(160, image(row(news, 0), R.id.news_image).getHeight());
        View opening = row(news, 1);
        String preview = text(opening, R.id.news_content);
        // Row 1's preview is cut to 150 characters with tags removed. Its leading heading becomes
        // text followed by a blank line, matching the article HTML that starts with the same h3.
        assertEquals(150, preview.length());
        assertTrue(preview.startsWith("شعبه جدید\n\nفروشگاه ما") && !preview.contains("<"));
        // Image heights differ per row (160 for row 0, 90 for row 1), so the row keeps each
        // image's own proportions rather than a fixed size.
        assertEquals(90, image(opening, R.id.news_image).getHeight());

        opening.performClick();
        ANewsActivity article = opened(news, ANewsActivity.class);
        assertEquals("افتتاح شعبه جدید فروشگاه", text(article, R.id.anews_title));
        assertEquals(80, image(article.getWindow().getDecorView(), R.id.anews_image).getWidth());
        // The article HTML is the startHtml resource followed directly by the stored editor body.
        assertTrue(page(article, R.id.anews_content).startsWith(app.getString(R.string.startHtml) + "<h3>شعبه جدید</h3>"));
        // Share text is the title, a space, a surrogate-pair emoji, a blank line and then the item
        // link.
        assertEquals("افتتاح شعبه جدید فروشگاه \uD83D\uDC47\n\nhttp://127.0.0.1:18080/news/1",
                clicked(article, R.id.anews_shareBtn).getStringExtra(Intent.EXTRA_TEXT));
        Intent link = clicked(article, R.id.anews_linkBtn);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:18080/news/1"), link.getData());

        // The custom title view turns a null text into "" and trims surrounding spaces from styled
        // text. Here " خبر " becomes "خبر" while its bold span over characters 1 to 4 survives at
        // 0 to 3.
        CustomFontTextView title = (CustomFontTextView) article.findViewById(R.id.anews_title);
        title.setText(null);
        assertEquals("", title.getText().toString());
        SpannableString styled = new SpannableString(" خبر ");
        styled.setSpan(new StyleSpan(Typeface.BOLD), 1, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(styled);
        assertEquals("خبر", title.getText().toString());
        assertEquals(1, ((Spanned) title.getText()).getSpans(0, 3, StyleSpan.class).length);
    }

    @Test
    public void productsListPricesAndOpenAProduct() throws Exception {
        ProductsActivity products = tap(main, R.id.products_imageButton, ProductsActivity.class);
        assertEquals("کیف دستی", text(row(products, 0), R.id.products_name));
        // The stored 980000 is shown with comma grouping.
        assertEquals("980,000", text(row(products, 0), R.id.products_price));
        View shoe = row(products, 1);
        // Row 1 is the shoe, id 5, whose stored price 1250000 shows as 1,250,000.
        assertEquals("1,250,000", text(shoe, R.id.products_price));

        shoe.performClick();
        AProductActivity product = opened(products, AProductActivity.class);
        assertEquals("5", text(product, R.id.a_product_code));
        assertEquals("کفش ورزشی", text(product, R.id.a_product_name));
        assertEquals("1,470,000", text(product, R.id.a_product_first_prise));
        // The original price gets a background drawable of its own, which the discounted price is
        // not checked for.
        assertNotNull(product.findViewById(R.id.a_product_first_prise).getBackground());
        assertEquals("15%", text(product, R.id.a_product_discount));
        assertEquals("1,250,000", text(product, R.id.a_product_price));
        assertTrue(page(product, R.id.a_product_description).contains("کفش ورزشی سبک با زیره لاستیکی"));
        assertEquals("کفش ورزشی \uD83D\uDC47\n\nhttp://127.0.0.1:18080/products/5",
                clicked(product, R.id.a_product_shareBtn).getStringExtra(Intent.EXTRA_TEXT));
        // The buy button opens the item's link as a view intent.
        assertEquals(Uri.parse("http://127.0.0.1:18080/products/5"), clicked(product, R.id.a_product_buyBtn).getData());
    }

    @Test
    public void aboutUsShowsItsItemOrOnlyTheToolbar() throws Exception {
        AboutUsActivity about = tap(main, R.id.about_us_imageButton, AboutUsActivity.class);
        assertEquals(90, image(about.getWindow().getDecorView(), R.id.about_us_image).getHeight());
        assertTrue(page(about, R.id.webview).contains("فروشگاه ما از سال"));

        // Removing every state "3" row exercises the about-us screen with nothing to show.
        new DatabaseOpenHelper(app).getWritableDatabase().delete("table_content", "state=?", new String[]{"3"});
        AboutUsActivity empty = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(app.getString(R.string.button_about_us), empty.getSupportActionBar().getTitle());
        // With no item, the WebView is never given HTML, so the shadow reports no load at all.
        assertNull(shadowOf((WebView) empty.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void contactUsCallsSupportOnceCallingIsAllowed() throws Exception {
        ContactUsActivity contact = tap(main, R.id.contact_us_imageButton, ContactUsActivity.class);
        assertEquals(90, image(contact.getWindow().getDecorView(), R.id.image_contact_us).getHeight());
        assertTrue(page(contact, R.id.contact_us_text).contains("نشانی"));

        // Without CALL_PHONE the click asks for it. Robolectric records that request as a started
        // intent with this action, and the next line checks request code 9.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", clicked(contact, R.id.contact_us_callToFact_button_text).getAction());
        assertEquals(9, shadowOf(contact).getLastRequestedPermission().requestCode);
        String[] permission = {Manifest.permission.CALL_PHONE};
        // A denial shows the toast and starts no call; the grant on the following call starts
        // ACTION_CALL to the support number.
        contact.onRequestPermissionsResult(9, permission, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(contact).getNextStartedActivity());
        assertEquals("برای تماس گرفتن باید اجازه ی دسترسی صادر گردد", ShadowToast.getTextOfLatestToast());
        contact.onRequestPermissionsResult(9, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:02112345678"), call.getData());

        // Once the app holds the permission, the click dials directly with no further request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals(Uri.parse("tel:02112345678"), clicked(contact, R.id.contact_us_callToFact_button_text).getData());

        DrawerLayout drawerLayout = (DrawerLayout) contact.findViewById(R.id.drawerLayout);
        // Opened without animation so the first back press meets a fully open drawer.
        drawerLayout.openDrawer(GravityCompat.START, false);
        contact.onBackPressed();
        // Idling one second lets the drawer's close animation finish; drawing the window then
        // forces the layout pass that settles the drawer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = contact.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        // The first back press only closed the drawer, and only the second one finishes the
        // screen.
        assertFalse(contact.isFinishing());
        assertFalse(drawerLayout.isDrawerVisible(GravityCompat.START));
        contact.onBackPressed();
        assertTrue(contact.isFinishing());
    }

    /**
     * Checks one screen's drawer. Each section item must start its activity, except the item for
     * the screen itself, which starts nothing, so it is skipped rather than consuming an intent.
     * The helper then checks the site, share and exit items.
     */
    private void assertDrawerWorks(Activity screen) {
        int[] items = {R.id.navigation_menu_main_page, R.id.navigation_menu_news, R.id.navigation_menu_products,
                R.id.navigation_menu_contact_us, R.id.navigation_menu_about_us};
        List<Class<?>> sections = Arrays.asList(MainActivity.class, NewsActivity.class, ProductsActivity.class,
                ContactUsActivity.class, AboutUsActivity.class);
        for (int i = 0; i < items.length; i++) {
            if (sections.get(i) != screen.getClass()) {
                assertEquals(sections.get(i).getName(), drawer(screen, items[i]).getComponent().getClassName());
            }
        }
        assertEquals(WebViewActivity.class.getName(), drawer(screen, R.id.navigation_menu_show_site).getComponent().getClassName());
        assertEquals(app.getString(R.string.app_link_text_for_share),
                drawer(screen, R.id.navigation_menu_share).getStringExtra(Intent.EXTRA_TEXT));
        // Exit starts nothing, so its result is ignored and the task-moved-to-back flag is checked
        // instead.
        drawer(screen, R.id.navigation_menu_exit);
        assertTrue(shadowOf(screen).isTaskMovedToBack());
    }

    @Test
    public void everyDrawerOpensTheSectionsTheSiteSharesAndExits() throws Exception {
        assertDrawerWorks(main);
        NewsActivity news = tap(main, R.id.news_imageButton, NewsActivity.class);
        ProductsActivity products = tap(main, R.id.products_imageButton, ProductsActivity.class);
        row(news, 1).performClick();
        ANewsActivity article = opened(news, ANewsActivity.class);
        row(products, 1).performClick();
        // Covers every section screen plus both detail screens, each reached through the same path
        // a user would take.
        for (Activity screen : Arrays.asList(news, products, article, opened(products, AProductActivity.class),
                tap(main, R.id.about_us_imageButton, AboutUsActivity.class),
                tap(main, R.id.contact_us_imageButton, ContactUsActivity.class))) {
            assertDrawerWorks(screen);
        }

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals(app.getString(R.string.site_url), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // A null active network makes the show-site item start nothing and show the offline toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(drawer(news, R.id.navigation_menu_show_site));
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }
}
