package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import com.android.volley.Request;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import ir.renrevex.main.R;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.utils.MyContactInfo;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyPersonalInfo;
import ir.renrevex.main.utils.MyServerMessageController;
import ir.renrevex.main.volley.VolleyService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Profile screen for another user. It holds the drawer of moderator actions (activate, approve,
 * report, block, bookmark) and the invite and message shortcuts. The static fields are shared by
 * all instances, so a newly shown profile overwrites them for any older one.
 */
public class ProfileShowDialogFragment_OLD extends DialogFragment {

    SharedPreferences pref;
    DrawerLayout drProfileShow;
    ImageView ivProfileShowBack, ivProfileShowMenu;
    FloatingActionButton  fabProfileShowApprove, fabProfileShowShare, fabProfileShowHelp,
            fabProfileShowReport, fabProfileShowBlockIsOff, fabProfileShowBookmarkIsOff, fabProfileShowBookmarkIsOn,
            fabProfileShowActivate, fabProfileShowDeactivate, fabProfileShowUnApprove;
    FloatingActionButton fabProfileShowWeb, fabProfileShowCharityHelp, fabProfileShowWebCharity;
    FloatingActionButton fabProfileShowAssetInvite, fabProfileShowCampaignInvite, fabProfileShowForumInvite,
            fabProfileShowHiringInvite, fabProfileShowProjectInvite, fabProfileShowFreelanceAdInvite, fabProfileShowMessage;
    LinearLayoutCompat llProfileShowCharityHelp, llProfileShowWebCharity, llProfileShowWeb;
    LinearLayoutCompat llProfileShowAssetInvite, llProfileShowCampaignInvite, llProfileShowForumInvite,
            llProfileShowHiringInvite, llProfileShowProjectInvite, llProfileShowFreelanceAdInvite, llProfileShowMessage;
    TextView tvProfileShowDescriptionMore;
    Button btProfileShowPrivateLink, btProfileShowContactInfo, btProfileShowPersonalInfo;

    static ArrayList<CurrentUser> targetUser;
    String targetUserId;
    String targetUserDataString;
    String targetUserRoleCode;
    String personalInfoExceptedRoles;
    String contactInfoExceptedRoles;
    boolean personalInfoAllowed;
    boolean contactInfoAllowed;
    boolean current_user_is_agent;
    boolean current_user_is_admin;
    static boolean targetUserReportedByOperator;

    Resources res;
    static boolean popupIsLocked;
    Context mContext;
    VolleyService mVolleyService;


