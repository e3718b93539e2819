/*
 * Shows a read-only full-screen list of items of one kind, parsed from a JSON string passed in
 * through the arguments. onCreate reads the "subject" and "data" arguments, picks the parser for
 * that subject and converts the typed list to MainListData. onCreateView then hands that common
 * list to a MainListAdapter. Parsing happens once per creation, before any view exists, so the
 * view only needs the finished othersData.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.renrevex.main.R;
import ir.renrevex.main.adapters.MainListAdapter;
import ir.renrevex.main.models.MainListAsset;
import ir.renrevex.main.models.MainListBlog;
import ir.renrevex.main.models.MainListCampaign;
import ir.renrevex.main.models.MainListData;
import ir.renrevex.main.models.MainListFreelanceAd;
import ir.renrevex.main.models.MainListHiring;
import ir.renrevex.main.models.MainListNeed;
import ir.renrevex.main.models.MainListProject;
import ir.renrevex.main.parsers.MainListAssetParser;
import ir.renrevex.main.parsers.MainListBlogParser;
import ir.renrevex.main.parsers.MainListCampaignParser;
import ir.renrevex.main.parsers.MainListFreelanceAdParser;
import ir.renrevex.main.parsers.MainListHiringParser;
import ir.renrevex.main.parsers.MainListNeedParser;
import ir.renrevex.main.parsers.MainListObjectToDataConvertor;
import ir.renrevex.main.parsers.MainListProjectParser;

import java.util.ArrayList;
import java.util.Objects;

public class ShowOthersDialogFragment extends DialogFragment {

    private static final String TAG = "ShowOthersDF";

    SharedPreferences pref ;

    /**
     * Typed results of the parser for the current subject; only the list that matches subject is
     * filled.
     */
    ArrayList<MainListAsset> assets ;
    ArrayList<MainListProject> projects ;
    ArrayList<MainListFreelanceAd> freeLanceAds ;
    ArrayList<MainListCampaign> campaigns ;
    ArrayList<MainListBlog> blogs ;
    ArrayList<MainListNeed> needs ;
    ArrayList<MainListHiring> hirings ;
    /**
     * The common form every subject is converted into, so one adapter can show any of them; it
     * stays null for a subject the switch does not name.
     */
    ArrayList<MainListData> othersData ;

    MainListAdapter mainListAdapter ;
    RecyclerView othersShowRecycler ;
    Context mContext;
    ImageView ivOthersShowBack ;

    /**
     * subject picks the parser and is passed to the adapter; data is the raw JSON text that gets
     * parsed.
     */
    String subject , data ;

    public ShowOthersDialogFragment() {
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments must be present; a null subject makes the switch below throw a
        // NullPointerException.
        subject = this.getArguments().getString("subject");
        data = this.getArguments().getString("data");
        Log.d(TAG,"onCreate  subject :  " + subject);
        Log.d(TAG,"onCreate  data :  " + data);

        // Each case pairs a parser with the matching convertor method. For example, "blogs" runs
        // MainListBlogParser and then blogToData. Subject strings are matched exactly, including
        // case.
        switch (subject){
            case "projects" :{
                projects = new MainListProjectParser().parseJson(data);
                othersData = new MainListObjectToDataConvertor().projectToData(projects);
                break;
            }
            case "assets":{
                assets = new MainListAssetParser().parseJson(data);
                othersData = new MainListObjectToDataConvertor().assetToData(assets);
                break;
            }
            case "needs":{
                needs = new MainListNeedParser().parseJson(data);
                othersData = new MainListObjectToDataConvertor().needToData(needs);
                break;
            }
            case "hirings":{
                hirings = new MainListHiringParser().parseJson(data);
                othersData = new MainListObjectToDataConvertor().hiringToData(hirings);
                break;
            }
            case "freelanceAds":{
                freeLanceAds = new MainListFreelanceAdParser().parseJson(data);
                othersData = new MainListObjectToDataConvertor().freelanceAdToData(freeLanceAds);
                break;
            }
            case "campaigns":{
                campaigns = new MainListCampaignParser().parseJson(data);
                othersData = new MainListObjectToDataConvertor().campaignToData(campaigns);
                break;
            }
            case "blogs" :{
                blogs = new MainListBlogParser().parseJson(data);
                othersData = new MainListObjectToDataConvertor().blogToData(blogs);
                break;
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_show_others,container,false);
        pref =  requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();
        othersShowRecycler = view.findViewById(R.id.rv_show_others);
        ivOthersShowBack = view.findViewById(R.id.iv_show_others_back);
        ivOthersShowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The adapter receives the subject, the label "shoOthersDF" and an empty list, which
        // replaceData fills right after.
        mainListAdapter = new MainListAdapter(mContext, new ArrayList<>(), subject, "shoOthersDF");
        othersShowRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL , false));
        othersShowRecycler.setAdapter(mainListAdapter);
        // othersData was built in onCreate, which always runs before onCreateView in the fragment
        // lifecycle.
        mainListAdapter.replaceData(othersData);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set once the dialog window exists, so the dialog uses DialogAnimation when it opens and
        // closes.
        Objects.requireNonNull(this.getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
