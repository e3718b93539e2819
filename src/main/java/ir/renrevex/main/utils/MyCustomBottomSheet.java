/*
 * Builds and shows Material bottom-sheet dialogs from layout resources, for yes/no prompts,
 * single-button notices, lists of tappable choices, confirm-before-continue sheets, a text-entry
 * sheet and a person introduction card. Every public method follows the same order: create a new
 * BottomSheetDialog, set its layout, look up the views by id, fill them in, attach click
 * listeners, and call show last. The class keeps no state between calls, so each sheet lives only
 * through the listeners it captures. Button and choice listeners close the sheet first and then
 * run the caller's Callable, printing any exception it throws. Some methods open other dialog
 * fragments and so need the Context to be an AppCompatActivity.
 */
package ir.renrevex.main.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.DocumentsDialogFragment;
import ir.renrevex.main.dialogs.LoginDialogFragment;
import ir.renrevex.main.dialogs.MobileAndNameVerificationDialogFragment;
import ir.renrevex.main.dialogs.NodeBlogsDialogFragment;
import ir.renrevex.main.dialogs.PlayerViewDialogFragment;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.dialogs.UserTicketsDialogFragment;
import ir.renrevex.main.dialogs.WebViewDialogFragment;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Holds only static methods and declares no fields, so two sheets open at the same time share
 * nothing. The one private helper, checkConfirms, is shared by the two confirm sheets.
 */
public class MyCustomBottomSheet {

