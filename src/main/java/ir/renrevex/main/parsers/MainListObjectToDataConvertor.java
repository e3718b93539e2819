/*
 * Converts lists of ten listing models (users, freelance ads, projects, hirings, assets,
 * campaigns, needs, blogs, forums and markets) into lists of the shared MainListData row. Each
 * method walks its input in order, drops items whose introduction is exactly the string "-1", and
 * copies the rest field by field into a fresh MainListData appended to a new list, which it
 * returns. The input list is only read. Every kind except users stamps subject_en with a fixed tag
 * naming its kind, while users keep the subject_en they arrived with. The methods share no state
 * apart from the DecimalFormat used by marketToData, so they can be called in any order.
 */
package ir.renrevex.main.parsers;

import android.util.Log;

import ir.renrevex.main.models.MainListAsset;
import ir.renrevex.main.models.MainListBlog;
import ir.renrevex.main.models.MainListCampaign;
import ir.renrevex.main.models.MainListData;
import ir.renrevex.main.models.MainListForum;
import ir.renrevex.main.models.MainListFreelanceAd;
import ir.renrevex.main.models.MainListHiring;
import ir.renrevex.main.models.MainListMarket;
import ir.renrevex.main.models.MainListNeed;
import ir.renrevex.main.models.MainListProject;
import ir.renrevex.main.models.MainListUser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

public class MainListObjectToDataConvertor {
    /**
     * Pattern "#,###" groups integer digits in threes and shows no fraction digits, using the
     * default locale's grouping symbol. Only marketToData uses it, to format the membership cost.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###");

    /**
     * Users differ from the other kinds: subject_en comes from the user itself, and both id and
     * user_id are filled from the same user id. A null list throws NullPointerException at the
     * loop, and an empty list yields an empty result.
     */
    public ArrayList<MainListData> userToData(ArrayList<MainListUser> userArrayList) {
        ArrayList<MainListData> mainListDataArrayList = new ArrayList<>();

        for (MainListUser user : userArrayList) {
            // here we remove any object that has introduction -1
            if (!Objects.equals(user.getIntroduction(), "-1")) {
                // Reached only when introduction is not exactly "-1". Objects.equals treats a null
                // introduction as different, so such items are kept, and variants such as " -1"
                // also pass.
                MainListData mainListData = new MainListData();
                mainListData.setId(user.getId());
                mainListData.setInquiry_id(user.getInquiry_id());
                mainListData.setUser_id(user.getId());
                mainListData.setVerified(user.getVerified());
                // Subject is blanked here. Only blogToData and marketToData put text in it.
                mainListData.setSubject("");
                mainListData.setSubject_en(user.getSubject_en());
                // The row's display name comes from list_name, not a plain name field.
                mainListData.setName(user.getList_name());
                mainListData.setIntroduction(user.getIntroduction());
                mainListData.setImage(user.getImage());
                mainListData.setContact_mobile(user.getContact_mobile());
                mainListData.setSticker_image_right(user.getSticker_image_right());
                mainListData.setSticker_image_left(user.getSticker_image_left());
                mainListData.setSticker_text(user.getSticker_text());
                mainListData.setSticker_text_color(user.getSticker_text_color());
                mainListData.setSticker_back_color(user.getSticker_back_color());
                mainListData.setPresent_file(user.getPresent_file());
                // The source field present_file_status lands in present_status. Among these
                // methods only userToData sets present_status, inquiry_id and contact_mobile, so
                // rows of other kinds keep MainListData's defaults for them.
                mainListData.setPresent_status(user.getPresent_file_status());
                mainListData.setCharged_at(user.getCharged_at());
                mainListData.setCharged_ago(user.getCharged_ago());

                mainListDataArrayList.add(mainListData);
            }
        }

        // Surviving items come out in their input order.
        return mainListDataArrayList;
    }

