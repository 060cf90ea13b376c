/*
 * Reports whether sending the phone code worked; onfull carries no data.
 */
package com.galtetec.loginsdk.callback;

public interface PhoneInterface {
    /**验证码已发送*/
    void onfull();

    void onError(String message);
}
