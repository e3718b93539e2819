package ir.renrevex.main.models;

/**
 * Plain holder for one private link record plus display copies of the three users involved. No
 * method here checks fields or ties them to each other, so every rule between them rests with the
 * code that fills the object. The class-wide suppression keeps unused warnings off accessors that
 * no caller reaches.
 */
@SuppressWarnings("unused")
public class PrivateLink
{
    /**
     * A primitive long, so an object built without setId reads 0 here, never null. The same holds
     * for every long id below.
     */
    private long id; //کلید اصلی  -  همان لینک خصوصی !
    private String tracking_code; //شناسه لینک برای رهگیری
    private long origin_user_id; //کاربر پیشنهاد دهنده
    private long target_user_id; //کاربر گیرنده پیشنهاد
    /**
     * Reads 0 until set. Nothing here links it to payment_done, so setting one does not change the
     * other.
     */
    private long payer_user_id; //کاربر پرداخت کننده
    private String storage_file_location; //آدرس فایل در ذخیره ساز
    private String storage_present_location; //آدرس نمونه رایگان در ذخیره ساز
    /**
     * Whole days as an int. No date is derived from it in this class, and zero or negative values
     * are stored as given.
     */
    private int expiring_days; //زمان انقضای لینک بر حسب روز
    /**
     * An int in toman, so the largest value is 2,147,483,647. It is independent of
     * download_is_free: a free link can still carry a nonzero amount unless the caller clears it.
     */
    private int amount; //مقدار تومان تعیین شده برای دریافت فایل
    private String introduction; //مقدمه یا عنوان لینک
    private String message; //پیغام کاربر درخواست دهنده
    private String reply; //پاسخ کاربر گیرنده درخواست
    /**
     * Display path and name only. The storage location is held in storage_file_location, and the
     * two are set independently.
     */
    private String main_file; //آدرس نمایشی فایل پرداختی شامل مسیر و نام آن
    /**
     * Size in bytes as an int, so at most 2,147,483,647 bytes, just under 2 GiB. For example, a
     * 3,000,000,000-byte size does not fit.
     */
    private int main_file_size_byte; //مقدار حجمی فایل برحسب بایت
    private String present_file; //آدرس نمایشی نمونه فایل رایگان شامل مسیر و نام آن
    /**
     * Same int byte range as main_file_size_byte. Reads 0 until set.
     */
    private int present_file_size_byte; //مقدار حجمی فایل برحسب بایت
    private boolean download_is_free; //مشخص می کند که آیا دانلود فایل رایگان است
    private boolean origin_hidden; //مشخص می کند که آیا لینک برای کاربر درخواست دهنده مخفی شود
    private boolean target_hidden; //مشخص می کند که آیا لینک برای کاربر گیرنده مخفی شود
    private boolean target_seen; //مشخص می کند که آیا کاربر گیرنده این لینک را دیده است
    private boolean rejected; //مشخص می کند که آیا کاربر گیرنده این لینک را رد کرده است
    private boolean payment_done; //مشخص می کند که آیا کاربر، مبلغ یا هزینه لینک خصوصی را پرداخت کرده است
    /**
     * status and status_fa are written by separate setters. Changing status does not refresh the
     * display text, so both must be set to stay in step.
     */
    private String status; //وضعیت لینک
    private String status_fa; //وضعیت لینک تفسیری
    /**
     * The _fa timestamps are ready-to-show strings, not dates. Nothing here parses them, so they
     * cannot be compared or ordered as times as they stand.
     */
    private String rejected_at_fa;//تاریخ و زمان رد شدن لینک تفسیری
    private String replied_at_fa; //تاریخ و زمان پاسخگوی کاربر بر روی لینک تفسیری
    private String payed_at_fa; //تاریخ و زمان پرداخت هزینه لینک تفسیری
    private String created_at_fa; //تاریخ و زمان ایجاد رکورد تفسیری

