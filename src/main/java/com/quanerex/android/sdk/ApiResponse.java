/*
 * Holds one immutable response body; only this package can construct it.
 */
package com.quanerex.android.sdk;

public final class ApiResponse {

    private final String content;

    ApiResponse(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
