package ir.renrevex.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.Request;
import ir.renrevex.main.dialogs.CharityRegistrationDialogFragment;
import ir.renrevex.main.dialogs.CompanyRegistrationDialogFragment;
import ir.renrevex.main.dialogs.ForumCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceAdEssentialDialogFragment;
import ir.renrevex.main.dialogs.FreelanceCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceDialogFragment;
import ir.renrevex.main.dialogs.HiringEssentialDialogFragment;
import ir.renrevex.main.dialogs.MarketApprovalDialogFragment;
import ir.renrevex.main.dialogs.MarketDetailsDialogFragment;
import ir.renrevex.main.dialogs.MarketRequestStep1DialogFragment;
import ir.renrevex.main.dialogs.MarketRequestStep2HelpDialogFragment;
import ir.renrevex.main.dialogs.MarketRequestStep2_1DialogFragment;
import ir.renrevex.main.dialogs.MarketRequestStep2_2DialogFragment;
import ir.renrevex.main.dialogs.MarketRequestStep2_3DialogFragment;
import ir.renrevex.main.dialogs.MarketRequestStep3DialogFragment;
import ir.renrevex.main.dialogs.MarketRequestStep4DialogFragment;
import ir.renrevex.main.dialogs.MarketSettingsDialogFragment;
import ir.renrevex.main.dialogs.MemberMarketsDialogFragment;
import ir.renrevex.main.dialogs.ProjectEssentialDialogFragment;
import ir.renrevex.main.dialogs.UserMarketsDialogFragment;
import ir.renrevex.main.dialogs.VerificationDialogFragment;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.volley.VolleyService;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Hosts the registration flows for ads, markets, campaigns, charities and companies. Each flow
 * checks quota, verification or market state held in this activity and in SharedPreferences, then
 * opens a dialog fragment or a bottom sheet.
 */