    /**
     * The names, photos and role codes below are display copies kept beside the ids above. Setting
     * an id does not update them, and each stays null until set.
     */
    private String origin_user_name; //نام کاربر پیشنهاد دهنده
    private String target_user_name; //نام کاربر گیرنده پیشنهاد
    private String payer_user_name; //نام کاربر پرداخت کننده
    private String origin_user_photo; //آدرس تصویر شخصی کاربر پیشنهاد دهنده
    private String target_user_photo; //آدرس تصویر شخصی کاربر گیرند پیشنهاد
    private String payer_user_photo; //آدرس تصویر شخصی کاربر پرداخت کننده
    private String origin_user_role_code; //Role کاربر پیشنهاد دهنده
    private String target_user_role_code; //Role کاربر گیرند پیشنهاد
    private String payer_user_role_code; //Role کاربر پرداخت کننده
    /**
     * Defaults to false, so an object never given a value reads as unverified. The same holds for
     * target_user_verified.
     */
    private boolean origin_user_verified; //آیا اعتبار نوشتاری کاربر پیشنهاد دهنده وارد شده است یا خیر؟
    private boolean target_user_verified; //آیا اعتبار نوشتاری کاربر گیرنده پیشنهاد وارد شده است یا خیر؟

    /**
     * Read through getOrigin_user_can_request_market, which uses the get prefix rather than is.
     */
    private boolean origin_user_can_request_market;
    private String origin_user_market_request_status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTracking_code() {
        return tracking_code;
    }

    public void setTracking_code(String tracking_code) {
        this.tracking_code = tracking_code;
    }

    public long getOrigin_user_id() {
        return origin_user_id;
    }

    public void setOrigin_user_id(long origin_user_id) {
        this.origin_user_id = origin_user_id;
    }

    public long getTarget_user_id() {
        return target_user_id;
    }

    public void setTarget_user_id(long target_user_id) {
        this.target_user_id = target_user_id;
    }

    public long getPayer_user_id() {
        return payer_user_id;
    }

    public void setPayer_user_id(long payer_user_id) {
        this.payer_user_id = payer_user_id;
    }

    public String getStorage_file_location() {
        return storage_file_location;
    }

    public void setStorage_file_location(String storage_file_location) {
        this.storage_file_location = storage_file_location;
    }

    public String getStorage_present_location() {
        return storage_present_location;
    }

    public void setStorage_present_location(String storage_present_location) {
        this.storage_present_location = storage_present_location;
    }

    public int getExpiring_days() {
        return expiring_days;
    }

