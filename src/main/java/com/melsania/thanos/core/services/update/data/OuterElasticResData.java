/*
 * Holds the result of a remote upgrade request: an error message and code, an id, a jsonrpc field,
 * and a list of per-item update entries, each with a url, version, availability flag and publish
 * fields.
 */
package com.melsania.thanos.core.services.update.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 远程升级返回结果对象
 *
 */
public class OuterElasticResData implements Serializable {
    private static final long serialVersionUID = -9053138402897970031L;


    public String errorMessage;
    public  int id;
    public String jsonrpc;
    public String errorCode;
    /**
     * The list starts empty rather than null, so it can be iterated even when nothing assigns it.
     */
    public List<OuterElasticUpdateInfo> result = new ArrayList<OuterElasticUpdateInfo>();

    /**
     * This is a non-static inner class, so every entry holds a reference to its enclosing
     * OuterElasticResData, and serializing an entry also serializes that outer object.
     */
    public class OuterElasticUpdateInfo implements Serializable{
        private static final long serialVersionUID = 3904799230462217668L;

        public String url;
        public String version;
        public boolean hasAvailableUpdate;

        public String pubDesc;
        public String pubStrategy;

    }

}
