package com.aichang.base.bean;

/**
 * The user of the login reply; sig is the session key that SessionUtil keeps with it.
 */
public class KUser {
    private String uid;
    private String nickname;
    private String sig;

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }
}
