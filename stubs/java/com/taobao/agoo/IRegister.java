/* Stand-in for the closed Agoo SDK: the answer to a register, bind or alias call (on the main thread). */
package com.taobao.agoo;

public interface IRegister {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
