// Stand-in for the LINE SDK's LineApiResponse: the data of a successful call, or none.
package com.linecorp.linesdk;

public class LineApiResponse<R> {
    private final R responseData;

    public LineApiResponse(R responseData) {
        this.responseData = responseData;
    }

    public boolean isSuccess() {
        // Success here means non-null data.
        return responseData != null;
    }

    public R getResponseData() {
        return responseData;
    }
}
