package com.melsania.virtualwebview;

/**
 * Names the authority (host) a local server serves its pages under.
 */
public interface IAuthorityInject {
    String getAuthority();
}