    /**
     * The same filter-and-copy as the other content kinds. verified reflects the posting user's
     * user_verified flag, and storage_photo_location is carried over unchanged.
     */
    public ArrayList<MainListData> freelanceAdToData(ArrayList<MainListFreelanceAd> freelanceAdArrayList) {
        ArrayList<MainListData> mainListDataArrayList = new ArrayList<>();

        for (MainListFreelanceAd ad : freelanceAdArrayList) {
            // here we remove any object that has introduction -1
            if (!Objects.equals(ad.getIntroduction(), "-1")) {
                MainListData mainListData = new MainListData();
                mainListData.setId(ad.getId());
                mainListData.setStorage_photo_location(ad.getStorage_photo_location());
                mainListData.setUser_id(ad.getUser_id());
                mainListData.setVerified(ad.getUser_verified());
                mainListData.setSubject("");
                // Fixed kind tag. Nothing from the ad itself decides subject_en here.
                mainListData.setSubject_en("freelanceAds");
                mainListData.setName(ad.getName());
                mainListData.setIntroduction(ad.getIntroduction());
                mainListData.setImage(ad.getImage());
                mainListData.setSticker_image_right(ad.getSticker_image_right());
                mainListData.setSticker_image_left(ad.getSticker_image_left());
                mainListData.setSticker_text(ad.getSticker_text());
                mainListData.setSticker_text_color(ad.getSticker_text_color());
                mainListData.setSticker_back_color(ad.getSticker_back_color());
                mainListData.setPresent_file(ad.getPresent_file());
                mainListData.setCharged_at(ad.getCharged_at());
                mainListData.setCharged_ago(ad.getCharged_ago());

                mainListDataArrayList.add(mainListData);
            }
        }

        return mainListDataArrayList;
    }

    /**
     * Identical to freelanceAdToData apart from the source type and the "projects" tag.
     */
    public ArrayList<MainListData> projectToData(ArrayList<MainListProject> projectArrayList) {
        ArrayList<MainListData> mainListDataArrayList = new ArrayList<>();

        for (MainListProject project : projectArrayList) {
            // here we remove any object that has introduction -1
            if (!Objects.equals(project.getIntroduction(), "-1")) {
                MainListData mainListData = new MainListData();
                mainListData.setId(project.getId());
                mainListData.setStorage_photo_location(project.getStorage_photo_location());
                mainListData.setUser_id(project.getUser_id());
                mainListData.setVerified(project.getUser_verified());
                mainListData.setSubject("");
                mainListData.setSubject_en("projects");
                mainListData.setName(project.getName());
                mainListData.setIntroduction(project.getIntroduction());
                mainListData.setImage(project.getImage());
                mainListData.setSticker_image_right(project.getSticker_image_right());
                mainListData.setSticker_image_left(project.getSticker_image_left());
                mainListData.setSticker_text(project.getSticker_text());
                mainListData.setSticker_text_color(project.getSticker_text_color());
                mainListData.setSticker_back_color(project.getSticker_back_color());
                mainListData.setPresent_file(project.getPresent_file());
                mainListData.setCharged_at(project.getCharged_at());
                mainListData.setCharged_ago(project.getCharged_ago());

                mainListDataArrayList.add(mainListData);
            }
        }

        return mainListDataArrayList;
    }

    /**
     * Follows the same steps as projectToData, with one difference in where verified comes from.
     */
    public ArrayList<MainListData> hiringToData(ArrayList<MainListHiring> hiringArrayList) {
        ArrayList<MainListData> mainListDataArrayList = new ArrayList<>();

        for (MainListHiring hiring : hiringArrayList) {
            // here we remove any object that has introduction -1
            if (!Objects.equals(hiring.getIntroduction(), "-1")) {
                MainListData mainListData = new MainListData();
                mainListData.setId(hiring.getId());
                mainListData.setStorage_photo_location(hiring.getStorage_photo_location());
                mainListData.setUser_id(hiring.getUser_id());
                // The verified flag comes from the employer's flag, where the other content kinds
                // use user_verified.
                mainListData.setVerified(hiring.getEmployer_verified());
                mainListData.setSubject("");
                mainListData.setSubject_en("hirings");
                mainListData.setName(hiring.getName());
                mainListData.setIntroduction(hiring.getIntroduction());
                mainListData.setImage(hiring.getImage());
                mainListData.setSticker_image_right(hiring.getSticker_image_right());
                mainListData.setSticker_image_left(hiring.getSticker_image_left());
                mainListData.setSticker_text(hiring.getSticker_text());
                mainListData.setSticker_text_color(hiring.getSticker_text_color());
                mainListData.setSticker_back_color(hiring.getSticker_back_color());
                mainListData.setPresent_file(hiring.getPresent_file());
                mainListData.setCharged_at(hiring.getCharged_at());
                mainListData.setCharged_ago(hiring.getCharged_ago());

                mainListDataArrayList.add(mainListData);
            }
        }

        return mainListDataArrayList;
    }

