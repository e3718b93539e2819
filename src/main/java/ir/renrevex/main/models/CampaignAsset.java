/*
 * Gathers one campaign asset into a single mutable object. It holds the asset's files and their
 * storage locations, approval flags, status strings, price and texts, plus details of its
 * beneficiary, owner and user. Each field is reached only through its own getter and setter, which
 * copy the value in or out with no checks. Nothing is computed from another field, so keeping
 * related fields in step (a file and its byte size, a status and its companion status strings)
 * falls to the code that fills the object.
 */
package ir.renrevex.main.models;

public class CampaignAsset {
    /**
     * Ids are primitive and start at 0, while the String fields start as null. An unset id reads 0
     * and an unset name reads null.
     */
    private long id;
    private long beneficiaryId;
    private String name;
    /**
     * The three storage location fields are separate from main_file, present_file and photo.
     * Setting one leaves its counterpart unchanged.
     */
    private String storage_file_location;
    private String storage_photo_location;
    private String storage_present_location;
    private String main_file;
    /**
     * approved and accepted are independent flags. Both start false, and setting one does not
     * touch the other.
     */
    private boolean approved;
    private boolean accepted;
    private boolean beneficiary_vatable;
    /**
     * status, status_fa and campaign_status are three independent Strings. None of them is updated
     * when another changes.
     */
    private String status;
    private String status_fa;
    private String campaign_status;

    /**
     * Byte sizes are stored as int, so the largest size that fits is 2,147,483,647 bytes. A caller
     * that casts a long of 3,000,000,000 to int stores -1,294,967,296.
     */
    private int main_file_size_byte;
    private String present_file;
    private int present_file_size_byte;
    /**
     * The price is an int with no sign or range check and defaults to 0.
     */
    private int price;
    private String introduction;
    private String description;
    private String slogan;

    private String photo;
    /**
     * userRoleCode and ownerRoleCode are plain Strings. Nothing here limits them to a fixed set of
     * codes.
     */
    private String userRoleCode;
    /**
     * The owner, user and beneficiary ids are separate longs. Nothing here requires them to match
     * or to differ.
     */
    private long ownerId;
    private String ownerName;
    private String ownerRoleCode;
    /**
     * This flag starts false and changes only through setBeneficiaryCanRequestMarket.
     */
    private boolean beneficiaryCanRequestMarket;

    /**
     * These user fields share names and types with fields in CampaignUser but are held on this
     * object. Changing them here affects no CampaignUser instance, and the reverse also holds.
     */
    private long userId;
    private String userName;
    private String userPhoto;
    private boolean userIsVerified;
    private String userInquiryId;
    private String userContactMobile;
    private String userIntroduction;
    private String userPresentFile;
    private String userPresentFileStatus;



    // GETTER SETTER

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }

    public String getStorage_file_location() {
        return storage_file_location;
    }
    public void setStorage_file_location(String storage_file_location) {
        this.storage_file_location = storage_file_location;
    }
    public String getStorage_photo_location() {
        return storage_photo_location;
    }
    public void setStorage_photo_location(String storage_photo_location) {
        this.storage_photo_location = storage_photo_location;
    }
    public String getStorage_present_location() {
        return storage_present_location;
    }
    public void setStorage_present_location(String storage_present_location) {
        this.storage_present_location = storage_present_location;
    }

    /**
     * Boolean accessors in this class mix prefixes: isApproved, isAccepted and
     * isBeneficiary_vatable use is, while getUserIsVerified and getBeneficiaryCanRequestMarket use
     * get. Renaming between the forms changes the method that callers must use.
     */
    public boolean isApproved() {
        return approved;
    }
    public void setApproved(boolean approved) {
        this.approved = approved;
    }
    public boolean isAccepted() {
        return accepted;
    }
    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
    public boolean isBeneficiary_vatable() {
        return beneficiary_vatable;
    }
    public void setBeneficiary_vatable(boolean beneficiary_vatable) {
        this.beneficiary_vatable = beneficiary_vatable;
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
    public String getCampaign_status() {
        return campaign_status;
    }
    public void setCampaign_status(String campaign_status) {
        this.campaign_status = campaign_status;
    }

    public String getUserRoleCode() {
        return userRoleCode;
    }
    public void setUserRoleCode(String userRoleCode) {
        this.userRoleCode = userRoleCode;
    }
    public long getBeneficiaryId() {
        return beneficiaryId;
    }
    public void setBeneficiaryId(long beneficiaryId) {
        this.beneficiaryId = beneficiaryId;
    }
    public String getPhoto() {
        return photo;
    }
    public void setPhoto(String photo) {
        this.photo = photo;
    }
    public long getUserId() {
        return userId;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    public String getUserPhoto() {
        return userPhoto;
    }
    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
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

    public long getOwnerId() {
        return ownerId;
    }
    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getOwnerName() {
        return ownerName;
    }
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
    public String getOwnerRoleCode() {
        return ownerRoleCode;
    }
    public void setOwnerRoleCode(String ownerRoleCode) {
        this.ownerRoleCode = ownerRoleCode;
    }
    public boolean getBeneficiaryCanRequestMarket() {
        return beneficiaryCanRequestMarket;
    }
    public void setBeneficiaryCanRequestMarket(boolean beneficiaryCanRequestMarket) {
        this.beneficiaryCanRequestMarket = beneficiaryCanRequestMarket;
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
    public int getPrice() {
        return price;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    public String getIntroduction() {
        return introduction;
    }
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getSlogan() {
        return slogan;
    }
    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }



}
