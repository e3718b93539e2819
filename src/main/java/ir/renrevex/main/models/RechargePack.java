/*
 * Holds one recharge pack offer. It has an id, an operation subject and a code, an introduction, a
 * count and a discount percent, a visible flag, and two colour strings. The setters store values
 * without checks, so the getters return exactly what was set. An unset value reads as 0, false or
 * null.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by RechargePackParser; only the accessors the app calls.
 */
public class RechargePack {
    private long id;
    private String subject_operation;
    private String code;
    private String introduction;
    /**
     * Both the count and the discount percent are plain ints with no range enforced. A percent
     * outside 0 to 100 is kept as it was given.
     */
    private int count;
    private int discount_percent;
    /**
     * The visible flag defaults to false when its setter is never called.
     */
    private boolean visible;
    /**
     * The colours are raw strings handed back unchanged. Any parsing into a colour value happens
     * in the caller.
     */
    private String discount_color;
    private String content_color;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public void setSubject_operation(String subject_operation) {
        this.subject_operation = subject_operation;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getIntroduction() {
        return introduction;
    }
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public int getDiscount_percent() {
        return discount_percent;
    }
    public void setDiscount_percent(int discount_percent) {
        this.discount_percent = discount_percent;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    public String getDiscount_color() {
        return discount_color;
    }
    public void setDiscount_color(String discount_color) {
        this.discount_color = discount_color;
    }
    public String getContent_color() {
        return content_color;
    }
    public void setContent_color(String content_color) {
        this.content_color = content_color;
    }

}
