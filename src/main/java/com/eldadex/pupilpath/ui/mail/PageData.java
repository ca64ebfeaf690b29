/*
 * Gson model for paging details in a JSON response: page count, current page and page size,
 * readable only through getters. The fields are boxed Integers, so a key missing from the JSON
 * leaves its getter returning null.
 */
package com.eldadex.pupilpath.ui.mail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageData {

    @Expose
    @SerializedName("pageCount")
    private Integer pageCount;
    @Expose
    @SerializedName("currentPage")
    private Integer currentPage;
    @Expose
    @SerializedName("pageSize")
    private Integer pageSize;

    public Integer getPageCount() {
        return pageCount;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public Integer getPageSize() {
        return pageSize;
    }
}