    /**
     * Same copy as projectToData, except for the source of charged_ago.
     */
    public ArrayList<MainListData> assetToData(ArrayList<MainListAsset> assetArrayList) {
        ArrayList<MainListData> mainListDataArrayList = new ArrayList<>();

        for (MainListAsset asset : assetArrayList) {
            // here we remove any object that has introduction -1
            if (!Objects.equals(asset.getIntroduction(), "-1")) {
                MainListData mainListData = new MainListData();
                mainListData.setId(asset.getId());
                mainListData.setStorage_photo_location(asset.getStorage_photo_location());
                mainListData.setUser_id(asset.getUser_id());
                mainListData.setVerified(asset.getUser_verified());
                mainListData.setSubject("");
                mainListData.setSubject_en("assets");
                mainListData.setName(asset.getName());
                mainListData.setIntroduction(asset.getIntroduction());
                mainListData.setImage(asset.getImage());
                mainListData.setSticker_image_right(asset.getSticker_image_right());
                mainListData.setSticker_image_left(asset.getSticker_image_left());
                mainListData.setSticker_text(asset.getSticker_text());
                mainListData.setSticker_text_color(asset.getSticker_text_color());
                mainListData.setSticker_back_color(asset.getSticker_back_color());
                mainListData.setPresent_file(asset.getPresent_file());
                mainListData.setCharged_at(asset.getCharged_at());
                // Assets fill charged_ago from their updated_ago value rather than a charged_ago
                // getter, so for this kind the field holds a different source value.
                mainListData.setCharged_ago(asset.getUpdated_ago());
                mainListDataArrayList.add(mainListData);
            }
        }

        return mainListDataArrayList;
    }

    /**
     * Same copy as projectToData with the "campaigns" tag, plus a debug log for each item.
     */
    public ArrayList<MainListData> campaignToData(ArrayList<MainListCampaign> campaignArrayList) {
        ArrayList<MainListData> mainListDataArrayList = new ArrayList<>();

        for (MainListCampaign campaign : campaignArrayList) {
            // Logged before the "-1" check, so campaigns that are about to be dropped still appear
            // in the log.
            Log.d("campaignToData", "campaign.getName() : " + campaign.getName());
            // here we remove any object that has introduction -1
            if (!Objects.equals(campaign.getIntroduction(), "-1")) {
                MainListData mainListData = new MainListData();
                mainListData.setId(campaign.getId());
                mainListData.setStorage_photo_location(campaign.getStorage_photo_location());
                mainListData.setUser_id(campaign.getUser_id());
                mainListData.setVerified(campaign.getUser_verified());
                mainListData.setSubject("");
                mainListData.setSubject_en("campaigns");
                mainListData.setName(campaign.getName());
                mainListData.setIntroduction(campaign.getIntroduction());
                mainListData.setImage(campaign.getImage());
                mainListData.setSticker_image_right(campaign.getSticker_image_right());
                mainListData.setSticker_image_left(campaign.getSticker_image_left());
                mainListData.setSticker_text(campaign.getSticker_text());
                mainListData.setSticker_text_color(campaign.getSticker_text_color());
                mainListData.setSticker_back_color(campaign.getSticker_back_color());
                mainListData.setPresent_file(campaign.getPresent_file());
                mainListData.setCharged_at(campaign.getCharged_at());
                mainListData.setCharged_ago(campaign.getCharged_ago());
                mainListDataArrayList.add(mainListData);
            }
        }

        return mainListDataArrayList;
    }

    /**
     * Same copy as projectToData, tagged "needs".
     */
    public ArrayList<MainListData> needToData(ArrayList<MainListNeed> needArrayList) {
        ArrayList<MainListData> mainListDataArrayList = new ArrayList<>();

        for (MainListNeed need : needArrayList) {
            // here we remove any object that has introduction -1
            if (!Objects.equals(need.getIntroduction(), "-1")) {
                MainListData mainListData = new MainListData();
                mainListData.setId(need.getId());
                mainListData.setStorage_photo_location(need.getStorage_photo_location());
                mainListData.setUser_id(need.getUser_id());
                mainListData.setVerified(need.getUser_verified());
                mainListData.setSubject("");
                mainListData.setSubject_en("needs");
                mainListData.setName(need.getName());
                mainListData.setIntroduction(need.getIntroduction());
                mainListData.setImage(need.getImage());
                mainListData.setSticker_image_right(need.getSticker_image_right());
                mainListData.setSticker_image_left(need.getSticker_image_left());
                mainListData.setSticker_text(need.getSticker_text());
                mainListData.setSticker_text_color(need.getSticker_text_color());
                mainListData.setSticker_back_color(need.getSticker_back_color());
                mainListData.setPresent_file(need.getPresent_file());
                mainListData.setCharged_at(need.getCharged_at());
                mainListData.setCharged_ago(need.getCharged_ago());

                mainListDataArrayList.add(mainListData);
            }
        }

        return mainListDataArrayList;
    }

