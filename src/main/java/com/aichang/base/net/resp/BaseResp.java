package com.aichang.base.net.resp;

import android.content.Context;

import com.aichang.base.utils.ToastUtil;

/**
 * Every reply of the server: code 0 is success, any other code comes with msg.
 */
public class BaseResp {
    private int code;
    private String msg;

    public static boolean isSuccess(Context context, BaseResp resp) {
        if (resp != null && resp.code == 0) {
            return true;
        }
        if (resp != null) {
            ToastUtil.toast(context, resp.msg);
        }
        return false;
    }
}