    public void setExpiring_days(int expiring_days) {
        this.expiring_days = expiring_days;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getMain_file() {
        return main_file;
    }

    public void setMain_file(String main_file) {
        this.main_file = main_file;
    }

    public int getMain_file_size_byte() {
        return main_file_size_byte;
    }

    public void setMain_file_size_byte(int main_file_size_byte) {
        this.main_file_size_byte = main_file_size_byte;
    }

    public String getPresent_file() {
        return present_file;
    }

    public void setPresent_file(String present_file) {
        this.present_file = present_file;
    }

    public int getPresent_file_size_byte() {
        return present_file_size_byte;
    }

    public void setPresent_file_size_byte(int present_file_size_byte) {
        this.present_file_size_byte = present_file_size_byte;
    }

    public boolean isDownload_is_free() {
        return download_is_free;
    }

    public void setDownload_is_free(boolean download_is_free) {
        this.download_is_free = download_is_free;
    }

    public boolean isOrigin_hidden() {
        return origin_hidden;
    }

    public void setOrigin_hidden(boolean origin_hidden) {
        this.origin_hidden = origin_hidden;
    }

    public boolean isTarget_hidden() {
        return target_hidden;
    }

    public void setTarget_hidden(boolean target_hidden) {
        this.target_hidden = target_hidden;
    }

    public boolean isTarget_seen() {
        return target_seen;
    }

    public void setTarget_seen(boolean target_seen) {
        this.target_seen = target_seen;
    }

    public boolean isRejected() {
        return rejected;
    }

    public void setRejected(boolean rejected) {
        this.rejected = rejected;
    }

    public boolean isPayment_done() {
        return payment_done;
    }

    public void setPayment_done(boolean payment_done) {
        this.payment_done = payment_done;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_fa() {
        return status_fa;
    }

    public void setStatus_fa(String status_fa) {
        this.status_fa = status_fa;
    }

    public String getRejected_at_fa() {
        return rejected_at_fa;
    }

    public void setRejected_at_fa(String rejected_at_fa) {
        this.rejected_at_fa = rejected_at_fa;
    }

    public String getReplied_at_fa() {
        return replied_at_fa;
    }

    public void setReplied_at_fa(String replied_at_fa) {
        this.replied_at_fa = replied_at_fa;
    }

    public String getPayed_at_fa() {
        return payed_at_fa;
    }

    public void setPayed_at_fa(String payed_at_fa) {
        this.payed_at_fa = payed_at_fa;
    }

    public String getCreated_at_fa() {
        return created_at_fa;
    }

    public void setCreated_at_fa(String created_at_fa) {
        this.created_at_fa = created_at_fa;
    }

    public String getOrigin_user_name() {
        return origin_user_name;
    }

    public void setOrigin_user_name(String origin_user_name) {
        this.origin_user_name = origin_user_name;
    }

    public String getTarget_user_name() {
        return target_user_name;
    }

    public void setTarget_user_name(String target_user_name) {
        this.target_user_name = target_user_name;
    }

    public String getPayer_user_name() {
        return payer_user_name;
    }

    public void setPayer_user_name(String payer_user_name) {
        this.payer_user_name = payer_user_name;
    }

    public String getOrigin_user_photo() {
        return origin_user_photo;
    }

    public void setOrigin_user_photo(String origin_user_photo) {
        this.origin_user_photo = origin_user_photo;
    }

    public String getTarget_user_photo() {
        return target_user_photo;
    }

    public void setTarget_user_photo(String target_user_photo) {
        this.target_user_photo = target_user_photo;
    }

    public String getPayer_user_photo() {
        return payer_user_photo;
    }

    public void setPayer_user_photo(String payer_user_photo) {
        this.payer_user_photo = payer_user_photo;
    }

    public String getOrigin_user_role_code() {
        return origin_user_role_code;
    }

    public void setOrigin_user_role_code(String origin_user_role_code) {
        this.origin_user_role_code = origin_user_role_code;
    }

    public String getTarget_user_role_code() {
        return target_user_role_code;
    }

    public void setTarget_user_role_code(String target_user_role_code) {
        this.target_user_role_code = target_user_role_code;
    }

    public String getPayer_user_role_code() {
        return payer_user_role_code;
    }

    public void setPayer_user_role_code(String payer_user_role_code) {
        this.payer_user_role_code = payer_user_role_code;
    }

    public boolean isOrigin_user_verified() {
        return origin_user_verified;
    }

    public void setOrigin_user_verified(boolean origin_user_verified) {
        this.origin_user_verified = origin_user_verified;
    }

    public boolean isTarget_user_verified() {
        return target_user_verified;
    }

    public void setTarget_user_verified(boolean target_user_verified) {
        this.target_user_verified = target_user_verified;
    }

    public String getOrigin_user_market_request_status() {
        return origin_user_market_request_status;
    }

    public void setOrigin_user_market_request_status(String origin_user_market_request_status) {
        this.origin_user_market_request_status = origin_user_market_request_status;
    }

    /**
     * Uses get, not is, unlike every other boolean accessor in this class, so callers must use
     * this exact name.
     */
    public boolean getOrigin_user_can_request_market() {
        return origin_user_can_request_market;
    }

    public void setOrigin_user_can_request_market(boolean origin_user_can_request_market) {
        this.origin_user_can_request_market = origin_user_can_request_market;
    }
}
