package ir.renrevex.main.models;

/**
 * id is a boxed Long, so an unset id is null rather than 0. Unboxing it into a long throws
 * NullPointerException.
 */
@SuppressWarnings("unused")
public class StickerCategory
{
    private Long id; //شناسه رکورد
    private String sticker_category; //عنوان فارسی دسته بندی استیکر
    private String sticker_category_code; //عنوان لاتین یک تکه و یکتا برای شناسایی نام و دسته بندی

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSticker_category() {
        return sticker_category;
    }

    public void setSticker_category(String sticker_category) {
        this.sticker_category = sticker_category;
    }

    public String getSticker_category_code() {
        return sticker_category_code;
    }

    public void setSticker_category_code(String sticker_category_code) {
        this.sticker_category_code = sticker_category_code;
    }
}
