package ir.renrevex.main.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS Retriever broadcast and hands the full text of a retrieved SMS to the listener.
 * A timeout (no SMS within five minutes) is only logged.
 */
public class MySMSBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "MySMSBroadcastReceiver";
    private OnSmsReceiveListener onSmsReceiveListener;

    public interface OnSmsReceiveListener {
        void onReceive(String message);
    }

    public void setOnSmsReceiveListener(OnSmsReceiveListener onSmsReceiveListener) {
        this.onSmsReceiveListener = onSmsReceiveListener;
    }

    /**
     * Registered for SmsRetriever.SMS_RETRIEVED_ACTION only, whose extras always carry the status.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                Log.i(TAG, "onReceive SUCCESS");
                if (onSmsReceiveListener != null) {
                    onSmsReceiveListener.onReceive(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                Log.i(TAG, "onReceive TIMEOUT");
                break;
        }
    }
}
