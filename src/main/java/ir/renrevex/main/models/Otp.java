package ir.renrevex.main.models;

/**
 * Plain holder filled by OtpParser; only the accessors the app calls.
 */
public class Otp {
    private String otp;
    private int max_otps_allowed;

    public String getOtp() {
        return otp;
    }
    public void setOtp(String otp) {
        this.otp = otp;
    }
    public int getMax_otps_allowed() {
        return max_otps_allowed;
    }
    public void setMax_otps_allowed(int max_otps_allowed) {
        this.max_otps_allowed = max_otps_allowed;
    }

}