    /**
     * Two-button prompt with a message and no header. The three strings go straight into the views
     * with no null check. Each button closes the sheet and then runs its own Callable.
     */
    public static void showYesNo(Context context, String message, String positive, String negative, Callable<Void> doIfPositive, Callable<Void> doIfNegative) {

        // Every plain prompt here logs under the same "showButtonSheet" tag, so filtering logcat
        // on that tag shows each sheet opening and which callback ran.
        Log.d("showButtonSheet", "showButtonSheet");

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        // The layout must define tv_bs_message, bt_bs_positive and bt_bs_negative. findViewById
        // returns null for an id it cannot find, and the setText calls below would then throw
        // NullPointerException before the sheet is shown.
        bsDialog.setContentView(R.layout.bottom_sheet_two_buttons);

        // A transparent window background means only the layout's own background is drawn.
        // getWindow can return null, and requireNonNull turns that into an immediate
        // NullPointerException here rather than a later one.
        Objects.requireNonNull(bsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvMessage = bsDialog.findViewById(R.id.tv_bs_message);
        Button btPositive = bsDialog.findViewById(R.id.bt_bs_positive);
        Button btNegative = bsDialog.findViewById(R.id.bt_bs_negative);

        tvMessage.setText(message);
        btPositive.setText(positive);
        btNegative.setText(negative);

        // The listener is an anonymous class, so it captures bsDialog and doIfPositive. This works
        // because both locals are effectively final.
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback runs means the sheet closes even if the callback
                // throws, and it closes before anything the callback opens.
                bsDialog.dismiss();
                // Any exception from the callback is caught and only printed, never rethrown, so
                // the caller is never told about a failure. A null callback throws
                // NullPointerException here, which is also caught, so the tap just closes the
                // sheet.
                try {
                    Log.d("showButtonSheet", "doIfPositive");
                    doIfPositive.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Mirrors the positive listener, running doIfNegative after the dismiss.
        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfNegative");
                    doIfNegative.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Called last so the message, labels and both listeners are in place before the sheet
        // appears.
        bsDialog.show();


    }

    /**
     * Works exactly like showYesNo except for the layout resource. That layout must therefore use
     * the same three view ids.
     */
    public static void showYesNoSmallFontButtons(Context context, String message, String positive, String negative, Callable<Void> doIfPositive, Callable<Void> doIfNegative) {

        Log.d("showButtonSheet", "showButtonSheet");

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        bsDialog.setContentView(R.layout.bottom_sheet_two_small_font_buttons);

        Objects.requireNonNull(bsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvMessage = bsDialog.findViewById(R.id.tv_bs_message);
        Button btPositive = bsDialog.findViewById(R.id.bt_bs_positive);
        Button btNegative = bsDialog.findViewById(R.id.bt_bs_negative);

        tvMessage.setText(message);
        btPositive.setText(positive);
        btNegative.setText(negative);

        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfPositive");
                    doIfPositive.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfNegative");
                    doIfNegative.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bsDialog.show();


    }

    /**
     * Yes/no prompt with an optional header row made of a text and an icon on each side. Unlike
     * showYesNo, either button can be left out by passing null as its label.
     */
    public static void showYesNoWithHeader(Context context, Drawable IconRight, Drawable IconLeft, String header, String message, String positive, String negative, Callable<Void> doIfPositive, Callable<Void> doIfNegative) {

        Log.d("showButtonSheet", "showButtonSheet");
        // String concatenation prints a null header as "null", so the log line works even when no
        // header is given.
        Log.d("showButtonSheet", "showButtonSheet header : "+header);

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        bsDialog.setContentView(R.layout.bottom_sheet_two_buttons);

        Objects.requireNonNull(bsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayoutCompat lLHeader = bsDialog.findViewById(R.id.ll_bs_header);
        ImageView ivIconRight = bsDialog.findViewById(R.id.iv_bs_header_right);
        ImageView ivIconLeft = bsDialog.findViewById(R.id.iv_bs_header_left);
        TextView tvHeader = bsDialog.findViewById(R.id.tv_bs_header);
        TextView tvMessage = bsDialog.findViewById(R.id.tv_bs_message);
        Button btPositive = bsDialog.findViewById(R.id.bt_bs_positive);
        Button btNegative = bsDialog.findViewById(R.id.bt_bs_negative);

        // A header counts as present only when it is non-null and non-empty. Otherwise the header
        // text view keeps the visibility set in the layout.
        if(header != null && !header.equals("")) {
            lLHeader.setVisibility(View.VISIBLE);
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(header);
        }

        // Each of the three header parts can make the row visible on its own. For example, header
        // "" with a non-null IconRight and a null IconLeft gives a visible row showing only the
        // right icon.
        if(IconRight != null) {
            lLHeader.setVisibility(View.VISIBLE);
            ivIconRight.setVisibility(View.VISIBLE);
            ivIconRight.setImageDrawable(IconRight);
        }

        if(IconLeft != null) {
            lLHeader.setVisibility(View.VISIBLE);
            ivIconLeft.setVisibility(View.VISIBLE);
            ivIconLeft.setImageDrawable(IconLeft);
        }

        tvMessage.setText(message);
        // A null positive label makes the button INVISIBLE, so it still takes up its space. A null
        // negative label uses GONE, which removes it from the layout. The two buttons therefore
        // leave different gaps when they are missing.
        if(positive != null) {
            btPositive.setVisibility(View.VISIBLE);
            btPositive.setText(positive);
        }else btPositive.setVisibility(View.INVISIBLE);

        if(negative != null) {
            btNegative.setVisibility(View.VISIBLE);
            btNegative.setText(negative);
        }else btNegative.setVisibility(View.GONE);

        // Listeners are attached even to hidden buttons. An INVISIBLE or GONE view receives no
        // taps, so its callback cannot run while it stays hidden.
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfPositive");
                    doIfPositive.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfNegative");
                    doIfNegative.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bsDialog.show();


    }

    /**
     * Yes/no prompt with the same kind of optional header plus two extra tappable texts. One opens
     * webUrl in a web view dialog, and the other runs doForLink. Neither of those two taps closes
     * the sheet.
     */
    public static void showYesNoWithUrl(Context context, Drawable IconRight, Drawable IconLeft, String header, String message,
                                        String webUrl, String urlText, String linkText,
                                        String positive, String negative,
                                        Callable<Void> doForLink, Callable<Void> doIfPositive, Callable<Void> doIfNegative) {

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        // This layout uses its own "bslu" view ids, so none of the "bs" ids used by the other
        // prompts apply here.
        bsDialog.setContentView(R.layout.bottom_sheet_two_buttons_link_url);

        Objects.requireNonNull(bsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The cast needs the Context to be an AppCompatActivity, because its support
        // FragmentManager hosts the web view dialog. Any other Context throws ClassCastException
        // here, before the sheet is shown.
        final AppCompatActivity activity = (AppCompatActivity ) context;

        LinearLayoutCompat lLHeader = bsDialog.findViewById(R.id.ll_bslu_header);
        ImageView ivIconRight = bsDialog.findViewById(R.id.iv_bslu_header_right);
        ImageView ivIconLeft = bsDialog.findViewById(R.id.iv_bslu_header_left);
        TextView tvHeader = bsDialog.findViewById(R.id.tv_bslu_header);
        TextView tvMessage = bsDialog.findViewById(R.id.tv_bslu_message);
        TextView tvUrlText = bsDialog.findViewById(R.id.tv_bslu_url_text);
        TextView tvLinkText = bsDialog.findViewById(R.id.tv_bslu_link_text);
        Button btPositive = bsDialog.findViewById(R.id.bt_bslu_positive);
        Button btNegative = bsDialog.findViewById(R.id.bt_bslu_negative);

        if(header != null && !header.equals("")) {
            lLHeader.setVisibility(View.VISIBLE);
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(header);
        }

        if(IconRight != null) {
            lLHeader.setVisibility(View.VISIBLE);
            ivIconRight.setVisibility(View.VISIBLE);
            ivIconRight.setImageDrawable(IconRight);
        }

        if(IconLeft != null) {
            lLHeader.setVisibility(View.VISIBLE);
            ivIconLeft.setVisibility(View.VISIBLE);
            ivIconLeft.setImageDrawable(IconLeft);
        }
        
        // None of these texts is null-checked. The button labels always show, unlike the null
        // handling in showYesNoWithHeader.
        tvMessage .setText(message);
        tvUrlText.setText(urlText);
        tvLinkText.setText(linkText);
        btPositive.setText(positive);
        btNegative.setText(negative);

        // Tapping the link text runs doForLink and leaves the sheet open, so each further tap runs
        // the callback again. Exceptions are printed just as they are for the buttons.
        tvLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              try {
                  doForLink.call();
              }catch (Exception e) {
                  e.printStackTrace();
              }

            }
        });

        // The buttons here do not log, unlike the other prompts, but they still close the sheet
        // before running their callback.
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    doIfPositive.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {

                    doIfNegative.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens a WebViewDialogFragment on top of the still-open sheet and gives it webUrl under
        // the key "webUrl".
        tvUrlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the full URL each time it is tapped, which is useful when tracing which
                // page a sheet was built with.
                Log.d("showYesNoWithUrl ", " webUrl : " + webUrl);
                Bundle bundle = new Bundle();
                WebViewDialogFragment webViewDFragment = new WebViewDialogFragment();
                webViewDFragment.show(activity.getSupportFragmentManager(), "WebViewFragment");
                bundle.putString("webUrl", webUrl);
                webViewDFragment.setArguments(bundle);
            }
        });

        bsDialog.show();


    }
    /**
     * Same header handling as showYesNoWithHeader, but with two separate message views from a
     * dedicated layout instead of one.
     */
    public static void showYesNoWithHeaderTwoMessages(Context context, Drawable IconRight, Drawable IconLeft, String header, String message1, String message2, String positive, String negative, Callable<Void> doIfPositive, Callable<Void> doIfNegative) {

        Log.d("showButtonSheet", "showButtonSheet");
        Log.d("showButtonSheet", "showButtonSheet header : "+header);

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        bsDialog.setContentView(R.layout.bottom_sheet_two_buttons_two_messages);

        Objects.requireNonNull(bsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayoutCompat lLHeader = bsDialog.findViewById(R.id.ll_bs_header);
        ImageView ivIconRight = bsDialog.findViewById(R.id.iv_bs_header_right);
        ImageView ivIconLeft = bsDialog.findViewById(R.id.iv_bs_header_left);
        TextView tvHeader = bsDialog.findViewById(R.id.tv_bs_header);
        TextView tvMessage1 = bsDialog.findViewById(R.id.tv_bs_message_1);
        TextView tvMessage2 = bsDialog.findViewById(R.id.tv_bs_message_2);
        Button btPositive = bsDialog.findViewById(R.id.bt_bs_positive);
        Button btNegative = bsDialog.findViewById(R.id.bt_bs_negative);

        if(header != null && !header.equals("")) {
            lLHeader.setVisibility(View.VISIBLE);
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(header);
        }

        if(IconRight != null) {
            lLHeader.setVisibility(View.VISIBLE);
            ivIconRight.setVisibility(View.VISIBLE);
            ivIconRight.setImageDrawable(IconRight);
        }

        if(IconLeft != null) {
            lLHeader.setVisibility(View.VISIBLE);
            ivIconLeft.setVisibility(View.VISIBLE);
            ivIconLeft.setImageDrawable(IconLeft);
        }
        // A null message hides its view with GONE, so the other message moves up. With both null,
        // only the header and the buttons remain.
        if(message1 != null) {
            tvMessage1.setVisibility(View.VISIBLE);
            tvMessage1.setText(message1);
        } else  tvMessage1.setVisibility(View.GONE);

        if(message2 != null) {
            tvMessage2.setVisibility(View.VISIBLE);
            tvMessage2.setText(message2);
        }else  tvMessage2.setVisibility(View.GONE);

        // Unlike showYesNoWithHeader, the button labels are set without a null check, so both
        // buttons always keep their layout visibility.
        btPositive.setText(positive);
        btNegative.setText(negative);

        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfPositive");
                    doIfPositive.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfNegative");
                    doIfNegative.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bsDialog.show();


    }
    /**
     * Yes/no prompt whose positive button does not take a Callable. Instead it opens a dialog
     * fragment chosen by subject, while the negative button runs doIfNegative as usual. The from
     * value is passed on to the tickets fragment.
     */
    public static void showLinkedYesNoWithHeader(Context context, String from, Drawable IconRight, Drawable IconLeft, String header, String message, String positive, String negative, Callable<Void> doIfNegative, String subject, String extra1, String extra2) {

        Log.d("showButtonSheet", "showButtonSheet");
        Log.d("showButtonSheet", "showButtonSheet header : "+header);

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        bsDialog.setContentView(R.layout.bottom_sheet_two_buttons);

        Objects.requireNonNull(bsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // As in the other routing methods, this needs an AppCompatActivity, because the fragments
        // opened below are shown on its support FragmentManager.
        final AppCompatActivity activity = (AppCompatActivity ) context;
        LinearLayoutCompat lLHeader = bsDialog.findViewById(R.id.ll_bs_header);
        ImageView ivIconRight = bsDialog.findViewById(R.id.iv_bs_header_right);
        ImageView ivIconLeft = bsDialog.findViewById(R.id.iv_bs_header_left);
        TextView tvHeader = bsDialog.findViewById(R.id.tv_bs_header);
        TextView tvMessage = bsDialog.findViewById(R.id.tv_bs_message);
        Button btPositive = bsDialog.findViewById(R.id.bt_bs_positive);
        Button btNegative = bsDialog.findViewById(R.id.bt_bs_negative);

        if(header != null && !header.equals("")) {
            lLHeader.setVisibility(View.VISIBLE);
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(header);
        }

        if(IconRight != null) {
            lLHeader.setVisibility(View.VISIBLE);
            ivIconRight.setVisibility(View.VISIBLE);
            ivIconRight.setImageDrawable(IconRight);
        }

        if(IconLeft != null) {
            lLHeader.setVisibility(View.VISIBLE);
            ivIconLeft.setVisibility(View.VISIBLE);
            ivIconLeft.setImageDrawable(IconLeft);
        }


        tvMessage.setText(message);
        btPositive.setText(positive);
        btNegative.setText(negative);

        //set ok rout when subject is satisfied

        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                // Switching on a String throws NullPointerException when subject is null, so
                // callers must pass a non-null subject. Any value other than the two cases below
                // only closes the sheet.
                switch (subject) {
                    case "verificationDF": {
                        // The verification fragment is shown with no arguments.
                        MobileAndNameVerificationDialogFragment verificationDF = new MobileAndNameVerificationDialogFragment();
                        verificationDF.show(activity.getSupportFragmentManager(), "VerificationDF");
                        break;
                    }
                    case "ticketsDF": {

                        // The tickets fragment receives usage "my_tickets", the caller's from
                        // value, and tracking_code "-1". The same fragment gets usage
                        // "search_ticket" and a typed code from getDataWithHeader.
                        UserTicketsDialogFragment userTicketsDF = new UserTicketsDialogFragment();
                        userTicketsDF.show(activity.getSupportFragmentManager(), "UserTicketsDF");
                        Bundle bundle = new Bundle();
                        bundle.putString("usage", "my_tickets");
                        bundle.putString("from", from);
                        bundle.putString("tracking_code", "-1");
                        userTicketsDF.setArguments(bundle);
                        break;
                    }
                }
            }
        });


