/*
 * Plays the media at the "mediaUrl" argument in a non-cancelable dialog backed by ExoPlayer.
 * onCreateView builds the player, gives audio files a fixed-height view with controls that stay
 * visible, loads the single media item and starts playback once it is prepared. A playback error
 * closes the dialog and shows a bottom sheet saying the file is missing. onDestroyView is where
 * the player is released, whichever way the dialog closes; onResume sizes the window and
 * onActivityCreated sets its animation.
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyCustomBottomSheet;

import java.util.concurrent.Callable;

public class PlayerViewDialogFragment extends DialogFragment {

    private final String TAG = "PlayerViewDialog";
    String mediaUrl;
    Context mContext;
    private ExoPlayer mExoPlayer;

    @Override
    public void onResume() {
        super.onResume();
        // Full width, height fitted to content; done in onResume, when the dialog window exists,
        // and repeated on each resume.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaUrl = getArguments().getString("mediaUrl");
        Log.d(TAG, "mediaUrl : "+mediaUrl);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back presses and outside taps no longer close the dialog, leaving the back button and
        // the error path as its ways out.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_fragment_player_view, container, false);

        mContext = getContext();

        ConstraintLayout cv_player_view = v.findViewById(R.id.cv_player_view);
        StyledPlayerView player_view = v.findViewById(R.id.player_view);
        FloatingActionButton fabBack = v.findViewById(R.id.fab_player_view_back);

        // Create a player instance.
        ExoPlayer exoPlayer = new ExoPlayer.Builder(mContext).build();
        mExoPlayer = exoPlayer;

        // Takes everything from the last dot, e.g. ".../song.mp3" gives ".mp3"; with no dot
        // lastIndexOf returns -1 and substring throws.
        String extension = mediaUrl.substring(mediaUrl.lastIndexOf("."));
        Log.d(TAG, "extension : "+extension);
        // The match is exact and case-sensitive, so ".MP3" or ".mp3?x=1" gets the video layout.
        if (extension.equals(".mp3")){
            // A timeout of 0 keeps the controls on screen, since an audio file has no picture to
            // reveal by hiding them.
            player_view.setControllerShowTimeoutMs(0);
            player_view.setControllerHideOnTouch(false);
            // The view is fixed at 500 pixels high for audio, as layout params take pixels.
            ViewGroup.LayoutParams playerViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 500);
            player_view.setLayoutParams(playerViewParams);
        }

        player_view.setPlayer(exoPlayer);

        // Set the media item to be played.
        Log.d(TAG, "mediaUrl : "+mediaUrl);
        exoPlayer.addMediaItem(MediaItem.fromUri(mediaUrl));
        // Prepare the player.
        exoPlayer.prepare();
        // Playback starts by itself as soon as preparation finishes, without a tap on play.
        exoPlayer.setPlayWhenReady(true);

        exoPlayer.addListener(new Player.Listener() {

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
                Log.i(TAG, "onPlayerError: "+error.errorCode);
                Log.i(TAG, "onPlayerError: "+error.getErrorCodeName());

                // Dismissing leads to onDestroyView, which releases the player; the sheet then
                // uses mContext, kept from onCreateView, rather than the closing fragment.
                dismiss();

                MyCustomBottomSheet.showOk(mContext,
                    mContext.getResources().getString(R.string.present_file_not_exists),
                    mContext.getResources().getString(R.string.ok),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    }
                );

            }
        });

        fabBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released in onDestroyView, on this exit as on any other.
                dismiss();
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        // Clearing the field after release keeps a repeated call from releasing the same player
        // twice.
        if (mExoPlayer != null) {
            mExoPlayer.release();
            mExoPlayer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The enter and exit animations come from the DialogAnimation style applied to the
        // dialog's window attributes.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
