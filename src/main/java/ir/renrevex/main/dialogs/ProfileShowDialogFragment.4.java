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

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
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
import java.util.concurrent.Callable;

/**
 * Dialog that shows another user's profile. A left-hand drawer holds the actions on that user.
 * Every button is wired in setupButtons(), and most rows have a floating-button twin that runs the
 * same action.
 */
public class ProfileShowDialogFragment extends DialogFragment {
    Context mContext;
    VolleyService mVolleyService;
    Resources res;
    SharedPreferences pref;

    /**
     * Static, so the lock is shared by every instance of this dialog. While it is set, the report
     * and block buttons only close the drawer and do nothing else.
     */
    static boolean popupIsLocked;

    /**
     * Static and shared across instances. Whichever profile was loaded last decides whether the
     * report button shows the repeated-report notice.
     */
    static boolean targetUserReportedByOperator;
    /**
     * Static and shared. The description "more" handler reads element 0, so this list must hold at
     * least one user before that text can be tapped.
     */
    static ArrayList<CurrentUser> targetUser;

    String targetUserId, targetUserDataString, contactInfoExceptedRoles;
    String targetUserRoleCode;

    boolean contactInfoAllowed, current_user_is_admin, current_user_is_agent, personalInfoAllowed;

    DrawerLayout drProfileShow;
    ImageView ivProfileShowMenu, ivProfileShowBack;
    FloatingActionButton fabProfileShowHelp, fabProfileShowCharityHelp,
            fabProfileShowDeactivate, fabProfileShowActivate, fabProfileShowApprove, fabProfileShowUnApprove,
            fabProfileShowForumInvite, fabProfileShowCampaignInvite, fabProfileShowAssetInvite, fabProfileShowFreelanceAdInvite,
            fabProfileShowProjectInvite, fabProfileShowMessage, fabProfileShowBookmarkIsOn, fabProfileShowBookmarkIsOff,
            fabProfileShowShare, fabProfileShowReport, fabProfileShowBlockIsOff, fabProfileShowBlockIsOn,
            fabProfileShowHiringInvite, fabProfileShowWeb, fabProfileShowWebCharity;
    Button btProfileShowPrivateLink;
    LinearLayoutCompat llProfileShowMessage, llProfileShowForumInvite, llProfileShowCampaignInvite, llProfileShowProjectInvite, llProfileShowAssetInvite,
            llProfileShowFreelanceAdInvite, llProfileShowHiringInvite, llProfileShowCharityHelp, llProfileShowWeb, llProfileShowWebCharity;
    Button btProfileShowPersonalInfo, btProfileShowContactInfo;
    TextView tvProfileShowDescriptionMore;

    String personalInfoExceptedRoles;

