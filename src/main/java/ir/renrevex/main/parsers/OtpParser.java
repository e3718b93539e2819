/*
 * Reads a JSON array text into Otp models, each with an otp string and a max_otps_allowed count. A
 * bad element stops parsing, and the list built so far is returned.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.Otp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtpParser {

    private static final String TAG_OTP = "otp";
    private static final String TAG_MAX_OTPS_ALLOWED = "max_otps_allowed";

    public ArrayList<Otp> parseJson(String json) {
        ArrayList<Otp> otps = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Otp otp = new Otp();
                otp.setOtp(object.getString(TAG_OTP));
                // The allowed count is read with getInt, so a missing or non-numeric value drops
                // this element and every one after it.
                otp.setMax_otps_allowed(object.getInt(TAG_MAX_OTPS_ALLOWED));

                otps.add(otp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return otps;
    }
}
