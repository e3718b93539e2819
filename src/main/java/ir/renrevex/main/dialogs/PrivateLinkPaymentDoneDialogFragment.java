/*
 * Shows a full-screen dialog listing private links whose payment is done. Results are fetched page
 * by page from the server, filtered by the search box. When the stored role code is "11" or "81",
 * links of every payer are requested; otherwise only links paid by the stored user id are
 * requested. Every request, whether from the first load, the search icon, the Enter key, the clear
 * icon, the adapter callback or scrolling, goes through one of the two fetch methods. All replies
 * come back to one Volley callback. That callback uses the shared currentPage, dataListChanged and
 * currentSearchedText fields to decide whether to replace the list, append to it, empty it, or
 * close the dialog.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.PrivateLinkPaymentDoneAdapter;
import ir.renrevex.main.models.PrivateLink;
import ir.renrevex.main.parsers.PrivateLinkParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class PrivateLinkPaymentDoneDialogFragment extends DialogFragment {
    private final String TAG = "PLPaymentDoneDF";
    SharedPreferences pref;

    RecyclerView privateLinkPaymentDonesRecycler;
    PrivateLinkPaymentDoneAdapter privateLinkPaymentDoneAdapter;
    LinearLayoutManager privateLinkPaymentDonesLinearLayoutManager;
    EndlessMainListRecyclerViewScrollListener privateLinkPaymentDonesScrollListener;
    Parcelable privateLinkPaymentDoneRecyclerViewState;
    /**
     * Zero-based page index of the latest request; the server is sent this value plus one.
     */
    int currentPage;

    ImageView ivPrivateLinkPaymentDoneDialogBack, ivPrivateLinkPaymentDoneDialogSearch, ivPrivateLinkPaymentDoneDialogSearchClear;
    EditText etPrivateLinkPaymentDoneDialogSearch;

    long currentUserId;
    String currentUserRoleCode;

    /**
     * Rows parsed from the latest non-empty reply only, before they are merged into
     * allPrivateLinkPaymentDone.
     */
    ArrayList<PrivateLink> newPrivateLinkPaymentDone;
    /**
     * Accumulated rows across every page loaded so far; this is the list handed to the adapter.
     */
    ArrayList<PrivateLink> allPrivateLinkPaymentDone = new ArrayList<>();
    VolleyService mVolleyService;
    /**
     * Stays null until initVolleyCallback runs, and VolleyService receives whatever value it holds
     * at construction.
     */
    MainActivity.VolleyResult mResultCallback = null;


    /**
     * When true, the next non-empty reply clears the accumulated list instead of appending to it,
     * and the scroll position is not restored; it is set back to false only after a non-empty
     * reply.
     */
    boolean dataListChanged = false;
    String currentSearchedText = null;
    String from;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the dialog has to be created with an arguments
        // Bundle or this line throws a NullPointerException.
        from = getArguments().getString("from");
        initVolleyCallback();
        // initVolleyCallback must run before this line; otherwise the service would be built with
        // a null callback and replies would have nowhere to go.
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // Created once per fragment instance and reused by setupRecyclerView each time the view is
        // inflated.
        privateLinkPaymentDonesLinearLayoutManager = new LinearLayoutManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_fragment_private_link_payment_done, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Defaults of -1 and "-1" apply when no login data is stored; role "-1" matches neither
        // admin code, so the payer request is sent with payer_user_id -1.
        currentUserId = pref.getLong("user_id", -1);
        currentUserRoleCode = pref.getString("role_code", "-1");

        // When the adapter reports a new payment id, the list is reloaded from page 0 and replaced
        // rather than appended, so the new state shows from the top.
        privateLinkPaymentDoneAdapter = new PrivateLinkPaymentDoneAdapter(getContext(), new ArrayList<>(),
                newPrivateLinkPaymentId -> {
                    dataListChanged = true;
                    currentPage = 0;
                    if (Objects.equals(currentUserRoleCode, "11") || Objects.equals(currentUserRoleCode, "81")) {
                        getAllPrivateLinkPaymentDone(currentPage);
                    } else {
                        getMyPrivateLinkPaymentDone(currentPage);
                    }
                });

        privateLinkPaymentDonesRecycler = v.findViewById(R.id.rv_private_link_payment_done);

        ivPrivateLinkPaymentDoneDialogBack = v.findViewById(R.id.iv_private_link_payment_done_back);
        ivPrivateLinkPaymentDoneDialogSearch = v.findViewById(R.id.iv_private_link_payment_done_search);
        ivPrivateLinkPaymentDoneDialogSearchClear = v.findViewById(R.id.iv_private_link_payment_done_search_clear);
        etPrivateLinkPaymentDoneDialogSearch = v.findViewById(R.id.et_private_link_payment_done_search);


        ivPrivateLinkPaymentDoneDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivPrivateLinkPaymentDoneDialogSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new search always restarts at page 0 and replaces the list; the text itself is
                // read from the field inside the fetch method.
                dataListChanged = true;
                currentPage = 0;
                if (Objects.equals(currentUserRoleCode, "11") || Objects.equals(currentUserRoleCode, "81")) {
                    getAllPrivateLinkPaymentDone(currentPage);
                } else {
                    getMyPrivateLinkPaymentDone(currentPage);
                }
            }
        });

        etPrivateLinkPaymentDoneDialogSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter press sends one request rather than
                // two. Returning true consumes the key, so the EditText does no further handling
                // of it.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    dataListChanged = true;
                    currentPage = 0;
                    if (Objects.equals(currentUserRoleCode, "11") || Objects.equals(currentUserRoleCode, "81")) {
                        getAllPrivateLinkPaymentDone(currentPage);
                    } else {
                        getMyPrivateLinkPaymentDone(currentPage);
                    }
                    return true;
                }
                return false;
            }
        });

        etPrivateLinkPaymentDoneDialogSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty for the clear icon, because the length is
                // checked after trim.
                if (s.toString().trim().length() == 0) {
                    ivPrivateLinkPaymentDoneDialogSearchClear.setVisibility(View.GONE);
                } else {
                    ivPrivateLinkPaymentDoneDialogSearchClear.setVisibility(View.VISIBLE);
                }
                currentSearchedText = etPrivateLinkPaymentDoneDialogSearch.getText().toString();
                try {
                    currentSearchedText = URLEncoder.encode(currentSearchedText, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivPrivateLinkPaymentDoneDialogSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "ivClearText clicked");
                // Clearing the field fires onTextChanged, which hides the clear icon; the list is
                // then reloaded unfiltered from page 0.
                etPrivateLinkPaymentDoneDialogSearch.getText().clear();
                currentSearchedText = null;
                allPrivateLinkPaymentDone = new ArrayList<>();
                dataListChanged = true;
                currentPage = 0;
                if (Objects.equals(currentUserRoleCode, "11") || Objects.equals(currentUserRoleCode, "81")) {
                    getAllPrivateLinkPaymentDone(currentPage);
                } else {
                    getMyPrivateLinkPaymentDone(currentPage);
                }
            }
        });


        // The recycler and its scroll listener are set up before the first request, so later pages
        // can be loaded as soon as rows arrive.
        currentPage = 0;
        setupRecyclerView();
        if (Objects.equals(currentUserRoleCode, "11") || Objects.equals(currentUserRoleCode, "81")) {
            getAllPrivateLinkPaymentDone(currentPage);
        } else {
            getMyPrivateLinkPaymentDone(currentPage);
        }

        return v;
    }

    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        // resetState is called on the class rather than on an instance, so the paging state it
        // resets is not tied to the listener created below.
        EndlessMainListRecyclerViewScrollListener.resetState();
        privateLinkPaymentDonesRecycler.setLayoutManager(privateLinkPaymentDonesLinearLayoutManager);
        privateLinkPaymentDonesScrollListener = new EndlessMainListRecyclerViewScrollListener(
                privateLinkPaymentDonesLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i(TAG, "setupRecyclerView onLoadMore");
                // dataListChanged is left untouched here, so the reply for this page is appended
                // and the scroll position is kept.
                currentPage = page;

                if (Objects.equals(currentUserRoleCode, "11") || Objects.equals(currentUserRoleCode, "81")) {
                    getAllPrivateLinkPaymentDone(page);
                } else {
                    getMyPrivateLinkPaymentDone(page);
                }
            }
        };
        privateLinkPaymentDonesRecycler.addOnScrollListener(privateLinkPaymentDonesScrollListener);
    }



    private void getAllPrivateLinkPaymentDone(int mCurrentPage) {
        Log.i(TAG, "getAllPrivateLinkPaymentDone");
        Log.d(TAG, "getAllPrivateLinkPaymentDone PAGE : " + mCurrentPage);
        currentPage = mCurrentPage;
        // The search text is taken from the field on every call, replacing whatever onTextChanged
        // stored.
        currentSearchedText = etPrivateLinkPaymentDoneDialogSearch.getText().toString();
        Log.d(TAG, "getAllPrivateLinkPaymentDone currentPage : " + currentPage);
        Log.d(TAG, "getAllPrivateLinkPaymentDone currentSearchedText : " + currentSearchedText);

        Map<String, String> mBodyParams = new HashMap<>();
        // For example, the first page, with currentPage 0, is sent as "page" = "1", and the third
        // page, with index 2, as "3".
        mBodyParams.put("page", "" + (mCurrentPage + 1));
        if (currentSearchedText != null) {
            // The text goes through MyConvertors.farToEng before it is added to the request.
            mBodyParams.put("searched_text", MyConvertors.farToEng(currentSearchedText));
        }
        mVolleyService.sendVolleyMultiPartRequest(com.android.volley.Request.Method.POST,
                "https://app.example/api/private_links/get_all_private_links_for_system_payment_done",
                null, mBodyParams, "GET_PRIVATE_LINKS");

        // The progress bar is shown only for a first-page load; later pages load without it. It is
        // hidden again in notifySuccess or notifyError.
        if (mCurrentPage == 0) {
            MyErrorController myErrorController = new MyErrorController(getContext());
            myErrorController.showProgressbar();
        }
    }

    /**
     * Same request as getAllPrivateLinkPaymentDone but sent to the payer endpoint, with
     * payer_user_id added so the server limits rows to the current user.
     */
    private void getMyPrivateLinkPaymentDone(int mCurrentPage) {
        Log.i(TAG, "getMyPrivateLinkPaymentDone");
        Log.i(TAG, "getMyPrivateLinkPaymentDone currentUserId : " + currentUserId);
        currentPage = mCurrentPage;
        currentSearchedText = etPrivateLinkPaymentDoneDialogSearch.getText().toString();

        Map<String, String> mBodyParams = new HashMap<>();
        mBodyParams.put("page", "" + (mCurrentPage + 1));
        mBodyParams.put("payer_user_id", "" + currentUserId);
        if (currentSearchedText != null) {
            mBodyParams.put("searched_text", MyConvertors.farToEng(currentSearchedText));
        }
        mVolleyService.sendVolleyMultiPartRequest(com.android.volley.Request.Method.POST,
                "https://app.example/api/private_links/get_payer_private_links_for_system_payment_done",
                null, mBodyParams, "GET_PRIVATE_LINKS");

        if (mCurrentPage == 0) {
            MyErrorController myErrorController = new MyErrorController(getContext());
            myErrorController.showProgressbar();
        }
    }


    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.i(TAG, "notifySuccess : " + response);
                Log.d(TAG, "notifySuccess currentPage : " + currentPage);
                // A null reply, an empty string or a JSON "[]" all count as no rows and go to the
                // else branch.
                if (response != null && !response.equals("") && !response.equals("[]")) {
                    MyErrorController myErrorController = new MyErrorController(getContext());
                    myErrorController.hideProgressbar();

                        newPrivateLinkPaymentDone = new PrivateLinkParser().parseJson(response);
                        // For example, page 0 returns 10 rows and scrolling loads page 1 with 10
                        // more, giving 20 rows. A new search then sets dataListChanged, so its
                        // first reply clears those 20 and leaves only the new page.
                        if (dataListChanged) {
                            allPrivateLinkPaymentDone.clear();
                        }
                        allPrivateLinkPaymentDone.addAll(newPrivateLinkPaymentDone);
                        // setAdapter sends the list back to the top, so the position is saved
                        // first and restored after a page is appended. This keeps the scroll
                        // place when a page is appended.
                        privateLinkPaymentDoneRecyclerViewState = Objects.requireNonNull(privateLinkPaymentDonesRecycler.getLayoutManager()).onSaveInstanceState();
                        privateLinkPaymentDonesRecycler.setAdapter(privateLinkPaymentDoneAdapter);
                        privateLinkPaymentDoneAdapter.replaceData(allPrivateLinkPaymentDone);
                        // The position is restored only when rows were appended; after a replace,
                        // the list starts at the top.
                        if (!dataListChanged) {
                            privateLinkPaymentDonesRecycler.getLayoutManager().onRestoreInstanceState(privateLinkPaymentDoneRecyclerViewState);
                        }
                        dataListChanged = false;

                }else {
                    // Only an empty first page with no search text closes the dialog and shows the
                    // no-data page. A search that matches nothing empties the list. An empty later
                    // page just ends paging and leaves the list as it is.
                    if (currentPage == 0 && (currentSearchedText == null || currentSearchedText.isEmpty())) {
                        // The dialog is dismissed before the no-data page is shown.
                        dismiss();
                        MyErrorController myErrorController = new MyErrorController(getContext());
                        myErrorController.showNoSubjectDataPage("TAG");
                    } else if (currentPage == 0) {
                        new MyErrorController(getContext()).hideProgressbar();
                        allPrivateLinkPaymentDone.clear();
                        privateLinkPaymentDonesRecycler.setAdapter(privateLinkPaymentDoneAdapter);
                        privateLinkPaymentDoneAdapter.replaceData(allPrivateLinkPaymentDone);
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Errors are logged and the first-page progress bar is hidden; the list keeps its current rows.
                Log.i(TAG, "notifyError: " + error);
                // Only a first-page request showed the progress bar, so only then is there one to
                // hide.
                if (currentPage == 0) {
                    MyErrorController myErrorController = new MyErrorController(getContext());
                    myErrorController.hideProgressbar();
                }
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {
            }
        };
    }

}