        // The negative path does not depend on subject and always runs the supplied callback.
        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfNegative");
                    doIfNegative.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bsDialog.show();

    }
    /**
     * Sheet that hides its positive button until the user ticks a single checkbox. Next to the
     * checkbox, a linked text framed by before and after texts opens a node blogs dialog for
     * confirm_node_tag.
     */
    public static void showConfirmedYesNoWithHeader(Context context, String from, Drawable IconRight, Drawable IconLeft, String header, String message,
                                                    String confirm_linked_before, String confirm_linked, String confirm_linked_after, String confirm_node_tag,
                                                    String positive, String negative, Callable<Void> doIfPositive, Callable<Void> doIfNegative) {

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        // The confirm layouts use "confirm_bs" view ids, which differ from the ids the plain
        // prompts look up.
        bsDialog.setContentView(R.layout.bottom_sheet_confirm_yes_no);

        Objects.requireNonNull(bsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final AppCompatActivity activity = (AppCompatActivity ) context;

        LinearLayoutCompat lLHeader = bsDialog.findViewById(R.id.ll_confirm_bs_header);
        LinearLayoutCompat lLConfirm = bsDialog.findViewById(R.id.ll_confirm_bs_confirm_linked);
        ImageView ivIconRight = bsDialog.findViewById(R.id.iv_confirm_bs_header_right);
        ImageView ivIconLeft = bsDialog.findViewById(R.id.iv_confirm_bs_header_left);
        TextView tvHeader = bsDialog.findViewById(R.id.tv_confirm_bs_header);
        TextView tvMessage = bsDialog.findViewById(R.id.tv_confirm_bs_message);
        CheckBox rbConfirm = bsDialog.findViewById(R.id.cb_confirm_bs_confirm);
        TextView rbConfirmLinkedBefore = bsDialog.findViewById(R.id.tv_confirm_bs_confirm_linked_before);
        TextView rbConfirmLinked = bsDialog.findViewById(R.id.tv_confirm_bs_confirm_linked);
        TextView rbConfirmLinkedAfter = bsDialog.findViewById(R.id.tv_confirm_bs_confirm_linked_after);
        Button btPositive = bsDialog.findViewById(R.id.bt_confirm_bs_positive);
        Button btNegative = bsDialog.findViewById(R.id.bt_confirm_bs_negative);

        if(header != null && !header.equals("")) {
            lLHeader.setVisibility(View.VISIBLE);
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(header);
        }

        if(IconRight != null) {
            lLHeader.setVisibility(View.VISIBLE);
            ivIconRight.setVisibility(View.VISIBLE);
            ivIconRight.setImageDrawable(IconRight);
        }

        if(IconLeft != null) {
            lLHeader.setVisibility(View.VISIBLE);
            ivIconLeft.setVisibility(View.VISIBLE);
            ivIconLeft.setImageDrawable(IconLeft);
        }


        tvMessage .setText(message);
        // The before, linked and after texts are three separate views, so only the middle part,
        // and its row, carry the link styling and click handling defined below.
        rbConfirmLinkedBefore.setText(confirm_linked_before);
        rbConfirmLinked.setText(confirm_linked);
        rbConfirmLinkedAfter.setText(confirm_linked_after);
        btPositive.setText(positive);
        btNegative.setText(negative);

        // The sheet starts with only the negative button, given the fully rounded background so it
        // looks like a lone button. checkConfirms swaps both back when the box is ticked.
        btPositive.setVisibility(View.GONE);
        btNegative.setBackground(ContextCompat.getDrawable(context, R.drawable.button_solid_white_border_first_rounded_10));

        // The single checked state is passed as both arguments, so checkConfirms' "both ticked"
        // test reduces to this one box. Ticked shows the positive button and unticked hides it
        // again.
        rbConfirm.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean rb_confirm_checked;
                rb_confirm_checked = isChecked;
                checkConfirms(rb_confirm_checked, rb_confirm_checked, btPositive, btNegative, context);
            }
        });

        // The click target is the whole linked row, not just its text. The node blogs fragment
        // opens on top while the sheet stays open, and it receives node_tag and from in its
        // bundle.
        lLConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fragment needs a callback in its constructor. The empty lambda means nothing
                // it reports changes this sheet, so only the user's tap changes the checkbox.
                NodeBlogsDialogFragment nodeBlogsDF = new NodeBlogsDialogFragment(verified -> {
                });
                nodeBlogsDF.show(activity.getSupportFragmentManager(), "NodeLoginDF");
                Bundle bundle = new Bundle();
                bundle.putString("node_tag", confirm_node_tag);
                bundle.putString("from", from);
                nodeBlogsDF.setArguments(bundle);

            }
        });

        // The positive button can only be tapped after the checkbox has made it visible, so
        // doIfPositive runs only after the box was ticked.
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfPositive");
                    doIfPositive.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfNegative");
                    doIfNegative.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bsDialog.show();

    }

    /**
     * Like showConfirmedYesNoWithHeader, but with two checkboxes that must both be ticked. The
     * first linked text opens node blogs for confirm_1_node_tag, and the second opens documents
     * for confirm_2_doc_tag.
     */
    public static void showTwoConfirmedYesNoWithHeader(Context context, String from, Drawable IconRight, Drawable IconLeft, String header, String message,
                                                       String confirm_1_linked_before, String confirm_1_linked, String confirm_1_linked_after, String confirm_1_node_tag,
                                                       String confirm_2_linked_before, String confirm_2_linked, String confirm_2_linked_after, String confirm_2_doc_tag,
                                                       String positive, String negative, Callable<Void> doIfPositive, Callable<Void> doIfNegative) {

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        bsDialog.setContentView(R.layout.bottom_sheet_two_confirms_yes_no);

        Objects.requireNonNull(bsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final AppCompatActivity activity = (AppCompatActivity ) context;
        // one-element holders so the checkbox listeners can update the states
        boolean[] rb_confirm1_checked = new boolean[1];
        // Both slots start false, which matches the positive button being hidden at start.
        boolean[] rb_confirm2_checked = new boolean[1];

        LinearLayoutCompat lLHeader = bsDialog.findViewById(R.id.ll_confirm_bs_header);
        ImageView ivIconRight = bsDialog.findViewById(R.id.iv_confirm_bs_header_right);
        ImageView ivIconLeft = bsDialog.findViewById(R.id.iv_confirm_bs_header_left);
        TextView tvHeader = bsDialog.findViewById(R.id.tv_confirm_bs_header);
        TextView tvMessage = bsDialog.findViewById(R.id.tv_confirm_bs_message);
        CheckBox rbConfirm1 = bsDialog.findViewById(R.id.cb_confirm_bs_confirm_1);
        TextView rbConfirm1LinkedBefore = bsDialog.findViewById(R.id.tv_confirm_bs_confirm_1_linked_before);
        TextView rbConfirm1Linked = bsDialog.findViewById(R.id.tv_confirm_bs_confirm_1_linked);
        TextView rbConfirm1LinkedAfter = bsDialog.findViewById(R.id.tv_confirm_bs_confirm_1_linked_after);
        CheckBox rbConfirm2 = bsDialog.findViewById(R.id.cb_confirm_bs_confirm_2);
        TextView rbConfirm2LinkedBefore = bsDialog.findViewById(R.id.tv_confirm_bs_confirm_2_linked_before);
        TextView rbConfirm2Linked = bsDialog.findViewById(R.id.tv_confirm_bs_confirm_2_linked);
        TextView rbConfirm2LinkedAfter = bsDialog.findViewById(R.id.tv_confirm_bs_confirm_2_linked_after);
        Button btPositive = bsDialog.findViewById(R.id.bt_confirm_bs_positive);
        Button btNegative = bsDialog.findViewById(R.id.bt_confirm_bs_negative);

        if(header != null && !header.equals("")) {
            lLHeader.setVisibility(View.VISIBLE);
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(header);
        }

        if(IconRight != null) {
            lLHeader.setVisibility(View.VISIBLE);
            ivIconRight.setVisibility(View.VISIBLE);
            ivIconRight.setImageDrawable(IconRight);
        }

        if(IconLeft != null) {
            lLHeader.setVisibility(View.VISIBLE);
            ivIconLeft.setVisibility(View.VISIBLE);
            ivIconLeft.setImageDrawable(IconLeft);
        }


        tvMessage .setText(message);

        rbConfirm1LinkedBefore.setText(confirm_1_linked_before);
        rbConfirm1Linked.setText(confirm_1_linked);
        rbConfirm1LinkedAfter.setText(confirm_1_linked_after);

        rbConfirm2LinkedBefore.setText(confirm_2_linked_before);
        rbConfirm2Linked.setText(confirm_2_linked);
        rbConfirm2LinkedAfter.setText(confirm_2_linked_after);

        btPositive.setText(positive);
        btNegative.setText(negative);

        // The starting state matches checkConfirms' "not both ticked" branch, so the buttons look
        // the same before any tap as they do after a box is unticked.
        btPositive.setVisibility(View.GONE);
        btNegative.setBackground(ContextCompat.getDrawable(context, R.drawable.button_solid_white_border_first_rounded_10));

        // Each listener updates only its own slot but passes both slots to checkConfirms. For
        // example, ticking box 1 while box 2 is clear gives (true, false) and keeps positive
        // hidden; ticking box 2 next gives (true, true) and shows it.
        rbConfirm1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                rb_confirm1_checked[0] = isChecked;
                checkConfirms(rb_confirm1_checked[0], rb_confirm2_checked[0], btPositive, btNegative, context);
            }
        });

        rbConfirm2.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rb_confirm2_checked[0] = isChecked;
                checkConfirms(rb_confirm1_checked[0], rb_confirm2_checked[0], btPositive, btNegative, context);
            }
        });

        // Here only the linked text itself is clickable, not its whole row as in the
        // single-confirm sheet.
        rbConfirm1Linked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NodeBlogsDialogFragment nodeBlogsDF = new NodeBlogsDialogFragment(verified -> {
                });
                nodeBlogsDF.show(activity.getSupportFragmentManager(), "NodeLoginDF");
                Bundle bundle = new Bundle();
                bundle.putString("node_tag", confirm_1_node_tag);
                bundle.putString("from", from);
                nodeBlogsDF.setArguments(bundle);
            }
        });

        // The documents fragment always gets document_tag "REG", while attached_tag comes from the
        // caller. The sheet stays open underneath.
        rbConfirm2Linked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DocumentsDialogFragment documentsDF = new DocumentsDialogFragment();
                documentsDF.show(activity.getSupportFragmentManager(), "DocumentsFragment");
                Bundle bundle = new Bundle();
                bundle.putString("document_tag", "REG");
                bundle.putString("attached_tag", confirm_2_doc_tag);
                documentsDF.setArguments(bundle);
            }
        });

        // doIfPositive can run only after both boxes are ticked, because the button stays GONE
        // otherwise.
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {

                    Log.d("showButtonSheet", "doIfPositive");
                    doIfPositive.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfNegative");
                    doIfNegative.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bsDialog.show();

    }

    /**
     * Shows the positive button only when both flags are true, and swaps the negative button's
     * background so the pair looks joined. Otherwise the positive button is hidden and the
     * negative one gets the fully rounded background again. It is called on every checkbox change,
     * so the buttons always reflect the latest states.
     */
    private static void checkConfirms(boolean rb_confirm1_checked, boolean rb_confirm2_checked, Button btPositive, Button btNegative, Context context) {

        Log.d("checkConfirms" , "rb_confirm1_checked : " + rb_confirm1_checked);
        Log.d("checkConfirms" , "rb_confirm2_checked : " + rb_confirm2_checked);

        // For example, (true, true) makes positive VISIBLE and gives negative the right-rounded
        // drawable. Any other pair, such as (false, true), makes positive GONE and restores the
        // fully rounded one.
        if(rb_confirm1_checked && rb_confirm2_checked ){
            btPositive.setVisibility(View.VISIBLE);
            btNegative.setBackground(ContextCompat.getDrawable(context, R.drawable.button_solid_white_border_first_rounded_right_10));
        }else {
            btPositive.setVisibility(View.GONE);
            btNegative.setBackground(ContextCompat.getDrawable(context, R.drawable.button_solid_white_border_first_rounded_10));
        }
    }
    /**
     * Single-button notice built on the two-button layout. The negative button is hidden and the
     * positive one is restyled as the only action. The header views are looked up but never set,
     * so the header row keeps whatever visibility the layout gives it.
     */
    public static void showOk(Context context, String message, String positive, Callable<Void> doIfOk) {

        Log.d("showButtonSheet", "showButtonSheet");

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        bsDialog.setContentView(R.layout.bottom_sheet_two_buttons);

        Objects.requireNonNull(bsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayoutCompat lLHeader = bsDialog.findViewById(R.id.ll_bs_header);
        ImageView ivIconRight = bsDialog.findViewById(R.id.iv_bs_header_right);
        ImageView ivIconLeft = bsDialog.findViewById(R.id.iv_bs_header_left);
        TextView tvHeader = bsDialog.findViewById(R.id.tv_bs_header);

        TextView tvMessage = bsDialog.findViewById(R.id.tv_bs_message);
        Button btPositive = bsDialog.findViewById(R.id.bt_bs_positive);
        Button btNegative = bsDialog.findViewById(R.id.bt_bs_negative);

        tvMessage.setText(message);
        btPositive.setText(positive);
        // With the negative button GONE, the positive button gets a solid drawable and white text,
        // so it no longer matches the two-button style.
        btNegative.setVisibility(View.GONE);
        btPositive.setBackground(ContextCompat.getDrawable(context, R.drawable.button_solid_first_border_first_rounded_10));
        btPositive.setTextColor(Color.WHITE);

        // Dismisses before running doIfOk. A thrown exception or a null callback is only printed,
        // so the notice always closes on tap.
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfPositive");
                    doIfOk.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        bsDialog.show();


    }

    /**
     * Combines showOk's single restyled button with the optional header handling from
     * showYesNoWithHeader. A missing header text and missing icons leave the row as the layout
     * defines it.
     */
    public static void showOkWithHeader(Context context, Drawable IconRight, Drawable IconLeft, String header, String message, String positive, Callable<Void> doIfOk) {

        Log.d("showButtonSheet", "showButtonSheet");
        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        bsDialog.setContentView(R.layout.bottom_sheet_two_buttons);

        Objects.requireNonNull(bsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayoutCompat lLHeader = bsDialog.findViewById(R.id.ll_bs_header);
        ImageView ivIconRight = bsDialog.findViewById(R.id.iv_bs_header_right);
        ImageView ivIconLeft = bsDialog.findViewById(R.id.iv_bs_header_left);
        TextView tvHeader = bsDialog.findViewById(R.id.tv_bs_header);
        TextView tvMessage = bsDialog.findViewById(R.id.tv_bs_message);
        Button btPositive = bsDialog.findViewById(R.id.bt_bs_positive);
        Button btNegative = bsDialog.findViewById(R.id.bt_bs_negative);

        if(header != null && !header.equals("")) {
            lLHeader.setVisibility(View.VISIBLE);
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(header);
        }

        if(IconRight != null) {
            lLHeader.setVisibility(View.VISIBLE);
            ivIconRight.setVisibility(View.VISIBLE);
            ivIconRight.setImageDrawable(IconRight);
        }

        if(IconLeft != null) {
            lLHeader.setVisibility(View.VISIBLE);
            ivIconLeft.setVisibility(View.VISIBLE);
            ivIconLeft.setImageDrawable(IconLeft);
        }

        tvMessage.setText(message);
        btPositive.setText(positive);
        // The positive label is not null-checked here, unlike showYesNoWithHeader, so the button
        // is always shown.
        btNegative.setVisibility(View.GONE);
        btPositive.setBackground(ContextCompat.getDrawable(context, R.drawable.button_solid_first_border_first_rounded_10));
        btPositive.setTextColor(Color.WHITE);
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfPositive");
                    doIfOk.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        bsDialog.show();


    }
    /**
     * Sheet with a message and two tappable text choices instead of buttons. Unlike the prompts
     * above, the window background is not made transparent, so the sheet keeps its default
     * background.
     */
    public static void showTwoChoiceTexts(Context context, String message, String choice1, String choice2, Callable<Void> doIfChoice1, Callable<Void> doIfChoice2) {

        Log.d("showButtonSheet", "showButtonSheet");

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        bsDialog.setContentView(R.layout.bottom_sheet_two_choice_texts);

        TextView tvMessage = bsDialog.findViewById(R.id.tv_bs_message);
        TextView tvChoice1 = bsDialog.findViewById(R.id.tv_choice_1);
        TextView tvChoice2 = bsDialog.findViewById(R.id.tv_choice_2);

        // A null message, or a null choice below, is hidden with GONE instead of being shown
        // empty. A hidden choice cannot be tapped, so its callback never runs.
        if(message == null) tvMessage.setVisibility(View.GONE);
        else tvMessage.setText(message);

        if(choice1 == null) tvChoice1.setVisibility(View.GONE);
        else tvChoice1.setText(choice1);

        if(choice2 == null) tvChoice2.setVisibility(View.GONE);
        else tvChoice2.setText(choice2);

        // Tapping a choice closes the sheet and runs that choice's Callable. No selection is
        // remembered, so each tap is a one-off action.
        tvChoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice1");
                    doIfChoice1.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        tvChoice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice2");
                    doIfChoice2.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bsDialog.show();
    }

    /**
     * Same as showTwoChoiceTexts with a third choice and its own layout. Null handling, dismissal
     * and exception printing match the two-choice version.
     */
    public static void showThreeChoiceTexts(Context context, String message, String choice1, String choice2, String choice3, Callable<Void> doIfChoice1, Callable<Void> doIfChoice2, Callable<Void> doIfChoice3) {

        Log.d("showButtonSheet", "showButtonSheet");

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        bsDialog.setContentView(R.layout.bottom_sheet_three_choice_texts);

        TextView tvMessage = bsDialog.findViewById(R.id.tv_bs_message);
        TextView tvChoice1 = bsDialog.findViewById(R.id.tv_choice_1);
        TextView tvChoice2 = bsDialog.findViewById(R.id.tv_choice_2);
        TextView tvChoice3 = bsDialog.findViewById(R.id.tv_choice_3);

        // Logs the message and all three labels, including nulls printed as "null", which shows
        // which choices will be hidden.
        Log.d("showButtonSheet", "message : " + message);
        Log.d("showButtonSheet", "choice1 : " + choice1);
        Log.d("showButtonSheet", "choice2 : " + choice2);
        Log.d("showButtonSheet", "choice3 : " + choice3);

        if(message == null) tvMessage.setVisibility(View.GONE);
        else tvMessage.setText(message);

        if(choice1 == null) tvChoice1.setVisibility(View.GONE);
        else tvChoice1.setText(choice1);

        if(choice2 == null) tvChoice2.setVisibility(View.GONE);
        else tvChoice2.setText(choice2);

        if(choice3 == null) tvChoice3.setVisibility(View.GONE);
        else tvChoice3.setText(choice3);

        tvChoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice1");
                    doIfChoice1.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        tvChoice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice2");
                    doIfChoice2.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvChoice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice3");
                    doIfChoice3.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bsDialog.show();
    }
    /**
     * Up to three choices plus a yes/no button pair in one sheet. A choice tap closes the sheet at
     * once and runs its callback, just like a button, so the buttons are not a confirm step for a
     * picked choice.
     */
    public static void showThreeChoiceYesNo(Context context, String message, String choice1, String choice2, String choice3, String positive, String negative, Callable<Void> doIfChoice1, Callable<Void> doIfChoice2, Callable<Void> doIfChoice3, Callable<Void> doIfPositive, Callable<Void> doIfNegative) {

        Log.d("showButtonSheet", "showButtonSheet");

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        bsDialog.setContentView(R.layout.bottom_sheet_three_choice_yes_no);

        // The views use "bs_ch_yn" ids in their own layout. The choices are looked up as TextView,
        // which accepts any subclass the layout declares.
        TextView tvMessage = bsDialog.findViewById(R.id.tv_bs_ch_yn_message);
        TextView tvChoice1 = bsDialog.findViewById(R.id.rb_bs_ch_yn_choice_1);
        TextView tvChoice2 = bsDialog.findViewById(R.id.rb_bs_ch_yn_choice_2);
        TextView tvChoice3 = bsDialog.findViewById(R.id.rb_bs_ch_yn_choice_3);
        Button btPositive = bsDialog.findViewById(R.id.bt_bs_ch_yn_positive);
        Button btNegative = bsDialog.findViewById(R.id.bt_bs_ch_yn_negative);

        if(message == null) tvMessage.setVisibility(View.GONE);
        else tvMessage.setText(message);

        if(choice1 == null) tvChoice1.setVisibility(View.GONE);
        else tvChoice1.setText(choice1);

        if(choice2 == null) tvChoice2.setVisibility(View.GONE);
        else tvChoice2.setText(choice2);

        if(choice3 == null) tvChoice3.setVisibility(View.GONE);
        else tvChoice3.setText(choice3);

        // The button labels have no null handling, unlike the choices above, so both buttons
        // always keep their layout visibility.
        btNegative.setText(negative);
        btPositive.setText(positive);

        tvChoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice1");
                    doIfChoice1.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        tvChoice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice2");
                    doIfChoice2.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvChoice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice3");
                    doIfChoice3.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The positive and negative buttons follow the same pattern as the choices, closing the
        // sheet and then running their Callable with any exception printed.
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfPositive");
                    doIfPositive.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfNegative");
                    doIfNegative.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bsDialog.show();
    }

    /**
     * Four-choice version of the choice-text sheet. Each null label hides its row, and every
     * visible row closes the sheet and runs its matching Callable.
     */
    public static void showFourChoiceTexts(Context context, String message, String choice1, String choice2, String choice3, String choice4, Callable<Void> doIfChoice1, Callable<Void> doIfChoice2, Callable<Void> doIfChoice3, Callable<Void> doIfChoice4) {

        Log.d("showButtonSheet", "showButtonSheet");

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        bsDialog.setContentView(R.layout.bottom_sheet_four_choice_texts);

        TextView tvMessage = bsDialog.findViewById(R.id.tv_bs_message);
        TextView tvChoice1 = bsDialog.findViewById(R.id.tv_choice_1);
        TextView tvChoice2 = bsDialog.findViewById(R.id.tv_choice_2);
        TextView tvChoice3 = bsDialog.findViewById(R.id.tv_choice_3);
        TextView tvChoice4 = bsDialog.findViewById(R.id.tv_choice_4);

        Log.d("showButtonSheet", "message : " + message);
        Log.d("showButtonSheet", "choice1 : " + choice1);
        Log.d("showButtonSheet", "choice2 : " + choice2);
        Log.d("showButtonSheet", "choice3 : " + choice3);
        Log.d("showButtonSheet", "choice4 : " + choice4);

        // The checks are independent, so any subset of choices can be hidden. For example, choice2
        // null and the others set gives three rows, and the matching callbacks still go by
        // position.
        if(message == null) tvMessage.setVisibility(View.GONE);
        else tvMessage.setText(message);

        if(choice1 == null) tvChoice1.setVisibility(View.GONE);
        else tvChoice1.setText(choice1);

        if(choice2 == null) tvChoice2.setVisibility(View.GONE);
        else tvChoice2.setText(choice2);

        if(choice3 == null) tvChoice3.setVisibility(View.GONE);
        else tvChoice3.setText(choice3);

        if(choice4 == null) tvChoice4.setVisibility(View.GONE);
        else tvChoice4.setText(choice4);

        tvChoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice1");
                    doIfChoice1.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        tvChoice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice2");
                    doIfChoice2.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvChoice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice3");
                    doIfChoice3.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvChoice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice4");
                    doIfChoice4.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only visible choices can be tapped, so the sheet can be closed without running any
        // callback only through the dialog's own cancel behaviour.
        bsDialog.show();
    }

    /**
     * Ten-choice version with the same rules. Choice N always maps to doIfChoiceN, so callers that
     * want fewer rows pass null labels, and the unused callbacks are never reached.
     */
    public static void showTenChoiceTexts(Context context, String message, String choice1, String choice2, String choice3, String choice4, String choice5, String choice6, String choice7, String choice8, String choice9, String choice10, Callable<Void> doIfChoice1, Callable<Void> doIfChoice2, Callable<Void> doIfChoice3, Callable<Void> doIfChoice4, Callable<Void> doIfChoice5, Callable<Void> doIfChoice6, Callable<Void> doIfChoice7, Callable<Void> doIfChoice8, Callable<Void> doIfChoice9, Callable<Void> doIfChoice10) {

        Log.d("showButtonSheet", "showButtonSheet");

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        bsDialog.setContentView(R.layout.bottom_sheet_ten_choice_texts);

        TextView tvMessage = bsDialog.findViewById(R.id.tv_bs_message);
        TextView tvChoice1 = bsDialog.findViewById(R.id.tv_choice_1);
        TextView tvChoice2 = bsDialog.findViewById(R.id.tv_choice_2);
        TextView tvChoice3 = bsDialog.findViewById(R.id.tv_choice_3);
        TextView tvChoice4 = bsDialog.findViewById(R.id.tv_choice_4);

        // All ten views must exist in the layout even when their labels are null, because each one
        // is written to below.
        TextView tvChoice5 = bsDialog.findViewById(R.id.tv_choice_5);
        TextView tvChoice6 = bsDialog.findViewById(R.id.tv_choice_6);
        TextView tvChoice7 = bsDialog.findViewById(R.id.tv_choice_7);
        TextView tvChoice8 = bsDialog.findViewById(R.id.tv_choice_8);
        TextView tvChoice9 = bsDialog.findViewById(R.id.tv_choice_9);
        TextView tvChoice10 = bsDialog.findViewById(R.id.tv_choice_10);


        Log.d("showButtonSheet", "message : " + message);
        Log.d("showButtonSheet", "choice1 : " + choice1);
        Log.d("showButtonSheet", "choice2 : " + choice2);
        Log.d("showButtonSheet", "choice3 : " + choice3);
        Log.d("showButtonSheet", "choice4 : " + choice4);
        Log.d("showButtonSheet", "choice5 : " + choice5);
        Log.d("showButtonSheet", "choice6 : " + choice6);
        Log.d("showButtonSheet", "choice7 : " + choice7);
        Log.d("showButtonSheet", "choice8 : " + choice8);
        Log.d("showButtonSheet", "choice9 : " + choice9);
        Log.d("showButtonSheet", "choice10 : " + choice10);

        // Ten independent null checks. For example, passing only choice1 and choice10 leaves two
        // visible rows, with the other eight removed by GONE.
        if(message == null) tvMessage.setVisibility(View.GONE);
        else tvMessage.setText(message);

        if(choice1 == null) tvChoice1.setVisibility(View.GONE);
        else tvChoice1.setText(choice1);

        if(choice2 == null) tvChoice2.setVisibility(View.GONE);
        else tvChoice2.setText(choice2);

        if(choice3 == null) tvChoice3.setVisibility(View.GONE);
        else tvChoice3.setText(choice3);

        if(choice4 == null) tvChoice4.setVisibility(View.GONE);
        else tvChoice4.setText(choice4);

        if(choice5 == null) tvChoice5.setVisibility(View.GONE);
        else tvChoice5.setText(choice5);

        if(choice6 == null) tvChoice6.setVisibility(View.GONE);
        else tvChoice6.setText(choice6);

        if(choice7 == null) tvChoice7.setVisibility(View.GONE);
        else tvChoice7.setText(choice7);

        if(choice8 == null) tvChoice8.setVisibility(View.GONE);
        else tvChoice8.setText(choice8);

        if(choice9 == null) tvChoice9.setVisibility(View.GONE);
        else tvChoice9.setText(choice9);

        if(choice10 == null) tvChoice10.setVisibility(View.GONE);
        else tvChoice10.setText(choice10);

        // Each of the ten listeners is the same closure except for the callback it captures. A
        // change to the dismiss-then-call pattern has to be made in all of them.
        tvChoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice1");
                    doIfChoice1.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        tvChoice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice2");
                    doIfChoice2.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvChoice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice3");
                    doIfChoice3.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvChoice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice4");
                    doIfChoice4.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvChoice5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice5");
                    doIfChoice5.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvChoice6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice6");
                    doIfChoice6.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvChoice7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice7");
                    doIfChoice7.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvChoice8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice8");
                    doIfChoice8.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvChoice9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice9");
                    doIfChoice9.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvChoice10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                try {
                    Log.d("showButtonSheet", "doIfChoice10");
                    doIfChoice10.call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bsDialog.show();
    }


    /**
     * Read-only sheet that shows four score strings and a comment exactly as given. It has no
     * buttons, so it closes only through the dialog's own cancel gestures.
     */
    public static void showTicketUserComment(Context context, String timing_score, String friendly_score, String reasonable_score, String solving_score, String user_comment) {

        Log.d("showButtonSheet", "showButtonSheet");

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        bsDialog.setContentView(R.layout.bottom_sheet_ticket_user_score);

        Objects.requireNonNull(bsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTimingScore = bsDialog.findViewById(R.id.tv_bs_survey_timing_score);
        TextView tvFriendlyScore = bsDialog.findViewById(R.id.tv_bs_survey_friendly_score);
        TextView tvReasonableScore = bsDialog.findViewById(R.id.tv_bs_survey_reasonable_score);
        TextView tvSolvingScore = bsDialog.findViewById(R.id.tv_bs_survey_solving_score);
        TextView tvUserComment = bsDialog.findViewById(R.id.tv_bs_survey_user_comment);


        // The scores arrive already formatted as strings. No parsing or range check happens here,
        // so "5" or any other text is shown unchanged.
        tvTimingScore.setText(timing_score);
        tvFriendlyScore.setText(friendly_score);
        tvReasonableScore.setText(reasonable_score);
        tvSolvingScore.setText(solving_score);
        tvUserComment.setText(user_comment);

        bsDialog.show();


    }
    /**
     * Sheet with an optional header, a message and a text field. The positive button routes the
     * typed text according to usage, and the negative button only closes the sheet. Nothing is
     * passed back to the caller.
     */
    public static void getDataWithHeader(Context context, Drawable IconRight, Drawable IconLeft, String header, String message, String positive, String negative, String extra1, String usage) {

        Log.i("getDataWithHeader", "showButtonSheet");
        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        bsDialog.setContentView(R.layout.bottom_sheet_get_data);

        Objects.requireNonNull(bsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The cast needs an AppCompatActivity, because the tickets fragment is shown on its
        // support FragmentManager.
        final AppCompatActivity activity = (AppCompatActivity ) context;

        LinearLayoutCompat lLHeader = bsDialog.findViewById(R.id.ll_bs_header);
        ImageView ivIconRight = bsDialog.findViewById(R.id.iv_bs_header_right);
        ImageView ivIconLeft = bsDialog.findViewById(R.id.iv_bs_header_left);
        TextView tvHeader = bsDialog.findViewById(R.id.tv_bs_header);
        TextView tvMessage = bsDialog.findViewById(R.id.tv_bs_message);
        // The typed text is read only when the positive button is tapped, so whatever is in the
        // field at that moment is what gets used.
        EditText etData = bsDialog.findViewById(R.id.et_bs_data);
        Button btPositive = bsDialog.findViewById(R.id.bt_bs_positive);
        Button btNegative = bsDialog.findViewById(R.id.bt_bs_negative);

        if(header != null && !header.equals("")) {
            lLHeader.setVisibility(View.VISIBLE);
            tvHeader.setVisibility(View.VISIBLE);
            tvHeader.setText(header);
        }

        if(IconRight != null) {
            lLHeader.setVisibility(View.VISIBLE);
            ivIconRight.setVisibility(View.VISIBLE);
            ivIconRight.setImageDrawable(IconRight);
        }

        if(IconLeft != null) {
            lLHeader.setVisibility(View.VISIBLE);
            ivIconLeft.setVisibility(View.VISIBLE);
            ivIconLeft.setImageDrawable(IconLeft);
        }


        tvMessage.setText(message);
        btPositive.setText(positive);
        btNegative.setText(negative);

        //set ok rout by usage

        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both log lines read the field before dismissing, showing the usage and the exact
                // text that will be routed.
                Log.d("getDataWithHeader", "on positive clicked usage : " + usage);
                Log.d("getDataWithHeader", "on positive clicked etData : " + etData.getText().toString());
                bsDialog.dismiss();
                // A null usage throws NullPointerException in this String switch, and any other
                // usage only closes the sheet. The single case block has no break, so a case added
                // after it would also run for "search_ticket".
                switch (usage) {
                    case "search_ticket": {
                        UserTicketsDialogFragment userTicketsDF = new UserTicketsDialogFragment();
                        userTicketsDF.show(activity.getSupportFragmentManager(), "UserTicketsDF");
                        Bundle bundle = new Bundle();
                        bundle.putString("usage", usage);
                        // The text is passed on exactly as typed, with no trimming or empty check,
                        // so an empty field sends "" as tracking_code. The usage value itself is
                        // forwarded as "search_ticket".
                        bundle.putString("tracking_code", etData.getText().toString());
                        userTicketsDF.setArguments(bundle);
                    }
                }
            }
        });


        // Nothing is read from the field on this path, so the typed text is discarded.
        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();

            }
        });

        bsDialog.show();

    }
    /**
     * Introduction card with photo, verified badge, name, inquiry id, text, and buttons for
     * profile and phone contact, plus audio or video icons for a present file. Each action goes
     * through a login dialog when user_is_logged_in is false. The Context must be an
     * AppCompatActivity.
     */
    public static void showNiceGuyIntroduction(Context context,
                                               boolean user_is_logged_in,
                                               boolean verified,
                                               long user_id,
                                               String inquiry_id,
                                               String base_url,
                                               String image_file_name,
                                               String name,
                                               String contact_mobile,
                                               String introduction,
                                               String present_file,
                                               String status) {

        Log.d("MyCustomBottomSheet","showNiceGuyIntroduction");
        Log.d("MyCustomBottomSheet","showNiceGuyIntroduction user_id : " + user_id);

        BottomSheetDialog bsDialog = new BottomSheetDialog(context);
        bsDialog.setContentView(R.layout.bottom_sheet_nice_guy_introduction);

        Objects.requireNonNull(bsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatActivity activity = (AppCompatActivity) context;

        ImageView ivImage = bsDialog.findViewById(R.id.iv_image);
        ImageView ivVerified = bsDialog.findViewById(R.id.iv_verified);
        ImageView ivAudio = bsDialog.findViewById(R.id.iv_has_audio);
        ImageView ivVideo = bsDialog.findViewById(R.id.iv_has_video);

        TextView tvName = bsDialog.findViewById(R.id.tv_name);
        TextView tvInquiryId = bsDialog.findViewById(R.id.tv_inquiry_id);
        TextView tvIntroduction = bsDialog.findViewById(R.id.tv_introduction);

        Button btProfile = bsDialog.findViewById(R.id.bt_profile);
        Button btContact = bsDialog.findViewById(R.id.bt_contact);


        // The verified flag sets the badge explicitly both ways, so the layout's default does not
        // matter.
        if(verified) ivVerified.setVisibility(View.VISIBLE);
        else ivVerified.setVisibility(View.GONE);

        // The contact button is hidden when contact_mobile is "-1", empty or null. Objects.equals
        // accepts null, so the null check is reached only when both equals tests fail. Otherwise
        // the button keeps its layout visibility.
        if(Objects.equals(contact_mobile, "-1") || Objects.equals(contact_mobile, "") || contact_mobile == null)
            btContact.setVisibility(View.GONE);

        // With a null file name, no request is made and ivImage keeps whatever the layout sets.
        if (image_file_name != null) {
            String item_image_url;
            // A second request for the same URL at 5% of full size is used as a thumbnail, so a
            // small version can appear before the full image finishes loading.
            RequestBuilder<Drawable> thumbnailRequest = Glide
                    .with(context)
                    .asDrawable()
                    .sizeMultiplier(0.05f);

            // A "-1" result from convertFileNameToUrl switches to a fixed default picture.
            // Otherwise the URL is base_url + folder + "/" + file. For example, base_url "B/",
            // folder "F" and file "a.jpg" give "B/F/a.jpg", so base_url must supply its own
            // trailing separator.
            String folder_name = MyConvertors.convertFileNameToUrl(image_file_name);
            if(!Objects.equals(folder_name, "-1")) item_image_url = base_url + folder_name + "/" + image_file_name;
            else item_image_url = "https://app.example/photos/FX/users.png";

            // The image is decoded at 70x70 and center-cropped into the view.
            // DiskCacheStrategy.ALL keeps both the original download and the resized result on
            // disk for later loads.
            Glide.with(context)
                    .load(item_image_url)
                    .thumbnail(thumbnailRequest.load(item_image_url))
                    .override(70,70)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivImage);
        }

        tvName.setText(name);
        tvInquiryId.setText(inquiry_id);
        tvIntroduction.setText(introduction);
        Log.d("MyCustomBottomSheet","showNiceGuyIntroduction  presentFile : " + present_file);
        String extension;
        // "-1" serves as the "no playable media" value. An expired status wins over any file name,
        // and Objects.equals accepts null, so the null check only has to come before the dot check.
        // A file name without a dot has no extension and counts as no media.
        if(Objects.equals(status, "expired")
        || Objects.equals(present_file, "-1") || Objects.equals(present_file, "") || present_file == null
        || present_file.lastIndexOf(".") < 0) extension = "-1";
        else extension = present_file.substring(present_file.lastIndexOf("."));

        // The match is exact and case-sensitive. For example, "clip.mp4" gives ".mp4" and shows
        // only the video icon; "a.b.mp3" gives ".mp3" and shows only audio; "song.MP3" or
        // "doc.pdf" hide both icons.
        if(!Objects.equals(extension, "-1")) {
            if(Objects.equals(extension, ".mp4")) ivVideo.setVisibility(View.VISIBLE);
            else ivVideo.setVisibility(View.GONE);
            if(Objects.equals(extension, ".mp3")) ivAudio.setVisibility(View.VISIBLE);
            else ivAudio.setVisibility(View.GONE);
        }else {
            ivAudio.setVisibility(View.GONE);
            ivVideo.setVisibility(View.GONE);
        }

        // When logged in, it closes the sheet and opens the profile for user_id. When logged out,
        // it leaves the sheet open and shows the login dialog over it.
        btProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user_is_logged_in) {
                    bsDialog.dismiss();
                    Log.d("MyCustomBottomSheet","showNiceGuyIntroduction (btProfile clicked) user_id : " + user_id);
                    ProfileShowDialogFragment psDFrag = new ProfileShowDialogFragment();
                    psDFrag.show(activity.getSupportFragmentManager(), "ProfileShowDF");
                    Bundle bundle = new Bundle();
                    // The long id is converted to text by concatenation, so 42 becomes "42" under
                    // the key "user_id".
                    bundle.putString("user_id", "" + user_id);
                    psDFrag.setArguments(bundle);

                }else {
                    LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
                    loginDialogFragment.show(activity.getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        // Unlike the profile button, this closes the sheet before checking login, so a logged-out
        // user sees only the login dialog afterwards.
        btContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsDialog.dismiss();
                if(user_is_logged_in) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + contact_mobile));
                    activity.startActivity(intent);
                }else {
                    LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
                    loginDialogFragment.show(activity.getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        // Only reachable when the ".mp3" check made the icon visible. When logged in, it builds
        // the media URL from a fixed base, the folder from convertFileNameToUrl and the file name,
        // then opens the player over the still-open sheet under the key "mediaUrl".
        ivAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(user_is_logged_in) {
                    final String mediaUrl = "https://app.example/presents/" + MyConvertors.convertFileNameToUrl(present_file) + "/" + present_file;
                    Bundle bundle = new Bundle();
                    PlayerViewDialogFragment playerViewDFrag = new PlayerViewDialogFragment();
                    playerViewDFrag.show(activity.getSupportFragmentManager(), "PlayerViewDF");
                    bundle.putString("mediaUrl", mediaUrl);
                    playerViewDFrag.setArguments(bundle);

                }else {
                    LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
                    loginDialogFragment.show(activity.getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        // Same steps as the audio icon, reached only for ".mp4" files. Both icons use the same
        // player fragment and URL pattern, so the player gets just the media URL.
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(user_is_logged_in) {
                    final String mediaUrl = "https://app.example/presents/" + MyConvertors.convertFileNameToUrl(present_file) + "/" + present_file;
                    Bundle bundle = new Bundle();
                    PlayerViewDialogFragment playerViewDFrag = new PlayerViewDialogFragment();
                    playerViewDFrag.show(activity.getSupportFragmentManager(), "PlayerViewDF");
                    bundle.putString("mediaUrl", mediaUrl);
                    playerViewDFrag.setArguments(bundle);

                }else {
                    LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
                    loginDialogFragment.show(activity.getSupportFragmentManager(), "requestCodeDF");
                }
            }
        });

        // The sheet appears only after the image request has started and all listeners are
        // attached, so a quick tap already finds its handler.
        bsDialog.show();

    }
}