public class MainActivity extends AppCompatActivity
        implements FreelanceDialogFragment.FreelanceListener,
                   FreelanceCategoryDialogFragment.FreelanceCategoryListener,
                   ForumCategoryDialogFragment.ForumCategoryListener {
    /**
     * These are static, so every instance of this activity shares them. They stay null until
     * something assigns them, and they are passed as-is into the essential dialogs' arguments.
     */
    public static String stickersStr = null, stickerCategoriesStr = null, freelances = null, freelanceCategories = null;
    Context mContext;
    VolleyService mVolleyService;
    SharedPreferences pref;
    /**
     * The quota check everywhere is a strict total < max. For example, 3 < 5 opens the form, but 5
     * < 5 shows the charge warning. With both counts at their initial 0, every ad registration
     * goes to the charge warning.
     */
    int currentUserTotalAdsCount = 0;
    int currentUserMaxAdsAllowed = 0;
    boolean current_user_is_verified = false;
    /**
     * Hiring, project and freelance ads need both of these flags set. While either is false, those
     * register methods return without opening anything or telling the user.
     */
    boolean freelance_data_received = false;
    boolean freelance_category_data_received = false;
    //---------------------------------------- adverts registration part---------------------------------------------------------
    private void registerForum() {
        if(currentUserTotalAdsCount < currentUserMaxAdsAllowed)
            openForumEssentialDF(true);
        else
            showAdsChargeWarningBS("forum");
    }
    private void registerNeed(){
        if(currentUserTotalAdsCount < currentUserMaxAdsAllowed)
            openNeedEssentialDF(true);
        else
            showAdsChargeWarningBS("need");
    }
    private void registerFreeAsset() {
        if(currentUserTotalAdsCount < currentUserMaxAdsAllowed)
            openAssetEssentialDF(true, true);
        else
            showAdsChargeWarningBS("free_asset");
    }
    private void registerHiring(){
        // If the freelance data has not arrived yet, this silently does nothing. The quota check
        // is not reached.
        if(freelance_category_data_received && freelance_data_received){
            if(currentUserTotalAdsCount < currentUserMaxAdsAllowed)
                openHiringEssentialDF(true);
            else
                showAdsChargeWarningBS("hiring");
        }
    }
    private void registerProject(){
        if(freelance_category_data_received && freelance_data_received){
            if(currentUserTotalAdsCount < currentUserMaxAdsAllowed)
                openProjectEssentialDF(true);
            else
                showAdsChargeWarningBS("project");
        }
    }
    private void registerFreelanceAd(){
        if(freelance_category_data_received && freelance_data_received){
            if(currentUserTotalAdsCount < currentUserMaxAdsAllowed)
                openFreelanceAdEssentialDF(true);
            else
                showAdsChargeWarningBS("freelanceAd");
        }
    }
    /**
     * The order of checks matters. First, a licensed user with an "approved" request may register.
     * Next, an unlicensed user is refused whatever the status is. Only a licensed user whose
     * request is not approved reaches the switch. In the switch, a status with no case (for
     * example "creation_payment_done") shows nothing.
     */
    private void checkMarketForAssetRegistering() {
        boolean market_is_licensed = pref.getBoolean("can_request_market", false);
        // "-1" is the value when no market request status is stored. The switch below treats it
        // the same as an empty string.
        String market_request_status = pref.getString("market_request_status", "-1");
        String ok = getResources().getString(R.string.ok);
        // The asset form is opened with false as its second argument here. registerFreeAsset
        // passes true for the same slot.
        if (market_is_licensed && market_request_status.equals("approved")) {
            if(currentUserTotalAdsCount < currentUserMaxAdsAllowed)
                openAssetEssentialDF(true, false);
            else
                showAdsChargeWarningBS("asset");
        } else if (!market_is_licensed) {
            // Information only: the OK callback just closes the sheet.
            MyCustomBottomSheet.showOkWithHeader(
                    MainActivity.this, null, null,
                    getResources().getString(R.string.asset_registration_can_not_request_market_warning_header),
                    getResources().getString(R.string.asset_registration_can_not_request_market_warning_message),
                    ok,
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    }
            );
        } else
            switch (market_request_status) {
                // These are the in-progress market request states. The user is told to finish the
                // request first, and no action is offered.
                case "web_created":
                case "enamad_meta_created":
                case "enamad_logo_appeared":
                case "gateway_ok":
                case "enamad_approved":
                case "enamad_failed":
                case "tax_done":
                    MyCustomBottomSheet.showOkWithHeader(
                            MainActivity.this, null, null,
                            getResources().getString(R.string.asset_registration_uncompleted_market_warning_header),
                            getResources().getString(R.string.asset_registration_uncompleted_market_warning_message_line_1) + "\n"
                                    + getResources().getString(R.string.asset_registration_uncompleted_market_warning_message_line_2),
                            ok,
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );
                    break;
                // An empty status and the missing-key default are both treated as "no market
                // request yet".
                case "":
                case "-1":
                    MyCustomBottomSheet.showYesNoWithHeader(
                            MainActivity.this, null, null,
                            getResources().getString(R.string.asset_registration_no_market_request_warning_header),
                            getResources().getString(R.string.asset_registration_no_market_request_warning_message_line_1) + "\n"
                                    + getResources().getString(R.string.asset_registration_no_market_request_warning_message_line_2),
                            getResources().getString(R.string.market_request),
                            getResources().getString(R.string.try_later),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    // The positive button goes through getMarketRequestPermit,
                                    // which checks the license and the activity flag again before
                                    // calling the backend.
                                    getMarketRequestPermit();
                                    return null;
                                }
                            },
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );
                    break;
                // The request exists but is not approved, so the positive button opens the
                // approval dialog rather than a new request.
                case "unapproved":
                    MyCustomBottomSheet.showYesNoWithHeader(
                            MainActivity.this, null, null,
                            getResources().getString(R.string.asset_registration_unapproved_market_warning_header),
                            getResources().getString(R.string.asset_registration_unapproved_market_warning_message_line_1) + "\n"
                                    + getResources().getString(R.string.asset_registration_unapproved_market_warning_message_line_2),
                            getResources().getString(R.string.market_approval),
                            getResources().getString(R.string.try_later),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    openMarketApprovalDF();
                                    return null;
                                }
                            },
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );
                    break;
            }
    }
    /**
     * This mirrors checkMarketForAssetRegistering with campaign texts. One difference: an approved
     * market goes straight to registerCampaign, and no ad quota check is made here.
     */
    private void checkMarketForCampaignRegistering() {
        boolean market_is_licensed = pref.getBoolean("can_request_market", false);
        String market_request_status = pref.getString("market_request_status", "-1");
        String ok = getResources().getString(R.string.ok);
        if (market_is_licensed && market_request_status.equals("approved"))
            registerCampaign();
        else if (!market_is_licensed) {
            MyCustomBottomSheet.showOkWithHeader(
                    MainActivity.this, null, null,
                    getResources().getString(R.string.campaign_registration_can_not_request_market_warning_header),
                    getResources().getString(R.string.campaign_registration_can_not_request_market_warning_message),
                    ok,
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    }
            );
        } else
            switch (market_request_status) {
                // These are the same in-progress states as in the asset check. Keep both lists in
                // step when a status is added.
                case "web_created":
                case "enamad_meta_created":
                case "enamad_logo_appeared":
                case "gateway_ok":
                case "enamad_approved":
                case "enamad_failed":
                case "tax_done":
                    MyCustomBottomSheet.showOkWithHeader(
                            MainActivity.this, null, null,
                            getResources().getString(R.string.campaign_registration_uncompleted_market_warning_header),
                            getResources().getString(R.string.campaign_registration_uncompleted_market_warning_message_line_1) + "\n"
                                    + getResources().getString(R.string.campaign_registration_uncompleted_market_warning_message_line_2),
                            ok,
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );
                    break;
                case "":
                case "-1":
                    MyCustomBottomSheet.showYesNoWithHeader(
                            MainActivity.this, null, null,
                            getResources().getString(R.string.campaign_registration_no_market_request_warning_header),
                            getResources().getString(R.string.campaign_registration_no_market_request_warning_message_line_1) + "\n"
                                    + getResources().getString(R.string.campaign_registration_no_market_request_warning_message_line_2),
                            getResources().getString(R.string.market_request),
                            getResources().getString(R.string.try_later),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    getMarketRequestPermit();
                                    return null;
                                }
                            },
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );
                    break;
                case "unapproved":
                    MyCustomBottomSheet.showYesNoWithHeader(
                            MainActivity.this, null, null,
                            getResources().getString(R.string.campaign_registration_unapproved_market_warning_header),
                            getResources().getString(R.string.campaign_registration_unapproved_market_warning_message_line_1) + "\n"
                                    + getResources().getString(R.string.campaign_registration_unapproved_market_warning_message_line_2),
                            getResources().getString(R.string.market_approval),
                            getResources().getString(R.string.try_later),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    openMarketApprovalDF();
                                    return null;
                                }
                            },
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );
                    break;
            }
    }
    //------------------------------------------ verification part ---------------------------------
    private void showVerificationWarningBS() {
        MyCustomBottomSheet.showYesNoWithHeader(
                MainActivity.this, null, null,
                getResources().getString(R.string.verification_warning_header),
                getResources().getString(R.string.verification_warning_message_1) + "\n"
                        + getResources().getString(R.string.verification_warning_message_2),
                getResources().getString(R.string.verification),
                getResources().getString(R.string.leave),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Bundle args = new Bundle();
                        // The flag is set only when the result is exactly "verified". Any other
                        // result leaves the user unverified, so the next attempt shows this
                        // warning again.
                        VerificationDialogFragment verificationDF = new VerificationDialogFragment(result -> {
                            if (result.equals("verified"))
                                current_user_is_verified = true;
                        });
                        // setArguments comes after show(). This relies on show() committing its
                        // transaction asynchronously, so the arguments are already in place when
                        // the dialog is created. Keep both calls in the same synchronous run.
                        verificationDF.show(getSupportFragmentManager(), "verificationDF");
                        // The verification dialog is opened in the "melli" usage mode.
                        args.putString("usage", "melli");
                        verificationDF.setArguments(args);
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                }
        );
    }
    //------------------------------------ charity registration ------------------------------------
    private void checkCharityRegistrationConditions(String type) {
        // Charity registration is blocked as soon as any market request status is stored. Only the
        // missing-key default "-1" counts as no request. An empty string here shows the market
        // warning, unlike in the asset and campaign switches.
        if(!pref.getString("market_request_status", "-1").equals("-1"))
            showCharityRegistrationMarketWarningBS();
        else{
            if (current_user_is_verified) {
                // Charity shares the profile-change warning with company registration. The type
                // string decides which form opens after the user confirms.
                showCompanyRegistrationWarningBS(type);
            } else {
                showVerificationWarningBS();
            }
        }
    }
    private void showCharityRegistrationMarketWarningBS() {
        Log.d("campaign_test", "showCampaignsShowingCountWarningBS");
        MyCustomBottomSheet.showOkWithHeader(
                MainActivity.this, null, null,
                getResources().getString(R.string.charity_registration_market_warning_header),
                getResources().getString(R.string.charity_registration_market_warning_message),
                getResources().getString(R.string.ok),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                }
        );
    }
    /**
     * Company registration has no market check. Only verification is required.
     */
    private void checkCompanyRegistrationConditions(String type) {
        if (current_user_is_verified) {
            showCompanyRegistrationWarningBS(type);
        } else {
            showVerificationWarningBS();
        }
    }
    private void showCompanyRegistrationWarningBS(String type) {
        // The same warning drawable is passed for both drawable slots of the bottom sheet.
        Drawable profile = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
        MyCustomBottomSheet.showYesNoWithHeader(
                MainActivity.this, profile, profile,
                getResources().getString(R.string.registration_profile_change_warning_header),
                getResources().getString(R.string.registration_profile_change_warning_message_1) + "\n"
                        + getResources().getString(R.string.registration_profile_change_warning_message_2),
                getResources().getString(R.string.continue_anyway),
                getResources().getString(R.string.leave),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // After confirmation, only "company" and "charity" open a form. Any other
                        // type closes the sheet with no effect.
                        switch (type) {
                            case "company":
                                CompanyRegistrationDialogFragment companyRegistrationDF = new CompanyRegistrationDialogFragment();
                                companyRegistrationDF.show(getSupportFragmentManager(), "CompanyRegistrationDF");
                                break;
                            case "charity":
                                CharityRegistrationDialogFragment charityRegistrationDF = new CharityRegistrationDialogFragment();
                                charityRegistrationDF.show(getSupportFragmentManager(), "CharityRegistrationDF");
                                break;
                        }
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                }
        );
    }
    //------------------------------ markets part ----------------------------------------
    //------------------------------- Request ------------------------------------------
    private void getMarketRequestPermit() {
        // Three outcomes are possible. Without a license, the user sees a fixed refusal. With a
        // license that is not marked "yes" (a missing key counts as "no"), the user sees the
        // stored inactivation message. Otherwise the backend is asked for the market request
        // capacity.
        Log.i("MainActivity", "getMarketRequestPermit");
        boolean market_is_licensed = pref.getBoolean("can_request_market", false);
        String market_license_is_active = pref.getString("market_request_is_active", "no");
        String market_license_inactivation_message = pref.getString("market_request_inactivation_message", "");
        if (!market_is_licensed) {
            MyCustomBottomSheet.showOkWithHeader(
                    MainActivity.this, null, null,
                    getResources().getString(R.string.market_request_can_not_header),
                    getResources().getString(R.string.market_request_can_not_message),
                    getResources().getString(R.string.ok),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    }
            );
        } else if (!market_license_is_active.equals("yes")) {
            MyCustomBottomSheet.showOkWithHeader(
                    MainActivity.this, null, null,
                    getResources().getString(R.string.market_license_inactive_header),
                    market_license_inactivation_message,
                    getResources().getString(R.string.ok),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    }
            );
        } else {
            //call backend ...
            Map<String, String> key_val = new HashMap<>();
            // -1 is used when no user id is stored.
            long id = pref.getLong("user_id", -1);
            // The id is sent as decimal text, for example 42 becomes "42", and a missing id
            // becomes "-1".
            key_val.put("user_id", "" + id);
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                                      "https://backend.example/api/markets/get_market_request_capacity",
                                                      null, key_val, "GET_MARKET_REQUEST_CAPACITY");
        }
    }
    /**
     * A market request requires a verified user. Unverified users get the verification sheet
     * instead of the request explanation.
     */
    private void checkMarketRequestConditions() {
        if (current_user_is_verified) {
            showMarketFirstRequestBS();
        } else {
            showVerificationWarningBS();
        }
    }
    private void showMarketFirstRequestBS() {
        String first_line = getResources().getString(R.string.market_first_request_bs_message_line_1);
        // Every line after the first is prefixed with "\n", so the seven resource lines are joined
        // by six line breaks with no trailing newline.
        String second_line = "\n" + getResources().getString(R.string.market_first_request_bs_message_line_2);
        String third_line = "\n" + getResources().getString(R.string.market_first_request_bs_message_line_3);
        String forth_line = "\n" + getResources().getString(R.string.market_first_request_bs_message_line_4);
        String fifth_line = "\n" + getResources().getString(R.string.market_first_request_bs_message_line_5);
        String sixth_line = "\n" + getResources().getString(R.string.market_first_request_bs_message_line_6);
        String seventh_line = "\n" + getResources().getString(R.string.market_first_request_bs_message_line_7);
        final String confirmation_message = first_line + second_line + third_line + forth_line + fifth_line + sixth_line + seventh_line;
        // The user has to tick two separate confirmations before "next" is enabled. Each
        // confirmation is given its own key string.
        MyCustomBottomSheet.showTwoConfirmedYesNoWithHeader(
                MainActivity.this, "MainActivity", null, null,
                getResources().getString(R.string.market_first_request_bs_title),
                confirmation_message,
                getResources().getString(R.string.market_first_request_bs_confirm_1_before),
                getResources().getString(R.string.market_first_request_bs_confirm_1),
                getResources().getString(R.string.market_first_request_bs_confirm_1_after),
                "MarketFirstRequestBS",
                getResources().getString(R.string.market_first_request_bs_confirm_2_before),
                getResources().getString(R.string.market_first_request_bs_confirm_2),
                getResources().getString(R.string.market_first_request_bs_confirm_2_after),
                "AT_MARKET_REQUEST",
                getResources().getString(R.string.next),
                getResources().getString(R.string.leave),
                new Callable<Void>() {
                    // Only the positive button goes on to step 1 of the market request.
                    @Override
                    public Void call() throws Exception {
                        openMarketRequestStep1DF();
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                }
        );
    }
    /**
     * This resumes an unfinished market request at the step that matches the stored status.
     * Statuses with no case (for example "-1", "approved" or "unapproved") open nothing.
     */
    private void initMarketRequestContinue() {
        String marketRequestStatus = pref.getString("market_request_status", "-1");
        Log.d("MainActivity", "initMarketRequestContinue marketRequestStatus : " + marketRequestStatus);
        switch (marketRequestStatus) {
            // A failed enamad status goes to the help dialog, not back to a numbered step.
            case "enamad_failed":
                openMarketRequestStep2HelpDF();
                break;
            // The status-to-step mapping is: web_created to 2_1, enamad_meta_created to 2_2,
            // enamad_approved to 2_3, enamad_logo_appeared to 3, and tax_done to 4.
            case "web_created":
                openMarketRequestStep2_1DF();
                break;
            case "enamad_approved":
                openMarketRequestStep2_3DF();
                break;
            case "enamad_meta_created":
                openMarketRequestStep2_2DF();
                break;
            case "enamad_logo_appeared":
                openMarketRequestStep3DF();
                break;
            case "tax_done":
                openMarketRequestStep4DF();
                break;
        }
    }
    private void openMarketRequestStep1DF() {
        String marketRequestStatus = pref.getString("market_request_status", "-1");
        // registering is free only once the creation payment is done
        boolean payment = marketRequestStatus.equals("creation_payment_done");
        Bundle arg = new Bundle();
        MarketRequestStep1DialogFragment marketRequestStp1DF = new MarketRequestStep1DialogFragment();
        marketRequestStp1DF.show(getSupportFragmentManager(), "MarketRequestStp1DF");

        // This dialog uses the key "registering_is_free", while the essential ad dialogs use
        // "registeringIsFree". Rename a key only together with the dialog that reads it.
        arg.putBoolean("registering_is_free", payment);
        marketRequestStp1DF.setArguments(arg);
    }
    private void openMarketRequestStep2_1DF() {
        // Step 2_1 is always opened with get_details set to true from this activity.
        boolean get_details = true;
        Bundle arg = new Bundle();
        MarketRequestStep2_1DialogFragment marketRequestStp2_1DF = new MarketRequestStep2_1DialogFragment();
        marketRequestStp2_1DF.show(getSupportFragmentManager(), "MarketRequestStp2_1DF");

        arg.putBoolean("get_details", get_details);
        marketRequestStp2_1DF.setArguments(arg);
    }
    private void openMarketRequestStep2_2DF() {
        MarketRequestStep2_2DialogFragment marketRequestStp2_2DF = new MarketRequestStep2_2DialogFragment();
        marketRequestStp2_2DF.show(getSupportFragmentManager(), "MarketRequestStp2_2DF");

    }
    private void openMarketRequestStep2HelpDF() {
        MarketRequestStep2HelpDialogFragment marketRequestStp2helpDF = new MarketRequestStep2HelpDialogFragment();
        marketRequestStp2helpDF.show(getSupportFragmentManager(), "MarketRequestStp2helpDF");
    }
    private void openMarketRequestStep2_3DF() {
        MarketRequestStep2_3DialogFragment marketRequestStep2_3DF = new MarketRequestStep2_3DialogFragment();
        marketRequestStep2_3DF.show(getSupportFragmentManager(), "MarketRequestStep2_3DF");
    }
    private void openMarketRequestStep3DF() {
        MarketRequestStep3DialogFragment marketRequestStep3DF = new MarketRequestStep3DialogFragment();
        marketRequestStep3DF.show(getSupportFragmentManager(), "MarketRequestStep3DF");
    }
    private void openMarketRequestStep4DF() {
        MarketRequestStep4DialogFragment marketRequestStep4DF = new MarketRequestStep4DialogFragment();
        marketRequestStep4DF.show(getSupportFragmentManager(), "MarketRequestStep4DF");
    }
    //------------------------- market approval
    private void openMarketApprovalDF() {
        MarketApprovalDialogFragment marketApproveDialog = new MarketApprovalDialogFragment();
        // The fragment tag "MarketActivationDF" does not follow the class name. Any lookup by tag
        // has to use this exact string.
        marketApproveDialog.show(getSupportFragmentManager(), "MarketActivationDF");
    }
    private void openMarketSettingsDF() {
        MarketSettingsDialogFragment marketSettingsTypeDF = new MarketSettingsDialogFragment();
        marketSettingsTypeDF.show(getSupportFragmentManager(), "MarketSettingsTypeDF");
    }
    private void openMemberMarketsDF() {
        MemberMarketsDialogFragment memberMarketsDF = new MemberMarketsDialogFragment();
        memberMarketsDF.show(getSupportFragmentManager(), "MemberMarketsDF");
    }
    private void openUserMarketsDF() {
        UserMarketsDialogFragment userMarketsDF = new UserMarketsDialogFragment();
        userMarketsDF.show(getSupportFragmentManager(), "UserMarketsDF");
    }
    //------------------- market details
    private void openMarketDetailsDF() {
        MarketDetailsDialogFragment marketDetailsDF = new MarketDetailsDialogFragment();
        marketDetailsDF.show(getSupportFragmentManager(), "marketDetailsDF");
    }
    //----------------------------------------- freelance part -------------------------------------
    private void openFreelanceAdEssentialDF(boolean free_registering) {
        // The result callback is empty, so nothing in this activity reacts when the dialog
        // finishes.
        FreelanceAdEssentialDialogFragment freelanceAdEssentialDF = new FreelanceAdEssentialDialogFragment(result -> {
        });
        freelanceAdEssentialDF.show(getSupportFragmentManager(), "FreelanceAdEssentialDF");
        Bundle args = new Bundle();
        // registeringIsFree is whatever the caller passed. The register methods pass true only
        // when the user is under the ad quota.
        args.putBoolean("registeringIsFree", free_registering);
        // The freelance strings are non-null only after the data has been assigned. The register
        // methods gate on the received flags, but nothing here checks them.
        args.putString("freelanceCategories", freelanceCategories);
        args.putString("freelances", freelances);
        args.putString("subject", "freelanceAds");
        // The sticker strings are not covered by the received flags, so they may still be null
        // when the form opens.
        args.putString("sticker_categories_str", stickerCategoriesStr);
        args.putString("stickers_str", stickersStr);
        freelanceAdEssentialDF.setArguments(args);
    }
    private void openProjectEssentialDF(boolean free_registering) {
        // The project and hiring forms take the same arguments as the freelance ad form. They
        // differ only in the subject value: "projects" here, "hirings" for hiring and
        // "freelanceAds" for freelance ads.
        ProjectEssentialDialogFragment projectEssentialDF = new ProjectEssentialDialogFragment(result -> {});
        projectEssentialDF.show(getSupportFragmentManager(), "ProjectEssentialDF");
        Bundle args = new Bundle();
        args.putString("freelanceCategories", freelanceCategories);
        args.putString("freelances", freelances);
        args.putString("subject", "projects");
        args.putBoolean("registeringIsFree", free_registering);
        args.putString("sticker_categories_str", stickerCategoriesStr);
        args.putString("stickers_str", stickersStr);
        projectEssentialDF.setArguments(args);
    }
    private void openHiringEssentialDF(boolean free_registering) {
        HiringEssentialDialogFragment hiringEssentialDF = new HiringEssentialDialogFragment(result -> {});
        hiringEssentialDF.show(getSupportFragmentManager(), "HiringEssentialDF");
        Bundle args = new Bundle();
        args.putString("freelanceCategories", freelanceCategories);
        args.putString("freelances", freelances);
        args.putString("subject", "hirings");
        args.putBoolean("registeringIsFree", free_registering);
        args.putString("sticker_categories_str", stickerCategoriesStr);
        args.putString("stickers_str", stickersStr);
        hiringEssentialDF.setArguments(args);
    }
}
