/*
 * Describes one user's standing and profile in a campaign: an id, a campaign status, names, a
 * photo and its storage location, a verification flag, an inquiry id, a contact mobile, an
 * introduction and present-file details. All values sit in mutable fields behind getters and
 * setters that store and return them without checks.
 */
package ir.renrevex.main.models;

public class CampaignUser {
    /**
     * The field is declared as UserId with a capital letter, but its accessors are getUserId and
     * setUserId. Tools that read bean properties therefore see userId, while tools that read
     * fields directly see UserId.
     */
    private long UserId;

    private String campaign_status;
    private String userPhoto;
    private String userName;
    private String userFirstName;
    /**
     * Name is capitalized and kept apart from userName and userFirstName. setName writes only this
     * field.
     */
    private String Name;
    private boolean userIsVerified;
    private String userInquiryId;
    private String userContactMobile;
    private String userIntroduction;
    private String userPresentFile;
    private String userPresentFileStatus;
    /**
     * The storage photo location is separate from userPhoto. Setting one leaves the other
     * unchanged.
     */
    private String user_storage_photo_location;




    // GETTER SETTER

    public String getUser_storage_photo_location() {
        return user_storage_photo_location;
    }
    public void setUser_storage_photo_location(String user_storage_photo_location) {
        this.user_storage_photo_location = user_storage_photo_location;
    }

    public String getCampaign_status() {
        return campaign_status;
    }
    public void setCampaign_status(String campaign_status) {
        this.campaign_status = campaign_status;
    }
    public long getUserId() {
        return UserId;
    }
    public void setUserId(long userId) {
        // This assignment works without this. because Java names are case-sensitive, so userId and
        // UserId are different variables. Giving the parameter the field's exact spelling would
        // make the line assign the parameter to itself and leave the field at 0.
        UserId = userId;
    }
    public String getUserPhoto() {
        return userPhoto;
    }
    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
    public String getUserFirstName() {
        return userFirstName;
    }
    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getName() {
        return Name;
    }
    public void setName(String name) {
        // The same case split applies here: name is the parameter and Name is the field. Spelling
        // them alike would leave the field unset.
        Name = name;
    }
    public boolean getUserIsVerified() {
        return userIsVerified;
    }
    public void setUserIsVerified(boolean userIsVerified) {
        this.userIsVerified = userIsVerified;
    }
    public String getUserInquiryId() {
        return userInquiryId;
    }
    public void setUserInquiryId(String userInquiryId) {
        this.userInquiryId = userInquiryId;
    }
    public String getUserContactMobile() {
        return userContactMobile;
    }
    public void setUserContactMobile(String userContactMobile) {
        this.userContactMobile = userContactMobile;
    }
    public String getUserIntroduction() {
        return userIntroduction;
    }
    public void setUserIntroduction(String userIntroduction) {
        this.userIntroduction = userIntroduction;
    }
    public String getUserPresentFile() {
        return userPresentFile;
    }
    public void setUserPresentFile(String userPresentFile) {
        this.userPresentFile = userPresentFile;
    }
    public String getUserPresentFileStatus() {
        return userPresentFileStatus;
    }
    public void setUserPresentFileStatus(String userPresentFileStatus) {
        this.userPresentFileStatus = userPresentFileStatus;
    }

}
