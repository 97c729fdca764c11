/*
 * Stand-in for the Ali member login SDK's third-party sign-in result.
 */
package com.ali.user.mobile.login.model;

public class SNSSignInAccount {
    public String snsType;
    public String token;
    public String app_id;
}
