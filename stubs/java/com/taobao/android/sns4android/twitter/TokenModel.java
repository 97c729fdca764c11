/*
 * Stand-in for the SNS sign-in SDK's token model, sent as JSON in SNSSignInAccount.token.
 */
package com.taobao.android.sns4android.twitter;

public class TokenModel {
    public String authToken;
    public String consumerKey;
}
