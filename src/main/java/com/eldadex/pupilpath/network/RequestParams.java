/*
 * Holds query parameters as an ordered list of key/value pairs, keeping duplicate keys in the
 * order they were added.
 */
package com.eldadex.pupilpath.network;

import android.util.Pair;

import java.util.ArrayList;

public class RequestParams extends ArrayList<Pair<String,String>> {

    public RequestParams(){
        super();
    }

    public RequestParams(String key, String value){
        add(key, value);
    }

    public void add(String key, String value){
        add(new Pair<>(key, value));
    }
}
