package com.aichang.base.net.resp;

/**
 * A reply that carries a result.
 */
public class Resp<T> extends BaseResp {
    private T result;

    public T getResult() {
        return result;
    }
}