    /**
     * Attaches every click handler. Call it only after the views are bound and targetUserId,
     * targetUserRoleCode and the permission flags are set. The role check near the end runs once,
     * here, and the handlers read the other fields when they fire.
     */
    private void setupButtons() {
        Log.i("ProfileShowDF","setupButtons");

        fabProfileShowActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String activate_user_header = mContext.getResources().getString(R.string.activate_user_header);
                String activate_user_message = mContext.getResources().getString(R.string.activate_user_message);
                String activate_user_yes = mContext.getResources().getString(R.string.yes_fa);
                String activate_user_no = mContext.getResources().getString(R.string.no_fa);
                // The admin request is sent only from the "yes" callback. The "no" callback
                // returns null, so declining sends nothing.
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, activate_user_header, activate_user_message, activate_user_yes, activate_user_no, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> NewParams;
                                NewParams = new HashMap<>();
                                NewParams.put("user_id", targetUserId);
                                // The final string argument labels this request. The other admin
                                // actions use their own labels, so keep each one distinct.
                                mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/users/activate_user_by_admin", null, NewParams, "ACTIVATE_USER");
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });

        fabProfileShowDeactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deactivate_user_header = mContext.getResources().getString(R.string.deactivate_user_header);
                String deactivate_user_message = mContext.getResources().getString(R.string.deactivate_user_message);
                String deactivate_user_yes = mContext.getResources().getString(R.string.yes_fa);
                String deactivate_user_no = mContext.getResources().getString(R.string.no_fa);
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, deactivate_user_header, deactivate_user_message, deactivate_user_yes, deactivate_user_no, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> NewParams;
                                NewParams = new HashMap<>();
                                NewParams.put("user_id", targetUserId);
                                mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/users/deactivate_user_by_admin", null, NewParams, "DEACTIVATE_USER");
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });

        fabProfileShowApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String approve_profile_header = mContext.getResources().getString(R.string.approve_profile_header);
                String approve_profile_message = mContext.getResources().getString(R.string.approve_profile_message);
                String approve_profile_yes = mContext.getResources().getString(R.string.yes_fa);
                String approve_profile_no = mContext.getResources().getString(R.string.no_fa);
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, approve_profile_header, approve_profile_message, approve_profile_yes, approve_profile_no, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> NewParams;
                                NewParams = new HashMap<>();
                                // The operator id comes from the stored "user_id", falling back to
                                // -1. A stored 42 is sent as "42". With nothing stored, the
                                // literal "-1" is sent rather than an empty value.
                                NewParams.put("agent_user_id", ((pref.getLong("user_id", -1)) + ""));
                                NewParams.put("user_id", targetUserId);
                                mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/users/approve_profile_by_inspector", null, NewParams, "APPROVE_PROFILE");
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });

        fabProfileShowUnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unApprove_profile_header = mContext.getResources().getString(R.string.unApprove_profile_header);
                String unApprove_profile_message = mContext.getResources().getString(R.string.unApprove_profile_message);
                String unApprove_profile_yes = mContext.getResources().getString(R.string.yes_fa);
                String unApprove_profile_no = mContext.getResources().getString(R.string.no_fa);
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, unApprove_profile_header, unApprove_profile_message, unApprove_profile_yes, unApprove_profile_no, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> NewParams;
                                NewParams = new HashMap<>();
                                NewParams.put("agent_user_id", ((pref.getLong("user_id", -1)) + ""));
                                NewParams.put("user_id", targetUserId);
                                mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/users/unApprove_profile_by_inspector", null, NewParams, "UN_APPROVE_PROFILE");
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });

        ivProfileShowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","ivProfileShowBack clicked");
                // The drawer is opened and closed with Gravity.LEFT everywhere in this class, so a
                // change of side must be made in all those calls together.
                drProfileShow.openDrawer(Gravity.LEFT);
            }
        });

        ivProfileShowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","ivProfileShowBack clicked");
                dismiss();
            }
        });

        fabProfileShowHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed before the blog dialog opens, so it is not left open
                // underneath it.
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                openNodeBlogDF("ProfileShowDF");
            }
        });

        fabProfileShowCharityHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument is only the key handed to openNodeBlogDF. The help button passes
                // "ProfileShowDF" instead, so each button opens a different entry.
                openNodeBlogDF("PCHRTYHLP");
            }
        });

        llProfileShowCharityHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF("PCHRTYHLP");
            }
        });

        // This button is shown while a bookmark exists, so tapping it cancels the bookmark. It
        // sends the request at once, with no confirmation sheet, unlike the admin actions above.
        fabProfileShowBookmarkIsOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","ivProfileShowBookmarkIsOn clicked");
                Map<String, String> NewParams;
                NewParams = new HashMap<>();
                NewParams.put("target_id", targetUserId);
                NewParams.put("operator_id", ((pref.getLong("user_id", -1)) + ""));
                mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/events/cancel_user_bookmark", null, NewParams, "CANCEL_BOOKMARK");
            }
        });

        // The counterpart of the button above: it creates the bookmark, again with no
        // confirmation.
        fabProfileShowBookmarkIsOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","ivProfileShowBookmarkIsOff clicked");
                Map<String, String> NewParams;
                NewParams = new HashMap<>();
                NewParams.put("target_id", targetUserId);
                NewParams.put("operator_id", ((pref.getLong("user_id", -1)) + ""));
                mVolleyService.sendVolleyMultiPartRequest(1, "https://service.example/api/events/confirm_user_bookmark", null, NewParams, "CONFIRM_BOOKMARK");
            }
        });

        fabProfileShowShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowShare clicked");
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                openImageTextDF();
            }
        });

        fabProfileShowReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowReport clicked");
                // The drawer closes before the lock check, so a tap while popupIsLocked is set
                // still closes the drawer.
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                if (!popupIsLocked) {
                    // A user this operator has already reported gets an OK-only notice. No second
                    // ticket dialog is opened.
                    if (targetUserReportedByOperator) {
                        String descriptionString = res.getString(R.string.repeated_report_header);
                        String messageString = res.getString(R.string.repeated_report_message);
                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, descriptionString,
                                messageString, res.getString(R.string.ok), new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }
                                });
                    } else {
                        // The ticket dialog is shown first and this profile dialog is dismissed
                        // after it.
                        showTicketDialog();
                        dismiss();
                    }
                }
            }
        });

        fabProfileShowBlockIsOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowBlockIsOff clicked");
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                // Blocking goes through confirmBlock() and unblocking through cancelBlock(). Both
                // are skipped while popupIsLocked is set.
                if (!popupIsLocked) {
                    confirmBlock();
                }
            }
        });

        fabProfileShowBlockIsOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowBlockIsOff clicked");
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                if (!popupIsLocked) {
                    cancelBlock();
                }
            }
        });

        fabProfileShowWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                openMarketShowDF();
            }
        });

        // The row and the floating button do the same thing. The charity variants below also call
        // openMarketShowDF(), so all four open the same screen.
        llProfileShowWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                openMarketShowDF();
            }
        });

        fabProfileShowWebCharity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                openMarketShowDF();
            }
        });

        llProfileShowWebCharity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drProfileShow.closeDrawer(Gravity.LEFT,true);
                openMarketShowDF();
            }
        });

        tvProfileShowDescriptionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","tvProfileShowDescriptionMore clicked");
                MyServerMessageController mServerMessageController = new MyServerMessageController(mContext);
                // Throws if targetUser is null or empty. Only the description of element 0 is
                // shown.
                mServerMessageController.showContent(targetUser.get(0).getDescription());
            }
        });

        btProfileShowContactInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","btProfileShowContactInfo clicked");
                Log.d("ProfileShowDF","btProfileShowContactInfo contactInfoAllowed : " + contactInfoAllowed);
                // Permission is decided by contactInfoAllowed before this click. The handler does
                // not recheck anything and passes the whole targetUserDataString on to the sheet.
                if (contactInfoAllowed) {
                    MyContactInfo.newInstance(targetUserDataString).show(requireActivity().getSupportFragmentManager(), "contactInfoBS");

                } else {
                    // The denial text puts contactInfoExceptedRoles into the sentence. A null
                    // value would appear as the word "null".
                    MyCustomBottomSheet.showOk(mContext, "این کاربر، به " + contactInfoExceptedRoles + " اجازه دسترسی به اطلاعات تماس خود را نداده است.", "باشه", new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                }
            }
        });

        btProfileShowPersonalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","btProfileShowPersonalInfo clicked");
                Log.d("ProfileShowDF","btProfileShowPersonalInfo personalInfoAllowed : " + personalInfoAllowed);
                // Mirrors the contact-info handler, using personalInfoAllowed and
                // personalInfoExceptedRoles instead.
                if (personalInfoAllowed) {
                    MyPersonalInfo.newInstance(targetUserDataString).show(requireActivity().getSupportFragmentManager(), "personalInfoBS");

                } else {
                    MyCustomBottomSheet.showOk(mContext, "این کاربر، به " + personalInfoExceptedRoles + " اجازه دسترسی به مشخصات خود را نداده است.", "باشه", new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                }
            }
        });

        btProfileShowPrivateLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","llProfileShowPrivateLink clicked");
                // An agent who is not also an admin only gets a warning and never reaches
                // initPrivateLink(). An admin, whether or not also an agent, goes on to the
                // blocked() check.
                if (current_user_is_agent && ! current_user_is_admin) {
                    String profile_show_agent_private_link_warning = res.getString(R.string.profile_show_agent_private_link_warning);
                    MyCustomBottomSheet.showOk(mContext, profile_show_agent_private_link_warning, res.getString(R.string.ok),new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                } else if (!blocked()) {
                    initPrivateLink();
                }
            }
        });

        llProfileShowHiringInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","llProfileShowHiringInvite clicked");
                // Every invite and message action below runs its init method only when blocked()
                // returns false. The row and the floating button for each action share this gate.
                if (!blocked()) {
                    initHiringInvite();
                }
            }
        });

        fabProfileShowHiringInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowHiringInvite clicked");
                if (!blocked()) {
                    initHiringInvite();
                }
            }
        });

        // Role code "23" hides only the project-invite row, and only at setup. Objects.equals
        // makes a null role code leave the row visible. The floating project-invite button is not
        // hidden here.
        if (Objects.equals(targetUserRoleCode, "23")) {
            llProfileShowProjectInvite.setVisibility(View.GONE);
        }

        // The listener is attached even when the row is hidden, so making the row visible again
        // later restores the action without rewiring.
        llProfileShowProjectInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","llProfileShowProjectInvite clicked");
                if (!blocked()) {
                    initProjectInvite();
                }
            }
        });

        fabProfileShowProjectInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowProjectInvite clicked");
                if (!blocked()) {
                    initProjectInvite();
                }
            }
        });

        llProfileShowFreelanceAdInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","llProfileShowFreelanceAdInvite clicked");
                if (!blocked()) {
                    initFreelanceAdInvite();
                }
            }
        });

        fabProfileShowFreelanceAdInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowFreelanceAdInvite clicked");
                if (!blocked()) {
                    initFreelanceAdInvite();
                }
            }
        });

        llProfileShowAssetInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","llProfileShowAssetInvite clicked");
                if (!blocked()) {
                    initAssetInvite();
                }
            }
        });

        fabProfileShowAssetInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowAssetInvite clicked");
                if (!blocked()) {
                    initAssetInvite();
                }
            }
        });

        llProfileShowCampaignInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","llProfileShowCampaignInvite clicked");
                if (!blocked()) {
                    initCampaignInvite();
                }
            }
        });

        fabProfileShowCampaignInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowCampaignInvite clicked");
                if (!blocked()) {
                    initCampaignInvite();
                }
            }
        });

        llProfileShowForumInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","llProfileShowForumInvite clicked");
                if (!blocked()) {
                    initForumInvite();
                }
            }
        });

        fabProfileShowForumInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowForumInvite clicked");
                if (!blocked()) {
                    initForumInvite();
                }
            }
        });

        llProfileShowMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","llProfileShowMessage clicked");
                if (!blocked()) {
                    initMessage();
                }
            }
        });

        fabProfileShowMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProfileShowDF","fabProfileShowMessage clicked");
                if (!blocked()) {
                    initMessage();
                }
            }
        });
    }

}