    /**
     * Only wires click listeners and the project-invite visibility. Every view field, mContext,
     * res, pref and mVolleyService must already be set, or the first access throws
     * NullPointerException.
     */
    private void setupButtons() {
        Log.i("ProfileShowDF", "setupButtons");

        fabProfileShowActivate.setOnClickListener((View view) -> {
            String header = mContext.getResources().getString(R.string.activate_user_header);
            String text = mContext.getResources().getString(R.string.activate_user_message);
            String yesButtonText = mContext.getResources().getString(R.string.yes_fa);
            String noButtonText = mContext.getResources().getString(R.string.no_fa);
            MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, text,
                    yesButtonText, noButtonText, () -> {
                        Map<String, String> params_ = new HashMap<>();
                        params_.put("user_id", targetUserId);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                "https://app.example/api/users/activate_user_by_admin",
                                null, params_, "ACTIVATE_USER");
                        return null;
                    },
                    () -> {
                        return null;
                    });
        });

        fabProfileShowDeactivate.setOnClickListener(view -> {
            String header = mContext.getResources().getString(R.string.deactivate_user_header);
            String text = mContext.getResources().getString(R.string.deactivate_user_message);
            String button1Text = mContext.getResources().getString(R.string.yes_fa);
            String button2Text = mContext.getResources().getString(R.string.no_fa);
            MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, text,
                    button1Text, button2Text, () -> {
                        Map<String, String> params_ = new HashMap<>();
                        params_.put("user_id", targetUserId);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                "https://app.example/api/users/deactivate_user_by_admin",
                                null, params_, "DEACTIVATE_USER");
                        return null;
                    },
                    () -> {
                        return null;
                    });
        });

        fabProfileShowApprove.setOnClickListener(view -> {
            String header = mContext.getResources().getString(R.string.approve_profile_header);
            String text = mContext.getResources().getString(R.string.approve_profile_message);
            String button1Text = mContext.getResources().getString(R.string.yes_fa);
            String button2Text = mContext.getResources().getString(R.string.no_fa);
            // Unlike activate and deactivate, approval also sends the signed-in user's id as
            // agent_user_id, so the server receives both the inspector and the target.
            MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, text,
                    button1Text, button2Text, () -> {
                        Map<String, String> params_ = new HashMap<String, String>();
                        // When no "user_id" is stored, getLong falls back to -1 and the request is
                        // sent with agent_user_id "-1". The same fallback applies to every
                        // operator_id and agent_user_id below.
                        params_.put("agent_user_id", pref.getLong("user_id", -1) + "");
                        params_.put("user_id", targetUserId);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                "https://app.example/api/users/approve_profile_by_inspector",
                                null, params_, "APPROVE_PROFILE");
                        return null;
                    },
                    () -> {
                        return null;
                    });
        });

        fabProfileShowUnApprove.setOnClickListener(view -> {
            String header = mContext.getResources().getString(R.string.unApprove_profile_header);
            String text = mContext.getResources().getString(R.string.unApprove_profile_message);
            String button1Text = mContext.getResources().getString(R.string.yes_fa);
            String button2Text = mContext.getResources().getString(R.string.no_fa);
            MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, text,
                    button1Text, button2Text, () -> {
                        Map<String, String> params_ = new HashMap<String, String>();
                        params_.put("agent_user_id", pref.getLong("user_id", -1) + "");
                        params_.put("user_id", targetUserId);
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                "https://app.example/api/users/unApprove_profile_by_inspector",
                                null, params_, "UN_APPROVE_PROFILE");
                        return null;
                    },
                    () -> {
                        return null;
                    });
        });

        ivProfileShowMenu.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "ivProfileShowBack clicked");
            drProfileShow.openDrawer(Gravity.LEFT);
        });


        ivProfileShowBack.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "ivProfileShowBack clicked");
            dismiss();
        });

        // Help closes the drawer first because the button lives in it. The charity help entries
        // below skip that step because they sit on the page body.
        fabProfileShowHelp.setOnClickListener(view -> {
            // Gravity.LEFT does not follow layout direction, so this is the physical left edge
            // even in right-to-left layouts. It must match the drawer's gravity in the layout, or
            // openDrawer and closeDrawer throw IllegalArgumentException.
            drProfileShow.closeDrawer(Gravity.LEFT, true);
            openNodeBlogDF("ProfileShowDF");
        });

        fabProfileShowCharityHelp.setOnClickListener(view -> {
            openNodeBlogDF("PCHRTYHLP");
        });

        llProfileShowCharityHelp.setOnClickListener(view -> {
            openNodeBlogDF("PCHRTYHLP");
        });


        // The two bookmark buttons mirror the current state. Tapping the "on" button sends the
        // cancel request, and tapping the "off" button sends the confirm request.
        fabProfileShowBookmarkIsOn.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "ivProfileShowBookmarkIsOn clicked");
            Map<String, String> params_ = new HashMap<>();
            params_.put("target_id", targetUserId);
            params_.put("operator_id", pref.getLong("user_id", -1) + "");
            // Each request carries its own tag string, which keeps its reply apart from the other
            // calls made through the same mVolleyService.
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/events/cancel_user_bookmark", null, params_, "CANCEL_BOOKMARK");
        });

        fabProfileShowBookmarkIsOff.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "ivProfileShowBookmarkIsOff clicked");
            Map<String, String> params_ = new HashMap<>();
            params_.put("target_id", targetUserId);
            params_.put("operator_id", pref.getLong("user_id", -1) + "");
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/events/confirm_user_bookmark", null, params_, "CONFIRM_BOOKMARK");
        });

        fabProfileShowShare.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "fabProfileShowShare clicked");
            drProfileShow.closeDrawer(Gravity.LEFT, true);
            openImageTextDF();
        });

        fabProfileShowReport.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "fabProfileShowReport clicked");
            drProfileShow.closeDrawer(Gravity.LEFT, true);
            // popupIsLocked is static, so a lock set by any instance of this class blocks
            // reporting here. While locked, a click only closes the drawer.
            if (!(popupIsLocked)) {
                if (targetUserReportedByOperator) {
                    String header = res.getString(R.string.repeated_report_header);
                    String text = res.getString(R.string.repeated_report_message);
                    String ok_button = res.getString(R.string.ok);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, text, ok_button, () -> {
                        return null;
                    });
                } else {
                    // The ticket dialog is opened before this fragment is dismissed. The report
                    // flow therefore replaces the profile screen rather than sitting on top of it.
                    showTicketDialog();
                    dismiss();
                }
            }
        });

        fabProfileShowBlockIsOff.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "fabProfileShowBlockIsOff clicked");
            drProfileShow.closeDrawer(Gravity.LEFT, true);
            if (!(popupIsLocked)) {
                // Only the callback passed here shows the toast and dismisses this dialog. Nothing
                // else in this listener closes the dialog after confirmBlock is called.
                new MyServerMessageController(mContext, (val) -> {
                    Toast.makeText(mContext, res.getString(R.string.block_is_active),
                            Toast.LENGTH_LONG).show();
                    dismiss();
                }).confirmBlock(Long.parseLong(targetUserId));
            }
        });

        fabProfileShowWeb.setOnClickListener(view -> {
            drProfileShow.closeDrawer(Gravity.LEFT, true);
            openMarketShowDF();
        });

        llProfileShowWeb.setOnClickListener(view -> {
            drProfileShow.closeDrawer(Gravity.LEFT, true);
            openMarketShowDF();
        });

        // The regular and charity web entries open the same market screen. Only which of them is
        // visible tells them apart.
        fabProfileShowWebCharity.setOnClickListener(view -> {
            drProfileShow.closeDrawer(Gravity.LEFT, true);
            openMarketShowDF();
        });

        llProfileShowWebCharity.setOnClickListener(view -> {
            drProfileShow.closeDrawer(Gravity.LEFT, true);
            openMarketShowDF();
        });

        tvProfileShowDescriptionMore.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "tvProfileShowDescriptionMore clicked");
            MyServerMessageController msmc = new MyServerMessageController(mContext);
            // targetUser is a static list shared by every instance, and get(0) throws
            // IndexOutOfBoundsException if it is empty. It must hold the shown user before this
            // text is tapped.
            msmc.showContent(targetUser.get(0).getDescription());
        });

        btProfileShowContactInfo.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "btProfileShowContactInfo clicked");
            Log.d("ProfileShowDF", "btProfileShowContactInfo contactInfoAllowed : " + contactInfoAllowed);

            if (contactInfoAllowed) {
                MyContactInfo contactInfoBS = MyContactInfo.newInstance(targetUserDataString);
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached. The sheet receives the raw targetUserDataString, not the parsed
                // targetUser.
                contactInfoBS.show(requireActivity().getSupportFragmentManager(), "contactInfoBS");
            } else {
                // contactInfoExceptedRoles is inserted as is into the message, so it must already
                // be display text.
                String message = "این کاربر، به " + contactInfoExceptedRoles + " اجازه دسترسی به اطلاعات تماس خود را نداده است.";
                MyCustomBottomSheet.showOk(mContext, message, "باشه", () -> {
                    return null;
                });
            }
        });

        btProfileShowPersonalInfo.setOnClickListener(view -> {
            Log.i("ProfileShowDF", "btProfileShowPersonalInfo clicked");
            Log.d("ProfileShowDF", "btProfileShowPersonalInfo personalInfoAllowed : " + personalInfoAllowed);

            if (personalInfoAllowed) {
                MyPersonalInfo personalInfoBS = MyPersonalInfo.newInstance(targetUserDataString);
                personalInfoBS.show(requireActivity().getSupportFragmentManager(), "personalInfoBS");
            } else {
                // As with contact info, the role list is shown as is, and the sheet only closes.
                // No request is made when access is refused.
                String message = "این کاربر، به " + personalInfoExceptedRoles + " اجازه دسترسی به مشخصات خود را نداده است.";
                MyCustomBottomSheet.showOk(mContext, message, "باشه", () -> {
                    return null;
                });
            }
        });

        btProfileShowPrivateLink.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "llProfileShowPrivateLink clicked");
            // Agents that are not admins only get a warning
            if((current_user_is_agent) && (!current_user_is_admin)) {
                String warning_message = res.getString(R.string.profile_show_agent_private_link_warning);
                MyCustomBottomSheet.showOk(mContext, warning_message, res.getString(R.string.ok),
                        () -> {
                            return null;
                        });
            } else {
                // Admins reach this branch even when they are also agents.
                initPrivateLink();
            }
        });



        // Each invite and the message action has a row and a floating button that call the same
        // method, so any change to an action belongs in that method.
        llProfileShowHiringInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "llProfileShowHiringInvite clicked");
            initHiringInvite();
        });

        fabProfileShowHiringInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "fabProfileShowHiringInvite clicked");
            initHiringInvite();
        });

        // A null role code never matches here, so the row stays visible. Only the row is hidden;
        // its floating button below is still wired and keeps whatever visibility the layout gives
        // it.
        if (Objects.equals(targetUserRoleCode, "23")) {
            llProfileShowProjectInvite.setVisibility(View.GONE);
        }

        llProfileShowProjectInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "llProfileShowProjectInvite clicked");
            initProjectInvite();
        });

        fabProfileShowProjectInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "fabProfileShowProjectInvite clicked");
            initProjectInvite();
        });


        llProfileShowFreelanceAdInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "llProfileShowFreelanceAdInvite clicked");
            initFreelanceAdInvite();
        });

        fabProfileShowFreelanceAdInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "fabProfileShowFreelanceAdInvite clicked");
            initFreelanceAdInvite();
        });


        llProfileShowAssetInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "llProfileShowAssetInvite clicked");
            initAssetInvite();
        });

        fabProfileShowAssetInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "fabProfileShowAssetInvite clicked");
            initAssetInvite();
        });


        llProfileShowCampaignInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "llProfileShowCampaignInvite clicked");
            initCampaignInvite();
        });

        fabProfileShowCampaignInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "fabProfileShowCampaignInvite clicked");
            initCampaignInvite();
        });


        llProfileShowForumInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "llProfileShowForumInvite clicked");
            initForumInvite();
        });

        fabProfileShowForumInvite.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "fabProfileShowForumInvite clicked");
            initForumInvite();
        });


        llProfileShowMessage.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "llProfileShowMessage clicked");
            initMessage();
        });

        fabProfileShowMessage.setOnClickListener((View view) -> {
            Log.i("ProfileShowDF", "fabProfileShowMessage clicked");
            initMessage();
        });


    }

}
