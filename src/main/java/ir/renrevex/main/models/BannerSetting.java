/*
 * Holds the display settings of a banner tied to a blog id and a blog user id: title text,
 * colours, border width, button colours, image and a gif setting. The values live in mutable
 * fields behind getters and setters that store and return them as given, with no checks or
 * conversion.
 */
package ir.renrevex.main.models;

public class BannerSetting {

    /**
     * Both ids are primitive longs and default to 0. An instance whose ids were never set
     * therefore reports 0, not null, for each.
     */
    private long blog_id;
    private long blog_user_id;
    private String title;
    /**
     * Colour values are free-form Strings. Nothing here checks their format, so whatever text is
     * set is returned unchanged, and an unset colour is null.
     */
    private String title_color;
    private String back_color;
    private String border_color;
    /**
     * The border width is an int with no bounds check, so a negative width is stored as given, and
     * an unset width reads 0.
     */
    private int border_width;
    private String button_color;
    private String button_icon_color;
    private String image;
    /**
     * This is a String, not a boolean, so code that needs a yes or no answer must interpret the
     * text itself. An unset value is null.
     */
    private String show_gif;

    public long getBlog_id() {
        return blog_id;
    }
    public void setBlog_id(long blog_id) {
        this.blog_id = blog_id;
    }
    public long getBlog_user_id() {
        return blog_user_id;
    }
    public void setBlog_user_id(long blog_user_id) {
        this.blog_user_id = blog_user_id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle_color() {
        return title_color;
    }
    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }
    public String getBack_color() {
        return back_color;
    }
    public void setBack_color(String back_color) {
        this.back_color = back_color;
    }
    public String getBorder_color() {
        return border_color;
    }
    public void setBorder_color(String border_color) {
        this.border_color = border_color;
    }
    public int getBorder_width() {
        return border_width;
    }
    public void setBorder_width(int border_width) {
        this.border_width = border_width;
    }
    public String getButton_color() {
        return button_color;
    }
    public void setButton_color(String button_color) {
        this.button_color = button_color;
    }
    public String getButton_icon_color() {
        return button_icon_color;
    }
    public void setButton_icon_color(String button_icon_color) {
        this.button_icon_color = button_icon_color;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public String getShow_gif() {
        return show_gif;
    }
    public void setShow_gif(String show_gif) {
        this.show_gif = show_gif;
    }

}
