package com.ralvatia.android.models.forgotpass;

import com.ralvatia.android.models.BaseResponse;

/**
 * Reply of forgotpassword and verifyotp; callers read only the envelope. The "result" object
 * (see Result, the OTP) is left unread.
 */
public class ForgotResBean extends BaseResponse {
}
