package ir.renrevex.main.models;

/**
 * No setter or constructor assigns id, so getId returns null unless the field is filled
 * reflectively.
 */
public class RetrofitUploadFileResponse
{
    /**
     * شناسه نام فایل آپلود شده وقتی آپلود شد از سرور دریافت می کنی
     */
    private String id; //مثلاَ unused_title.mkv

    public String getId() {
        return id;
    }
}
