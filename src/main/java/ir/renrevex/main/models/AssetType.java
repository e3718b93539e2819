/*
 * Holds one asset type record as plain mutable state. Each private field has a matching getter and
 * setter that store or return the value unchanged, with no validation, conversion or derived
 * values. Instances come from the implicit no-argument constructor.
 */
package ir.renrevex.main.models;

public class AssetType {

    /**
     * This is a boxed Long, so a new instance returns null from getId until setId is called.
     * Assigning that null to a primitive long unboxes it and throws NullPointerException.
     */
    private Long id;
    private String asset_type;
    private String asset_type_details;
    /**
     * The extension and MIME type lists are each a single String. No separator or splitting is
     * defined here, so callers must do any parsing.
     */
    private String asset_type_extensions;
    private String asset_type_mime_types;
    private String display_location_tags;
    private String asset_type_code;
    /**
     * The price is a primitive int that starts at 0, so an unset price cannot be told apart from a
     * price set to 0.
     */
    private int asset_campaign_price;
    private boolean show_in_campaign;

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getAsset_type() {
        return asset_type;
    }
    public void setAsset_type(String asset_type) {
        this.asset_type = asset_type;
    }
    public String getAsset_type_details() {
        return asset_type_details;
    }
    public void setAsset_type_details(String asset_type_details) {
        this.asset_type_details = asset_type_details;
    }
    public String getAsset_type_extensions() {
        return asset_type_extensions;
    }
    public void setAsset_type_extensions(String asset_type_extensions) {
        this.asset_type_extensions = asset_type_extensions;
    }
    public String getAsset_type_mime_types() {
        return asset_type_mime_types;
    }
    public void setAsset_type_mime_types(String asset_type_mime_types) {
        this.asset_type_mime_types = asset_type_mime_types;
    }
    public String getDisplay_location_tags() {
        return display_location_tags;
    }
    public void setDisplay_location_tags(String display_location_tags) {
        this.display_location_tags = display_location_tags;
    }
    public String getAsset_type_code() {
        return asset_type_code;
    }
    public void setAsset_type_code(String asset_type_code) {
        this.asset_type_code = asset_type_code;
    }
    public int getAsset_campaign_price() {
        return asset_campaign_price;
    }
    public void setAsset_campaign_price(int asset_campaign_price) {
        this.asset_campaign_price = asset_campaign_price;
    }
    /**
     * This boolean getter uses a get prefix instead of is. JavaBeans accepts either form, and both
     * map to the property show_in_campaign.
     */
    public boolean getShow_in_campaign() {
        return show_in_campaign;
    }
    public void setShow_in_campaign(boolean show_in_campaign) {
        this.show_in_campaign = show_in_campaign;
    }

}
