/*
 * Gson can resolve result only through subclasses that fix T, as in RespBody.
 */
package com.aichang.base.net.resp;

public class Resp<T> extends BaseResp {
    private T result;

    public T getResult() {
        return result;
    }
}
