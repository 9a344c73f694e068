package com.ralvatia.android.models.reset_pass;

import com.ralvatia.android.models.BaseResponse;

/**
 * Reply of changepassword; callers read only the envelope.
 */
public class ResetResBean extends BaseResponse {
}
