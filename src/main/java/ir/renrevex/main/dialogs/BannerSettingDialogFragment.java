/*
 * Shows a full-screen dialog that edits one banner's title, five colors, border width and image,
 * and then posts the result to the server. onCreate builds the network service and stores the
 * banner JSON taken from the arguments. onCreateView wires every control in setupViews and then
 * fills the controls from the parsed banner in initCurrentBanner. Each color is held twice: as an
 * ARGB int that the preview and the pickers use, and as a hex string that is sent. Submitting
 * copies the ints into the strings and sends them with the bitmap field, which holds whatever
 * image is current. The Volley callback closes the dialog and reports "ok" on success, or shows
 * the submit button again on failure.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.adapter.image.impl.CoilAdapter;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.BannerSetting;
import ir.renrevex.main.parsers.BannerSettingParser;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All state lives in instance fields that the anonymous listeners share. The arguments bundle must
 * hold the key banner_setting_str. The Returning passed to the second constructor, if there is
 * one, is told "ok" after a successful update.
 */
public class BannerSettingDialogFragment extends DialogFragment {

    private final String TAG = "BannerSettingDF";
    ImageView ivBannerSettingBack, ivBannerSettingCurrentImage, ivBannerSettingNewTitleClear;
    MaterialCardView cvBannerSettingCurrentBanner;
    Button btBannerSettingDefault, btBannerSettingSubmit, btBannerSettingChooseImage, btBannerSettingDeleteImage;
    TextView tvBannerSettingCurrentTitle;
    EditText tvBannerSettingNewTitle, etBannerSettingBackColor, etBannerSettingTitleColor, etBannerSettingBorderColor, etBannerSettingButtonColor, etBannerSettingButtonIconColor;
    View vBannerSettingSelectBackColor, vBannerSettingSelectTitleColor, vBannerSettingSelectBorderColor, vBannerSettingSelectButtonColor, vBannerSettingSelectButtonIconColor;
    LinearLayoutCompat llBannerSettingSelectBackColor, llBannerSettingSelectTitleColor, llBannerSettingSelectBorderColor, llBannerSettingSelectButtonColor, llBannerSettingSelectButtonIconColor, llBannerSettingImageButtons;
    FloatingActionButton fabBannerSettingShowSubjects, fabBannerSettingBackColor, fabBannerSettingTitleColor, fabBannerSettingBorderColor, fabBannerSettingButtonColor, fabBannerSettingButtonIconColor;
    SwitchMaterial swBannerSettingShowGif;
    /**
     * Hex strings without the leading '#', first as parsed from the server and later as sent.
     * convertIntColorToHexColor overwrites them from the int fields, so an opaque color such as
     * 0xFF336699 is sent as the eight lowercase digits "ff336699".
     */
    String selectedBackColorHex, selectedButtonColorHex, selectedBorderColorHex, selectedButtonIconColorHex, selectedTitleColorHex;
    /**
     * Colors as ARGB ints; -1 is only a starting value that initCurrentBanner overwrites from the
     * received hex strings that are not empty.
     */
    int selectedTitleColor = -1, selectedBackColor = -1, selectedBorderColor = -1, selectedButtonColor = -1, selectedButtonIconColor = -1;
    /**
     * Border width in pixels, passed straight to the card and the seek bar and sent as text. User
     * changes are limited to the seek bar range of 0 to 10.
     */
    int selectedBorderWidth = -1;
    SeekBar sbBannerSettingSelectBorderWidth;
    Context mContext;
    Resources res;
    /**
     * The two receivedBanner ids are copied from the first parsed banner.
     */
    long blogId, receivedBanner_blogId, receivedBanner_blogUserId;
    /**
     * newTitle follows the title edit text through its TextWatcher and is sent as the title
     * parameter. receivedBanner_image is the image name from the server, where "-1" means the
     * banner has no image.
     */
    String bannerSettingStr, newTitle, receivedBanner_image;
    /**
     * imagePath and imageUrl are rebuilt before every load. show_gif holds "yes" or "no" and is
     * sent exactly as stored.
     */
    String imagePath, imageUrl, show_gif;
    VolleyService mVolleyService;
    /**
     * The image that updateBanner sends. It is set by a server load or by a pick (compressed), and
     * set to null by the delete button, in which case null is passed on to the request.
     */
    private Bitmap bitmap = null;
    /**
     * The picked image before compression, kept so that turning the GIF switch off can show it
     * again without a server load.
     */
    private Bitmap image_bitmap = null;
    /**
     * String form of the picked content Uri; it stays "-1" until an image has been picked.
     */
    String bitmapPathString = "-1";
    SharedPreferences pref;
    /**
     * Parsed banner list. Only index 0 is read, so an empty list makes initCurrentBanner throw.
     */
    ArrayList<BannerSetting> bannerSetting;
    /**
     * Built in initVolleyCallback and handed to VolleyService in onCreate, so it must exist before
     * the service is created.
     */
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * Optional listener. It is null when the no-argument constructor is used, and then a
     * successful update only dismisses the dialog.
     */
    Returning returning;


    /**
     * The fragment manager uses this constructor when it recreates the dialog, so returning stays
     * null in that case.
     */
    public BannerSettingDialogFragment() {
    }

