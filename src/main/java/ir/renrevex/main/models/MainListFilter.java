/*
 * Holds one entry of the main list filter as four strings: an item code, a method, an item, and an
 * attrs value. Nothing here validates or converts them.
 */
package ir.renrevex.main.models;

/**
 * Plain holder filled by MainListFilterParser; only the accessors the app calls.
 */
public class MainListFilter {
    private String itemCode;
    private String method;
    private String item;
    /**
     * The attrs value is kept as a single unparsed String. Any structure inside it has to be
     * decoded by the caller.
     */
    private String attrs;

    public String getItemCode() {
        return itemCode;
    }
    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }
    public String getMethod() {
        return method;
    }
    public void setMethod(String method) {
        this.method = method;
    }
    public String getItem() {
        return item;
    }
    public void setItem(String item) {
        this.item = item;
    }
    public String getAttrs() {
        return attrs;
    }
    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

}
