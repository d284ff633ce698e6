/*
 * Holds one catalog item as a plain bean, with no logic beyond its getters and setters. Everything
 * except the numeric id is kept as text, exactly as the feed delivers it, so callers parse or
 * format the values themselves. FeedTest's shoe item shows this: its fifth image comes back as the
 * four-letter text "null" rather than a Java null, and its price reads 1250000 without grouping.
 */
package com.example.ava.KooshaStoreApp;

/**
 * One catalog item: a row of table_content, or one content element of the feed.
 */
public class Content {

    /**
     * Numeric key of the item. Update matching and the product code shown on the product screen
     * both use it, so id 5 appears there as the text "5".
     */
    private int id;
    private String title;
    private String description;
    private String image_1;
    private String image_2;
    private String image_3;
    private String image_4;
    private String image_5;
    /**
     * The prices are unformatted digit text. For example, 1470000 is stored here and the product
     * screen shows it as 1,470,000, so grouping happens only at display.
     */
    private String first_price;
    /**
     * Discount as a bare number. For example, the feed's 15 is shown as 15%.
     */
    private String dis_count;
    private String price;
    private String link;
    private String count;
    private String rank;
    /**
     * Kept as text like every other counter here, so sorting by it numerically needs a parse
     * first.
     */
    private String page_view;
    /**
     * Holds the decrypted HTML body after parsing. It is an empty string when decryption failed,
     * as UpdateJobTest expects for an item whose editor is "-".
     */
    private String editor;
    /**
     * Section selector that the screens query by. State "1" lists as news, "5" as products, and
     * "3" feeds the about-us screen.
     */
    private String state;
    /**
     * Edit counter from the feed. Raising it from 1 to 2 for an existing id makes an update
     * replace the stored title and images.
     */
    private String edit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage_1() {
        return image_1;
    }

    public void setImage_1(String image_1) {
        this.image_1 = image_1;
    }

    public String getImage_2() {
        return image_2;
    }

    public void setImage_2(String image_2) {
        this.image_2 = image_2;
    }

    public String getImage_3() {
        return image_3;
    }

    public void setImage_3(String image_3) {
        this.image_3 = image_3;
    }

    public String getImage_4() {
        return image_4;
    }

    public void setImage_4(String image_4) {
        this.image_4 = image_4;
    }

    public String getImage_5() {
        return image_5;
    }

    public void setImage_5(String image_5) {
        this.image_5 = image_5;
    }

    public String getFirst_price() {
        return first_price;
    }

    public void setFirst_price(String first_price) {
        this.first_price = first_price;
    }

    public String getDis_count() {
        return dis_count;
    }

    public void setDis_count(String dis_count) {
        this.dis_count = dis_count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getPage_view() {
        return page_view;
    }

    public void setPage_view(String page_view) {
        this.page_view = page_view;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getEdit() {
        return edit;
    }

    public void setEdit(String edit) {
        this.edit = edit;
    }
}