    /**
     * Blogs are the only kind whose subject is copied from the item. Like users and markets, blogs
     * leave storage_photo_location unset, so it keeps MainListData's default.
     */
    public ArrayList<MainListData> blogToData(ArrayList<MainListBlog> blogArrayList) {
        ArrayList<MainListData> mainListDataArrayList = new ArrayList<>();

        for (MainListBlog blog : blogArrayList) {
            // here we remove any object that has introduction -1
            if (!Objects.equals(blog.getIntroduction(), "-1")) {
                MainListData mainListData = new MainListData();
                mainListData.setId(blog.getId());
                mainListData.setUser_id(blog.getUser_id());
                mainListData.setVerified(blog.getUser_verified());
                // The blog's own subject text is copied, where most kinds use "".
                mainListData.setSubject(blog.getSubject());
                mainListData.setSubject_en("blogs");
                mainListData.setName(blog.getName());
                mainListData.setIntroduction(blog.getIntroduction());
                mainListData.setImage(blog.getImage());
                mainListData.setSticker_image_right(blog.getSticker_image_right());
                mainListData.setSticker_image_left(blog.getSticker_image_left());
                mainListData.setSticker_text(blog.getSticker_text());
                mainListData.setSticker_text_color(blog.getSticker_text_color());
                mainListData.setSticker_back_color(blog.getSticker_back_color());
                mainListData.setPresent_file(blog.getPresent_file());
                mainListData.setCharged_at(blog.getCharged_at());
                mainListData.setCharged_ago(blog.getCharged_ago());

                mainListDataArrayList.add(mainListData);
            }
        }

        return mainListDataArrayList;
    }

    /**
     * Same copy as projectToData, tagged "forums".
     */
    public ArrayList<MainListData> forumToData(ArrayList<MainListForum> forumArrayList) {
        ArrayList<MainListData> mainListDataArrayList = new ArrayList<>();

        for (MainListForum forum : forumArrayList) {
            // here we remove any object that has introduction -1
            if (!Objects.equals(forum.getIntroduction(), "-1")) {
                MainListData mainListData = new MainListData();
                mainListData.setId(forum.getId());
                mainListData.setStorage_photo_location(forum.getStorage_photo_location());
                mainListData.setUser_id(forum.getUser_id());
                mainListData.setVerified(forum.getUser_verified());
                mainListData.setSubject("");
                mainListData.setSubject_en("forums");
                mainListData.setName(forum.getName());
                mainListData.setIntroduction(forum.getIntroduction());
                mainListData.setImage(forum.getImage());
                mainListData.setSticker_image_right(forum.getSticker_image_right());
                mainListData.setSticker_image_left(forum.getSticker_image_left());
                mainListData.setSticker_text(forum.getSticker_text());
                mainListData.setSticker_text_color(forum.getSticker_text_color());
                mainListData.setSticker_back_color(forum.getSticker_back_color());
                mainListData.setPresent_file(forum.getPresent_file());
                mainListData.setCharged_at(forum.getCharged_at());
                mainListData.setCharged_ago(forum.getCharged_ago());

                mainListDataArrayList.add(mainListData);
            }
        }

        return mainListDataArrayList;
    }

    /**
     * Markets fill only id, user_id, subject, subject_en, name, introduction, sticker_text and
     * charged_ago. Verified, image, sticker images and colours, present file and charged_at keep
     * MainListData's defaults. Two fields are reused for market data: subject holds web_prefix_fa
     * and sticker_text holds the market code.
     */
    public ArrayList<MainListData> marketToData(ArrayList<MainListMarket> marketArrayList) {
        ArrayList<MainListData> mainListDataArrayList = new ArrayList<>();

        for (MainListMarket market : marketArrayList) {
            // here we remove any object that has introduction -1
            if (!Objects.equals(market.getIntroduction(), "-1")) {
                MainListData mainListData = new MainListData();
                mainListData.setId(market.getId());
                mainListData.setUser_id(market.getUser_id());
                mainListData.setSubject(market.getWeb_prefix_fa());
                mainListData.setSubject_en("markets");
                mainListData.setName(market.getName());
                mainListData.setIntroduction(market.getIntroduction());
                mainListData.setSticker_text(market.getMarket_code());

                // charged_ago carries the membership cost divided by 10 and grouped in thousands.
                // For example, 1234560 becomes 123456, which prints as "123,456" under a locale
                // that groups with commas.
                mainListData.setCharged_ago("" + decimalFormat.format(market.getMembership_cost() / 10));

                mainListDataArrayList.add(mainListData);
            }
        }

        return mainListDataArrayList;
    }
}
