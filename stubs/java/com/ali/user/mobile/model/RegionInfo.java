/*
 * Stand-in for the Ali member login SDK's region (country) of the login pages.
 */
package com.ali.user.mobile.model;

public class RegionInfo {
    public String domain;
}
