/*
 * Sends a signed-in Firebase user's profile to the backend user-sync endpoint and reports the
 * server's ResultBean, re-serialized as JSON, to a LoginInterfaceJson. A missing phone number,
 * email or display name is replaced by "0", so every profile field sent is a non-null string. The
 * gaid comes from shared preferences through GameConfig's activity. The request runs on the io
 * scheduler, and both callbacks arrive on the Android main thread.
 */
package com.galtetec.loginsdk.network;

import com.alibaba.fastjson.JSON;
import com.google.firebase.auth.FirebaseUser;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.bean.ResultBean;
import com.galtetec.loginsdk.callback.LoginInterfaceJson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 登录网络类
 */
public class LoginNetwork {
    /**
     * 同步用户信息 请求网络
     *
     * @param user
     * @param loginInterfaceJson
     */
    public static void loginNet(FirebaseUser user, final LoginInterfaceJson loginInterfaceJson) {

        String userUid = user.getUid();
        // Tenant and provider ids are only logged for diagnosis and are not part of the request.
        Utils.log(user.getUid() + "::::" + user.getTenantId() + ":::" + user.getProviderId());
        String phoneNumber;
        // Accounts without a phone, such as email sign-ins, report null here, and "0" is sent in
        // its place.
        if (user.getPhoneNumber() == null) {
            phoneNumber = "0";
        } else {
            phoneNumber = user.getPhoneNumber();
        }

        String email;
        if (user.getEmail() == null) {
            email = "0";
        } else {
            email = user.getEmail();
        }

        // Reads the stored "gaid" using GameConfig's activity as context. When nothing is stored,
        // the default "nul" is sent.
        String gaid = SharedPreferencesUtils.getParam(GameConfig.getActivity(), "gaid", "nul").toString();
        String account;
        if (user.getDisplayName() == null) {
            account = "0";
        } else {
            account = user.getDisplayName();
        }

        // Argument order is gaid, email, phone, a fixed "0", uid, then account, and it must match
        // the order of the userSyn service method.
        NetworkInit.getService()
                .userSyn(gaid, email, phoneNumber, "0", userUid, account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultBean resultBean) {
                        // The bean is re-serialized with fastjson so the callback only ever
                        // handles a JSON string.
                        loginInterfaceJson.onfull(JSON.toJSONString(resultBean));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.log(e.getMessage());
                        // The error message, possibly null, goes to the callback after being
                        // logged.
                        loginInterfaceJson.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
