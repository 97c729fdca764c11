/*
 * Stand-in for the closed SecurityGuard SDK: the signing component. The SecurityGuardManager
 * stand-in never hands one out.
 */
package com.alibaba.wireless.security.open.avmp;

import com.alibaba.wireless.security.open.SecException;

public interface IAVMPGenericComponent {
    IAVMPGenericInstance createAVMPInstance(String name, String bizName) throws SecException;

    interface IAVMPGenericInstance {
        <T> T invokeAVMP(String function, Class<T> returnType, Object... args) throws SecException;
    }
}
