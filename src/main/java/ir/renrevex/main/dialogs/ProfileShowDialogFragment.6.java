package ir.renrevex.main.dialogs;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import java.util.Objects;

public class ProfileShowDialogFragment extends DialogFragment {

    TextView tvProfileShowHasVideo ;
    LinearLayoutCompat llProfileShowHasVideo ;
    FloatingActionButton fabProfileShowHasVideo ;
    TextView tvProfileShowHasAudio ;
    LinearLayoutCompat llProfileShowHasAudio ;
    FloatingActionButton fabProfileShowHasAudio ;
    TextView tvProfileShowWeb ;
    LinearLayoutCompat llProfileShowWeb ;
    LinearLayoutCompat llProfileShowWebCharity ;
    String targetUserId;
    long marketId;
    String marketTypeCode;
    Resources res;

    boolean current_user_is_agent;
    String targetUserRoleCode;

    private void setupShowWeb(){
        Log.d("ProfileShowDF", "setupShowWeb marketTypeCode : "+marketTypeCode );
        Log.d("ProfileShowDF", "setupShowWeb targetUserRoleCode : "+targetUserRoleCode );
        Log.d("ProfileShowDF", "setupShowWeb ColorStateList : "+ColorStateList.valueOf(res.getColor(R.color.app_fourth_color)) );
        Log.d("ProfileShowDF", "setupShowWeb Color : "+res.getColor(R.color.app_fourth_color) );
        // Both web rows stay hidden unless the market type is "2" or the current user is an agent.
        if (!Objects.equals(marketTypeCode, "2")&& !current_user_is_agent) {
            llProfileShowWeb.setVisibility(View.GONE);
            llProfileShowWebCharity.setVisibility(View.GONE);
        }else {
            // targetUserRoleCode must be set before this runs; a switch on a null String throws
            // NullPointerException.
            switch (targetUserRoleCode){
                case "22" :
                    llProfileShowWeb.setVisibility(View.VISIBLE);
                    llProfileShowWebCharity.setVisibility(View.GONE);
                    tvProfileShowWeb.setText(res.getString(R.string.our_web));
                    break;
                case "23" :
                    llProfileShowWeb.setVisibility(View.GONE);
                    llProfileShowWebCharity.setVisibility(View.VISIBLE);
                    break;
                default :
                    llProfileShowWeb.setVisibility(View.VISIBLE);
                    llProfileShowWebCharity.setVisibility(View.GONE);
                    tvProfileShowWeb.setText(res.getString(R.string.my_web));
                    break;
            }
        }
    }

    private void setupPresentFile(String presentFile , String presentStatus){
        // "-1" marks that there is no playable file. Both rows are hidden in that case.
        String presentFileExtension="-1";
        // A present file counts only when the status is not "expired" and the name is neither
        // "-1", empty nor null. The name must then contain a '.', or substring(-1) throws.
        if (!Objects.equals(presentStatus, "expired") && !Objects.equals(presentFile, "-1")&& !Objects.equals(presentFile, "") && presentFile!=null){
            presentFileExtension=presentFile.substring(presentFile.lastIndexOf("."));
        }
        Log.d("ProfileShowDF", "setupPresentFile targetUserRoleCode : "+targetUserRoleCode );
        // This switch also throws on a null targetUserRoleCode. Roles "22" and "23" share one
        // label and every other role gets the other.
        switch (targetUserRoleCode){
            case "22" :
            case "23" :
                tvProfileShowHasAudio.setText("درباره ما");
                tvProfileShowHasVideo.setText("درباره ما");
                break;
            default :
                tvProfileShowHasAudio.setText("درباره من");
                tvProfileShowHasVideo.setText("درباره من");
                break;
        }

        if (!Objects.equals(presentFileExtension, "-1")){

            // The comparison is case-sensitive, so ".MP4" or ".MP3" hides both rows. At most one
            // row can show.
            if (Objects.equals(presentFileExtension, ".mp4")) {
                llProfileShowHasVideo.setVisibility(View.VISIBLE);
            }else {
                llProfileShowHasVideo.setVisibility(View.GONE);
            }
            if (Objects.equals(presentFileExtension, ".mp3")) {
                llProfileShowHasAudio.setVisibility(View.VISIBLE);
            }else {
                llProfileShowHasAudio.setVisibility(View.GONE);
            }

        }else{
            llProfileShowHasAudio.setVisibility(View.GONE);
            llProfileShowHasVideo.setVisibility(View.GONE);
        }

        // These listeners are attached even when the rows are hidden, and they play the raw
        // presentFile name.
        llProfileShowHasAudio.setOnClickListener(view -> {
            playPresent(presentFile);
        });
        fabProfileShowHasAudio.setOnClickListener(view -> {
            playPresent(presentFile);
        });
        llProfileShowHasVideo.setOnClickListener(view -> {
            playPresent(presentFile);
        });
        fabProfileShowHasVideo.setOnClickListener(view -> {
            playPresent(presentFile);

        });
    }

    private void playPresent(String presentFile) {
        String presentPath = MyConvertors.convertFileNameToUrl(presentFile);

        String presentUrl = "https://app.example/presents/" + presentPath + "/" + presentFile;

        Log.d("ProfileShowDF", "playPresent  presentFile : " + presentFile);
        Log.d("ProfileShowDF", "playPresent  presentPath : " + presentPath);
        Log.d("ProfileShowDF", "playPresent  presentUrl : " + presentUrl);

        Bundle bundle = new Bundle();
        PlayerViewDialogFragment playerViewDF = new PlayerViewDialogFragment();
        // Arguments are attached after show(). They must be in place before the pending
        // transaction runs, so nothing may execute it in between.
        playerViewDF.show(requireActivity().getSupportFragmentManager(), "PlayerViewDF");
        bundle.putString("mediaUrl", presentUrl);
        playerViewDF.setArguments(bundle);
    }
    private void showTicketDialog() {
        Log.i("ProfileShowDF","showTicketDialog");
        TicketDialogFragment ticketDF = new TicketDialogFragment(value -> {
        });
        ticketDF.show(requireActivity().getSupportFragmentManager(), "TicketDF");
        Bundle bundle = new Bundle();
        bundle.putString("from", "ProfileShowDF");
        bundle.putString("target_user_id", targetUserId);
        ticketDF.setArguments(bundle);
    }
    private void openMarketShowDF() {
        Bundle bundle = new Bundle();
        MarketShowDialogFragment marketShowDF = new MarketShowDialogFragment(value -> {
        });
        marketShowDF.show(requireActivity().getSupportFragmentManager(), "MarketShowDF");
        // String concatenation turns a null targetUserId into the text "null". The long marketId
        // becomes its decimal text.
        bundle.putString("user_id", "" + targetUserId);
        bundle.putString("market_id", "" + marketId);
        bundle.putString("from", "ProfileShowDF");
        marketShowDF.setArguments(bundle);
    }
}
