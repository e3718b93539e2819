/*
 * Holds one sticker. It has an id and a sticker code, a category code, an int price, a text, right
 * and left image strings, and background and text colour strings. Each value is stored and
 * returned unchanged. An unset id or price reads as 0, and an unset string reads as null.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by StickerParser; only the accessors the app calls.
 */
public class Sticker {
    private long id;
    private String sticker_code;
    /**
     * The category code is a plain string. Nothing here checks it against any list of categories.
     */
    private String sticker_category_code;
    /**
     * The price is an int with no range check.
     */
    private int price;
    private String text;
    /**
     * The two image fields are independent strings, and either can be null when it was never set.
     */
    private String image_right;
    private String image_left;
    /**
     * The background and text colours are kept as raw strings, and any conversion is left to the
     * caller.
     */
    private String back_color;
    private String text_color;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getSticker_code() {
        return sticker_code;
    }
    public void setSticker_code(String sticker_code) {
        this.sticker_code = sticker_code;
    }
    public String getSticker_category_code() {
        return sticker_category_code;
    }
    public void setSticker_category_code(String sticker_category_code) {
        this.sticker_category_code = sticker_category_code;
    }
    public int getPrice() {
        return price;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getImage_right() {
        return image_right;
    }
    public void setImage_right(String image_right) {
        this.image_right = image_right;
    }
    public String getImage_left() {
        return image_left;
    }
    public void setImage_left(String image_left) {
        this.image_left = image_left;
    }
    public String getBack_color() {
        return back_color;
    }
    public void setBack_color(String back_color) {
        this.back_color = back_color;
    }
    public String getText_color() {
        return text_color;
    }
    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

}
