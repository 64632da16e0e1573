/*
 * Holds a login mode, a user name and a password, and the password can be set but has no getter.
 */
package com.telvefen.farmeremail.bean;

public final class AccountInfo {
    private int mode;
    private String password;
    private String userName;

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int i) {
        this.mode = i;
    }

    public final void setUserName(String str) {
        this.userName = str;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setPassword(String str) {
        this.password = str;
    }
}