    public BannerSettingDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * Returns the full-screen style resource so that the dialog fills the window.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }


    /**
     * Order matters: the callback has to be built before VolleyService receives it. getArguments()
     * returns null when the caller set no arguments, and the getString call then throws, so the
     * caller must always pass a bundle.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // Only the JSON text is stored here. Parsing waits for initCurrentBanner, because the
        // parsed values go into views that do not exist yet.
        bannerSettingStr = getArguments().getString("banner_setting_str");
        Log.d(TAG, "onCreate :  blogId : " + blogId);
    }

    /**
     * Inflates the layout without attaching it to the container. It stores the context and
     * resources that the listeners use later, then wires the views before filling them.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_banner_setting, container, false);
        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);


        // setupViews must run first. initCurrentBanner writes into the views found here, and its
        // setProgress and setChecked calls reach the listeners attached here whenever they change
        // a value.
        setupViews(view);
        initCurrentBanner();

        return view;
    }

    /**
     * Finds every view by id and attaches all listeners. Each color row follows one pattern: its
     * fab applies the typed hex text, and tapping its swatch opens a picker. Both routes update
     * the int field, the swatch and the matching part of the preview.
     */
    private void setupViews(View view) {
        Log.i(TAG, "setupViews()");
        ivBannerSettingBack = view.findViewById(R.id.iv_banner_setting_back);
        btBannerSettingDefault = view.findViewById(R.id.bt_banner_setting_default);
        btBannerSettingChooseImage = view.findViewById(R.id.bt_banner_setting_choose_image);
        btBannerSettingDeleteImage = view.findViewById(R.id.bt_banner_setting_delete_image);
        swBannerSettingShowGif = view.findViewById(R.id.sw_banner_setting_show_gif);
        llBannerSettingImageButtons = view.findViewById(R.id.ll_banner_setting_image_buttons);
        cvBannerSettingCurrentBanner = view.findViewById(R.id.cv_banner_setting_current_banner);
        ivBannerSettingCurrentImage = view.findViewById(R.id.iv_banner_setting_current_image);
        tvBannerSettingCurrentTitle = view.findViewById(R.id.tv_banner_setting_current_title);
        tvBannerSettingNewTitle = view.findViewById(R.id.tv_banner_setting_new_title);
        ivBannerSettingNewTitleClear = view.findViewById(R.id.iv_banner_setting_new_title_clear);
        etBannerSettingBackColor = view.findViewById(R.id.et_banner_setting_back_color);
        etBannerSettingTitleColor = view.findViewById(R.id.et_banner_setting_title_color);
        etBannerSettingBorderColor = view.findViewById(R.id.et_banner_setting_border_color);
        etBannerSettingButtonColor = view.findViewById(R.id.et_banner_setting_button_color);
        etBannerSettingButtonIconColor = view.findViewById(R.id.et_banner_setting_button_icon_color);
        fabBannerSettingShowSubjects = view.findViewById(R.id.fab_banner_setting_show_subjects);
        fabBannerSettingBackColor = view.findViewById(R.id.fab_banner_setting_back_color);
        fabBannerSettingTitleColor = view.findViewById(R.id.fab_banner_setting_title_color);
        fabBannerSettingBorderColor = view.findViewById(R.id.fab_banner_setting_border_color);
        fabBannerSettingButtonColor = view.findViewById(R.id.fab_banner_setting_button_color);
        fabBannerSettingButtonIconColor = view.findViewById(R.id.fab_banner_setting_button_icon_color);
        llBannerSettingSelectBackColor = view.findViewById(R.id.ll_banner_setting_back_color);
        vBannerSettingSelectBackColor = view.findViewById(R.id.v_banner_setting_select_back_color);
        llBannerSettingSelectTitleColor = view.findViewById(R.id.ll_banner_setting_title_color);
        vBannerSettingSelectTitleColor = view.findViewById(R.id.v_banner_setting_select_title_color);
        llBannerSettingSelectBorderColor = view.findViewById(R.id.ll_banner_setting_border_color);
        vBannerSettingSelectBorderColor = view.findViewById(R.id.v_banner_setting_select_border_color);
        llBannerSettingSelectButtonColor = view.findViewById(R.id.ll_banner_setting_button_color);
        vBannerSettingSelectButtonColor = view.findViewById(R.id.v_banner_setting_select_button_color);
        llBannerSettingSelectButtonIconColor = view.findViewById(R.id.ll_banner_setting_button_icon_color);
        vBannerSettingSelectButtonIconColor = view.findViewById(R.id.v_banner_setting_select_button_icon_color);
        sbBannerSettingSelectBorderWidth = view.findViewById(R.id.sb_banner_setting_select_border_width);
        btBannerSettingSubmit = view.findViewById(R.id.bt_banner_setting_submit);


        // Hides the submit button so that it cannot be tapped again until notifyError shows it.
        // The hex strings must be refreshed from the int colors before updateBanner reads them.
        btBannerSettingSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btBannerSettingSubmit.setVisibility(View.GONE);

                convertIntColorToHexColor();
                updateBanner();
            }
        });


        ivBannerSettingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Turning the switch on shows the shared GIF in place of the banner image and hides the
        // choose and delete buttons. The bitmap field is left as it is, so an image already loaded
        // is still sent, together with show_gif set to "yes".
        swBannerSettingShowGif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llBannerSettingImageButtons.setVisibility(View.GONE);
                    ivBannerSettingCurrentImage.setVisibility(View.VISIBLE);
                    show_gif = "yes";
                    imagePath = "LT/BANNER";
                    // The GIF comes from a fixed path on the server, not from this banner's own
                    // image name.
                    imageUrl = "https://banner-service.example/photos/" + imagePath + "/banner_gif.gif";
                    Glide.with(mContext).asGif().load(imageUrl).into(ivBannerSettingCurrentImage);
                } else {
                    llBannerSettingImageButtons.setVisibility(View.VISIBLE);
                    show_gif = "no";
                    // Turning the switch off uses the choose button's visibility as the marker for
                    // an image: when the button is hidden, an image was received or picked. When
                    // it is visible, the preview stays hidden.
                    if (btBannerSettingChooseImage.getVisibility() != View.VISIBLE) {
                        ivBannerSettingCurrentImage.setVisibility(View.VISIBLE);
                        // image_bitmap is set only by a successful pick, so null here means the
                        // image came from the server and is loaded again by its name.
                        if (image_bitmap != null) {
                            ivBannerSettingCurrentImage.setImageBitmap(image_bitmap);
                        } else {
                            imagePath = "LT/BANNER";
                            imageUrl = "https://banner-service.example/photos/" + imagePath + "/" + receivedBanner_image;
                            // The server image is decoded at its original size and also stored
                            // in bitmap, so submitting afterwards sends this copy.
                            Glide.with(mContext).asBitmap().load(imageUrl)
                                    .override(Target.SIZE_ORIGINAL).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            ivBannerSettingCurrentImage.setVisibility(View.VISIBLE);
                                            ivBannerSettingCurrentImage.setImageBitmap(resource);
                                            bitmap = resource;
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                        }
                                    });
                        }
                    } else {
                        ivBannerSettingCurrentImage.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Applies the typed back color. The click does nothing when the text with '#' added fails
        // the pattern check.
        fabBannerSettingBackColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hexColor = etBannerSettingBackColor.getText().toString();
                hexColor = "#" + hexColor;
                // The pattern accepts only lowercase digits, in lengths of 3, 6 or 8. Typing
                // "36F", or "#336699" with the sign included (which becomes "##336699"), is
                // ignored without any message.
                if (isValidHexCode(hexColor)) {
                    // parseHexColor expands three digits and gives six digits an ff alpha, so
                    // "336699" gives 0xFF336699, which is -13408615 as an int.
                    long color = parseHexColor(etBannerSettingBackColor.getText().toString());
                    Log.d(TAG, "hexColor: " + color);

                    // parseHexColor already returns an int, so widening it to long and casting it
                    // back leaves the value unchanged.
                    selectedBackColor = (int) color;
                    vBannerSettingSelectBackColor.setBackgroundColor(selectedBackColor);
                    // The card preview is recolored at once, so the result can be seen before
                    // submitting.
                    cvBannerSettingCurrentBanner.setBackgroundColor(selectedBackColor);
                }
            }
        });

        // Opens a flower-wheel picker that starts at the current back color. The live selection
        // listener only logs, and only the confirm button stores a color, so leaving keeps the old
        // value.
        vBannerSettingSelectBackColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialogBuilder
                        .with(mContext)
                        .setTitle(res.getString(R.string.choose))
                        .initialColor(selectedBackColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                Log.d(TAG, "onColorSelected selectedBackColor: " + Integer.toHexString(selectedColor));
                            }
                        })
                        .setPositiveButton(res.getString(R.string.confirm), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                Log.d(TAG, "on positive clicked  selectedBackColor: " + Integer.toHexString(selectedColor));
                                selectedBackColor = selectedColor;
                                vBannerSettingSelectBackColor.setBackgroundColor(selectedBackColor);
                                cvBannerSettingCurrentBanner.setBackgroundColor(selectedBackColor);
                                // Writing the hex back keeps the text field in step with the int.
                                // An opaque pick such as 0xFF336699 shows as "ff336699", which the
                                // fab check accepts as eight lowercase digits.
                                etBannerSettingBackColor.setText(Integer.toHexString(selectedBackColor));
                            }
                        })
                        .setNegativeButton(res.getString(R.string.leave), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });

        // Works like the back color fab, but the parsed int sets the text color of the preview
        // title.
        fabBannerSettingTitleColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hexColor = etBannerSettingTitleColor.getText().toString();
                hexColor = "#" + hexColor;
                if (isValidHexCode(hexColor)) {
                    long color = parseHexColor(etBannerSettingTitleColor.getText().toString());
                    Log.d(TAG, "hexColor: " + color);

                    selectedTitleColor = (int) color;
                    vBannerSettingSelectTitleColor.setBackgroundColor(selectedTitleColor);
                    tvBannerSettingCurrentTitle.setTextColor(selectedTitleColor);
                }
            }
        });

        // Title color picker. Confirm updates the int, the swatch, the preview text and the text
        // field; leave changes nothing.
        vBannerSettingSelectTitleColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialogBuilder
                        .with(mContext)
                        .setTitle(res.getString(R.string.choose))
                        .initialColor(selectedTitleColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                Log.d(TAG, "onColorSelected: 0x " + Integer.toHexString(selectedColor));
                            }
                        })
                        .setPositiveButton(res.getString(R.string.confirm), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                Log.d(TAG, "ok clicked. selectedColor: " + Integer.toHexString(selectedColor));
                                selectedTitleColor = selectedColor;
                                vBannerSettingSelectTitleColor.setBackgroundColor(selectedTitleColor);
                                tvBannerSettingCurrentTitle.setTextColor(selectedTitleColor);
                                etBannerSettingTitleColor.setText(Integer.toHexString(selectedTitleColor));
                            }
                        })
                        .setNegativeButton(res.getString(R.string.leave), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });

        // Works like the back color fab, but the parsed int becomes the card's stroke color.
        fabBannerSettingBorderColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hexColor = etBannerSettingBorderColor.getText().toString();
                hexColor = "#" + hexColor;
                if (isValidHexCode(hexColor)) {
                    long color = parseHexColor(etBannerSettingBorderColor.getText().toString());
                    Log.d(TAG, "hexColor: " + color);

                    selectedBorderColor = (int) color;
                    vBannerSettingSelectBorderColor.setBackgroundColor(selectedBorderColor);
                    cvBannerSettingCurrentBanner.setStrokeColor(selectedBorderColor);
                }
            }
        });

        // Border color picker. It starts at the current border int, and only confirm stores the
        // choice.
        vBannerSettingSelectBorderColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialogBuilder
                        .with(mContext)
                        .setTitle(res.getString(R.string.choose))
                        .initialColor(selectedBorderColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                Log.d(TAG, "onColorSelected: 0x " + Integer.toHexString(selectedColor));
                            }
                        })
                        .setPositiveButton(res.getString(R.string.confirm), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                Log.d(TAG, "ok clicked. selectedColor: " + Integer.toHexString(selectedColor));
                                selectedBorderColor = selectedColor;
                                vBannerSettingSelectBorderColor.setBackgroundColor(selectedBorderColor);
                                cvBannerSettingCurrentBanner.setStrokeColor(selectedBorderColor);
                                etBannerSettingBorderColor.setText(Integer.toHexString(selectedBorderColor));
                            }
                        })
                        .setNegativeButton(res.getString(R.string.leave), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });

        // Works like the back color fab, but the parsed int tints the background of the preview
        // floating button.
        fabBannerSettingButtonColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hexColor = etBannerSettingButtonColor.getText().toString();
                hexColor = "#" + hexColor;
                if (isValidHexCode(hexColor)) {
                    long color = parseHexColor(etBannerSettingButtonColor.getText().toString());
                    Log.d(TAG, "hexColor: " + color);

                    selectedButtonColor = (int) color;
                    vBannerSettingSelectButtonColor.setBackgroundColor(selectedButtonColor);
                    fabBannerSettingShowSubjects.setBackgroundTintList(ColorStateList.valueOf(selectedButtonColor));
                }
            }
        });

        // Button color picker. Confirm retints the preview button's background and writes the hex
        // into the text field.
        vBannerSettingSelectButtonColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialogBuilder
                        .with(mContext)
                        .setTitle(res.getString(R.string.choose))
                        .initialColor(selectedButtonColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                Log.d(TAG, "onColorSelected: 0x " + Integer.toHexString(selectedColor));
                            }
                        })
                        .setPositiveButton(res.getString(R.string.confirm), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                Log.d(TAG, "ok clicked. selectedColor: " + Integer.toHexString(selectedColor));
                                selectedButtonColor = selectedColor;
                                vBannerSettingSelectButtonColor.setBackgroundColor(selectedButtonColor);
                                fabBannerSettingShowSubjects.setBackgroundTintList(ColorStateList.valueOf(selectedButtonColor));
                                etBannerSettingButtonColor.setText(Integer.toHexString(selectedButtonColor));
                            }
                        })
                        .setNegativeButton(res.getString(R.string.leave), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });

        // Works like the back color fab, but the parsed int tints the icon of the preview floating
        // button through its image tint.
        fabBannerSettingButtonIconColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hexColor = etBannerSettingButtonIconColor.getText().toString();
                hexColor = "#" + hexColor;
                if (isValidHexCode(hexColor)) {
                    long color = parseHexColor(etBannerSettingButtonIconColor.getText().toString());
                    Log.d(TAG, "hexColor: " + color);

                    selectedButtonIconColor = (int) color;
                    vBannerSettingSelectButtonIconColor.setBackgroundColor(selectedButtonIconColor);
                    fabBannerSettingShowSubjects.setImageTintList(ColorStateList.valueOf(selectedButtonIconColor));
                }
            }
        });

        // Button icon color picker. Confirm retints the preview button's icon; leave keeps the
        // previous tint.
        vBannerSettingSelectButtonIconColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialogBuilder
                        .with(mContext)
                        .setTitle(res.getString(R.string.choose))
                        .initialColor(selectedButtonIconColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                Log.d(TAG, "onColorSelected: 0x " + Integer.toHexString(selectedColor));
                            }
                        })
                        .setPositiveButton(res.getString(R.string.confirm), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                Log.d(TAG, "ok clicked. selectedColor: " + Integer.toHexString(selectedColor));
                                selectedButtonIconColor = selectedColor;
                                vBannerSettingSelectButtonIconColor.setBackgroundColor(selectedButtonIconColor);
                                fabBannerSettingShowSubjects.setImageTintList(ColorStateList.valueOf(selectedButtonIconColor));
                                etBannerSettingButtonIconColor.setText(Integer.toHexString(selectedButtonIconColor));
                            }
                        })
                        .setNegativeButton(res.getString(R.string.leave), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });

        // Empties the edit text and newTitle. The TextWatcher also runs on the clear and empties
        // the preview title, so an empty title is what gets sent.
        ivBannerSettingNewTitleClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvBannerSettingNewTitle.getText().clear();
                tvBannerSettingNewTitle.setText("");
                newTitle = "";
            }
        });

        // Copies every edit into the preview title and then reads newTitle back from the preview.
        // Whatever is shown is what gets sent, including an empty string.
        tvBannerSettingNewTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvBannerSettingCurrentTitle.setText(s);
                newTitle = tvBannerSettingCurrentTitle.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // setMin exists only from API 26. On older versions the minimum is already 0, so the range
        // is 0 to 10 either way.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sbBannerSettingSelectBorderWidth.setMin(0);
        }
        sbBannerSettingSelectBorderWidth.setMax(10);

        // Dragging updates the preview stroke and the value that will be sent. A setProgress call
        // from code that changes the value also reaches this listener.
        sbBannerSettingSelectBorderWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(@NonNull SeekBar seekBar, int progress, boolean fromUser) {
                // The progress is used directly as a stroke width in pixels, so the top of the
                // range draws a 10 px border.
                cvBannerSettingCurrentBanner.setStrokeWidth(progress);
                selectedBorderWidth = progress;
            }

            @Override
            public void onStartTrackingTouch(@NonNull SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(@NonNull SeekBar seekBar) {

            }
        });

        btBannerSettingChooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting image picker
                changeBannerImage();
            }
        });

        // Removing the image sets bitmap to null, so updateBanner passes null as the image.
        // image_bitmap keeps the old pick, but it is not read while the choose button is visible.
        btBannerSettingDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmap = null;
                btBannerSettingChooseImage.setVisibility(View.VISIBLE);
                btBannerSettingDeleteImage.setVisibility(View.GONE);
                ivBannerSettingCurrentImage.setVisibility(View.GONE);
            }
        });

        // Resets the colors and the border width. The title, the image and the GIF setting stay
        // untouched.
        btBannerSettingDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefaultSettings();
            }
        });
    }

    /**
     * Each default goes to the int field, the swatch, the preview and the text field, the same way
     * a confirmed picker choice does. The text fields receive Integer.toHexString output, so
     * opaque white appears as "ffffffff".
     */
    private void setDefaultSettings() {
        selectedTitleColor = res.getColor(R.color.white);
        vBannerSettingSelectTitleColor.setBackgroundColor(selectedTitleColor);
        tvBannerSettingCurrentTitle.setTextColor(selectedTitleColor);
        etBannerSettingTitleColor.setText(Integer.toHexString(selectedTitleColor));

        selectedBackColor = res.getColor(R.color.app_first_color);
        vBannerSettingSelectBackColor.setBackgroundColor(selectedBackColor);
        cvBannerSettingCurrentBanner.setBackgroundColor(selectedBackColor);
        etBannerSettingBackColor.setText(Integer.toHexString(selectedBackColor));

        selectedBorderColor = res.getColor(R.color.app_first_color);
        vBannerSettingSelectBorderColor.setBackgroundColor(selectedBorderColor);
        cvBannerSettingCurrentBanner.setStrokeColor(selectedBorderColor);
        etBannerSettingBorderColor.setText(Integer.toHexString(selectedBorderColor));


        // When the seek bar was not already at 0, setProgress(0) also runs its listener, which
        // writes the same 0 to the card and the field again.
        selectedBorderWidth = 0;
        cvBannerSettingCurrentBanner.setStrokeWidth(selectedBorderWidth);
        sbBannerSettingSelectBorderWidth.setProgress(selectedBorderWidth);


        selectedButtonColor = res.getColor(R.color.white);
        vBannerSettingSelectButtonColor.setBackgroundColor(selectedButtonColor);
        fabBannerSettingShowSubjects.setBackgroundTintList(ColorStateList.valueOf(selectedButtonColor));
        etBannerSettingButtonColor.setText(Integer.toHexString(selectedButtonColor));


        selectedButtonIconColor = res.getColor(R.color.app_first_color);
        vBannerSettingSelectButtonIconColor.setBackgroundColor(selectedButtonIconColor);
        fabBannerSettingShowSubjects.setImageTintList(ColorStateList.valueOf(selectedButtonIconColor));
        etBannerSettingButtonIconColor.setText(Integer.toHexString(selectedButtonIconColor));
    }

    /**
     * Checks a string that already carries '#' against 3, 6 or 8 lowercase hex digits. The whole
     * string must match, so "#abc" passes while "#abcd" and "#ABC" fail. The pattern is compiled
     * again on every call.
     */
    private boolean isValidHexCode(String hexColor) {
        String regex = "#([0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(hexColor);
        boolean isColor = m.matches();
        Log.d(TAG, "isValidHexaCode  " + hexColor + "  isColor : " + isColor);
        return isColor;
    }

    /**
     * Expects the text without '#'. Three digits are doubled to six, so "f0a" becomes "ff00aa".
     * Color.parseColor reads six digits as opaque and eight as AARRGGBB, and it throws
     * IllegalArgumentException on anything else, which is why the callers run isValidHexCode
     * first.
     */
    private int parseHexColor(String hex) {
        if (hex.length() == 3) {
            hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
        }
        return Color.parseColor("#" + hex);
    }

    /**
     * Copies the first parsed banner into the fields, turns the hex colors into ints, then fills
     * the preview, the swatches, the text fields, the seek bar and the image area. An empty hex
     * string leaves that color's widgets at their layout defaults and its int at -1. Any other
     * string must be a form that Color.parseColor accepts once '#' is added, or this method
     * throws.
     */
    private void initCurrentBanner() {
        bannerSetting = new BannerSettingParser().parseJson(bannerSettingStr);

        receivedBanner_blogId = bannerSetting.get(0).getBlog_id();
        receivedBanner_blogUserId = bannerSetting.get(0).getBlog_user_id();
        newTitle = bannerSetting.get(0).getTitle();
        selectedTitleColorHex = bannerSetting.get(0).getTitle_color();
        selectedBackColorHex = bannerSetting.get(0).getBack_color();
        selectedBorderColorHex = bannerSetting.get(0).getBorder_color();
        selectedBorderWidth = bannerSetting.get(0).getBorder_width();
        selectedButtonColorHex = bannerSetting.get(0).getButton_color();
        selectedButtonIconColorHex = bannerSetting.get(0).getButton_icon_color();
        receivedBanner_image = bannerSetting.get(0).getImage();
        // show_gif keeps the server value until the switch listener replaces it with "yes" or
        // "no".
        show_gif = bannerSetting.get(0).getShow_gif();

        // Must run before any picker can open, because the pickers start from the int fields.
        convertHexColorToIntColor();

        // gone or visible change_image and delete_image
        if (Objects.equals(receivedBanner_image, "-1")) {
            btBannerSettingChooseImage.setVisibility(View.VISIBLE);
            btBannerSettingDeleteImage.setVisibility(View.GONE);
        } else {
            btBannerSettingChooseImage.setVisibility(View.GONE);
            btBannerSettingDeleteImage.setVisibility(View.VISIBLE);
        }

        // Objects.equals accepts null, so a "-1", empty or null title all end up empty. setText on
        // the edit text runs the TextWatcher, which copies the shown text into newTitle, so a "-1"
        // title becomes "" here.
        if (!Objects.equals(newTitle, "-1") && !Objects.equals(newTitle, "") && newTitle != null) {
            tvBannerSettingCurrentTitle.setText(newTitle);
            tvBannerSettingNewTitle.setText(newTitle);
        } else {
            tvBannerSettingCurrentTitle.setText("");
            tvBannerSettingNewTitle.setText("");
        }

        // Each color block sets the matching preview part, the swatch and the text field. The text
        // field shows the string as received, without '#'.
        if (!Objects.equals(selectedTitleColorHex, "")) {
            tvBannerSettingCurrentTitle.setTextColor(Color.parseColor("#" + selectedTitleColorHex));
            vBannerSettingSelectTitleColor.setBackgroundColor(Color.parseColor("#" + selectedTitleColorHex));
            etBannerSettingTitleColor.setText(selectedTitleColorHex);
        }

        if (!Objects.equals(selectedBackColorHex, "")) {
            cvBannerSettingCurrentBanner.setBackgroundColor(Color.parseColor("#" + selectedBackColorHex));
            vBannerSettingSelectBackColor.setBackgroundColor(Color.parseColor("#" + selectedBackColorHex));
            etBannerSettingBackColor.setText(selectedBackColorHex);
        }

        if (!Objects.equals(selectedBorderColorHex, "")) {
            vBannerSettingSelectBorderColor.setBackgroundColor(Color.parseColor("#" + selectedBorderColorHex));
            cvBannerSettingCurrentBanner.setStrokeColor(Color.parseColor("#" + selectedBorderColorHex));
            etBannerSettingBorderColor.setText(selectedBorderColorHex);
        }

        // The width goes to both the card and the seek bar. The seek bar clamps it to 0..10, and
        // when the value changes its listener stores the clamped value back. For example, a width
        // of 15 from the server leaves a stroke of 10 and sends "10".
        cvBannerSettingCurrentBanner.setStrokeWidth(selectedBorderWidth);
        sbBannerSettingSelectBorderWidth.setProgress(selectedBorderWidth);

        if (!Objects.equals(selectedButtonColorHex, "")) {
            vBannerSettingSelectButtonColor.setBackgroundColor(Color.parseColor("#" + selectedButtonColorHex));
            fabBannerSettingShowSubjects.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + selectedButtonColorHex)));
            etBannerSettingButtonColor.setText(selectedButtonColorHex);
        }

        if (!Objects.equals(selectedButtonIconColorHex, "")) {
            vBannerSettingSelectButtonIconColor.setBackgroundColor(Color.parseColor("#" + selectedButtonIconColorHex));
            fabBannerSettingShowSubjects.setImageTintList(ColorStateList.valueOf(Color.parseColor("#" + selectedButtonIconColorHex)));
            // Unlike the other colors, this field shows the parsed int in hex, so "336699" from
            // the server appears as "ff336699".
            etBannerSettingButtonIconColor.setText(Integer.toHexString(Color.parseColor("#" + selectedButtonIconColorHex)));
        }

        // show image
        if (Objects.equals(bannerSetting.get(0).getShow_gif(), "yes")) {
            // If this changes the switch state, the switch listener also runs and loads the same
            // GIF, so the load below repeats it.
            swBannerSettingShowGif.setChecked(true);
            llBannerSettingImageButtons.setVisibility(View.GONE);
            ivBannerSettingCurrentImage.setVisibility(View.VISIBLE);
            imagePath = "LT/BANNER";
            imageUrl = "https://banner-service.example/photos/" + imagePath + "/banner_gif.gif";
            Glide.with(mContext).asGif().load(imageUrl).into(ivBannerSettingCurrentImage);
        } else {
            // When the switch state does not change, its listener does not run, so the image area
            // is set up directly below.
            swBannerSettingShowGif.setChecked(false);
            llBannerSettingImageButtons.setVisibility(View.VISIBLE);
            // A real image name hides choose and shows delete, and the switch listener later reads
            // that as a sign that an image exists.
            if (!Objects.equals(receivedBanner_image, "-1")) {
                ivBannerSettingCurrentImage.setVisibility(View.VISIBLE);
                btBannerSettingDeleteImage.setVisibility(View.VISIBLE);
                btBannerSettingChooseImage.setVisibility(View.GONE);
                imagePath = "LT/BANNER";
                imageUrl = "https://banner-service.example/photos/" + imagePath + "/" + receivedBanner_image;
                // The loaded bitmap is kept in bitmap, so a submit without a new pick sends this
                // full-size copy.
                Glide.with(mContext).asBitmap().load(imageUrl)
                        .override(Target.SIZE_ORIGINAL).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                ivBannerSettingCurrentImage.setVisibility(View.VISIBLE);
                                ivBannerSettingCurrentImage.setImageBitmap(resource);
                                bitmap = resource;
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            } else {
                btBannerSettingDeleteImage.setVisibility(View.GONE);
                btBannerSettingChooseImage.setVisibility(View.VISIBLE);
                ivBannerSettingCurrentImage.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Converts each hex string that is not empty and leaves the int unchanged for an empty one. A
     * null string would become "#null" and make Color.parseColor throw, so the parser has to
     * supply strings.
     */
    private void convertHexColorToIntColor() {
        if (!Objects.equals(selectedTitleColorHex, "")) selectedTitleColor = Color.parseColor("#" + selectedTitleColorHex);
        if (!Objects.equals(selectedBackColorHex, "")) selectedBackColor = Color.parseColor("#" + selectedBackColorHex);
        if (!Objects.equals(selectedBorderColorHex, "")) selectedBorderColor = Color.parseColor("#" + selectedBorderColorHex);
        if (!Objects.equals(selectedButtonColorHex, "")) selectedButtonColor = Color.parseColor("#" + selectedButtonColorHex);
        if (!Objects.equals(selectedButtonIconColorHex, "")) selectedButtonIconColor = Color.parseColor("#" + selectedButtonIconColorHex);
    }

    /**
     * Overwrites every hex string from its int, including colors that were never set. A color
     * still at -1 is therefore sent as "ffffffff", and opaque colors always give eight digits that
     * start with "ff".
     */
    private void convertIntColorToHexColor() {
        selectedTitleColorHex = Integer.toHexString(selectedTitleColor);
        selectedBackColorHex = Integer.toHexString(selectedBackColor);
        selectedBorderColorHex = Integer.toHexString(selectedBorderColor);
        selectedButtonColorHex = Integer.toHexString(selectedButtonColor);
        selectedButtonIconColorHex = Integer.toHexString(selectedButtonIconColor);
    }

    /**
     * Sends the title, the five hex colors, the border width and show_gif as multipart form fields
     * along with the current bitmap. The request is tagged UPDATE_BANNER so that the callback can
     * recognize the reply. It then shows a progress indicator, which both callbacks hide. The
     * border width is sent as text, so 3 becomes "3".
     */
    private void updateBanner() {
        Log.d(TAG, "updateBanner  bitmap is null : " + (bitmap == null));

        Map<String, String> params = new HashMap<>();
        params.put("title", newTitle);
        params.put("title_color", selectedTitleColorHex);
        params.put("back_color", selectedBackColorHex);
        params.put("border_color", selectedBorderColorHex);
        params.put("border_width", "" + selectedBorderWidth);
        params.put("button_color", selectedButtonColorHex);
        params.put("button_icon_color", selectedButtonIconColorHex);
        params.put("show_gif", show_gif);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://banner-service.example/api/banner_settings/update_setting", bitmap, params, "UPDATE_BANNER");
        new MyErrorController(mContext).showProgressbar();
    }

    /**
     * Opens the album picker for exactly one image, with the camera allowed; the result arrives in
     * onActivityResult under FishBun.FISHBUN_REQUEST_CODE.
     */
    public void changeBannerImage() {
        // With a maximum of one image, setReachLimitAutomaticClose closes the picker as soon as
        // one image is chosen. The literal strings are the titles and messages shown inside the
        // picker.
        FishBun.with(this)
                .setImageAdapter(new CoilAdapter())
                .setIsUseDetailView(true)
                .setMaxCount(1)
                .setMinCount(1)
                .setPickerSpanCount(3)
                .setActionBarColor(res.getColor(R.color.app_first_color), res.getColor(R.color.app_first_color), false)
                .setActionBarTitleColor(res.getColor(R.color.white))
                .setAlbumSpanCount(2, 4)
                .setButtonInAlbumActivity(true)
                .setCamera(true)
                .setReachLimitAutomaticClose(true)
                .setAllViewTitle("انتخاب کنید")
                .setActionBarTitle("انتخاب کنید")
                .textOnImagesSelectionLimitReached("حداکثر تعداد مجاز!")
                .textOnNothingSelected("چیزی انتخاب نکردید.")
                .setSelectCircleStrokeColor(Color.CYAN)
                .isStartInAllView(true)
                .setIsUseAllDoneButton(false)
                .startAlbum();
    }

    /**
     * Acts only on the picker's request code; any other code falls through the switch and is
     * ignored. It accepts the first returned Uri only when its MIME type and its file extension
     * agree on jpg, png or bmp. It then decodes the image, keeps the full bitmap in image_bitmap,
     * and keeps a compressed copy in bitmap for the preview and the upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // album picker result
            case FishBun.FISHBUN_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picker returns its Uris under the intent_path extra. With a maximum
                    // count of one, only index 0 is used.
                    ArrayList<Uri> path = data.getParcelableArrayListExtra("intent_path");
                    // check image type
                    assert path != null;
                    bitmapPathString = String.valueOf(path.get(0));
                    Uri uri = Uri.parse(bitmapPathString);
                    String fileName = MyFileUtils.getFileName(mContext, uri);
                    assert fileName != null;
                    // The extension keeps its dot and its case, so "photo.JPG" gives ".JPG", which
                    // does not equal ".jpg" and is rejected. A name without a dot gives an empty
                    // extension and is rejected as well.
                    String ext = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                    String mimeType = MyFileUtils.getMimeType(mContext, uri);

                    boolean validImage = false;
                    // Both checks must agree. A ".jpeg" name, or a type such as image/webp, shows
                    // the warning sheet instead.
                    if (Objects.equals(mimeType, "image/jpeg") && Objects.equals(ext, ".jpg")) {
                        validImage = true;
                    } else if (Objects.equals(mimeType, "image/png") && Objects.equals(ext, ".png")) {
                        validImage = true;
                    } else if (Objects.equals(mimeType, "image/bmp") && Objects.equals(ext, ".bmp")) {
                        validImage = true;
                    }

                    if (!validImage) {
                        // The warning sheet's callback does nothing, so the current image, bitmap
                        // and preview stay as they were.
                        MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_image_type), res.getString(R.string.ok), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
                    } else {
                        try {
                            // Decodes the whole image in memory. When BitmapFactory returns null,
                            // the method returns quietly without changing the preview or either
                            // bitmap field.
                            final InputStream imageStream = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
                            final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                            if (selectedImage == null) {
                                return;
                            }
                            // image_bitmap keeps the uncompressed pick, so it can be shown again
                            // when the GIF switch is turned off. bitmap is replaced below by the
                            // compressed copy.
                            image_bitmap = selectedImage;
                            bitmap = selectedImage;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        // The bitmap returned by MyImageUtils.compressBitmap, called with 300 and
                        // 100, is the one that is both shown and uploaded.
                        bitmap = MyImageUtils.compressBitmap(bitmap, 300, 100);

                        // Shows the image and swaps the choose button for the delete button, which
                        // marks an image as present for the GIF switch.
                        ivBannerSettingCurrentImage.setVisibility(View.VISIBLE);
                        btBannerSettingDeleteImage.setVisibility(View.VISIBLE);
                        btBannerSettingChooseImage.setVisibility(View.GONE);
                        ivBannerSettingCurrentImage.setImageBitmap(bitmap);
                    }
                }
        }
    }

    /**
     * Builds the listener that VolleyService reports to; it has to run before the service is
     * created in onCreate. Both the success and the error path hide the progress indicator first.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess UPDATE_BANNER: " + response);
                new MyErrorController(mContext).hideProgressbar();

                // Acts only on the UPDATE_BANNER tag: the caller is told "ok" and the dialog
                // closes. Replies with other tags only hide the progress indicator.
                switch (tag) {
                    case "UPDATE_BANNER":
                        Log.i(TAG, "notifySuccess UPDATE_BANNER");
                        if (returning != null) returning.return_value("ok");
                        dismiss();
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.d(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                // The submit button, hidden on click, appears again so the user can retry with the
                // values still in place.
                btBannerSettingSubmit.setVisibility(View.VISIBLE);
            }

            // Image responses are not used by this dialog, so this method is empty.
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };
    }
}
