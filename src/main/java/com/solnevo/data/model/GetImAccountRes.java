/*
 * Holds the messaging account details: an int login value, an sdkAccount string and a sig string,
 * each with a getter and a setter.
 */
package com.solnevo.data.model;

public class GetImAccountRes {

    /**
     * As a primitive int, login reads 0 whenever it has not been set.
     */
    private int login;
    private String sdkAccount;
    private String sig;

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
    }

    public String getSdkAccount() {
        return sdkAccount;
    }

    public void setSdkAccount(String sdkAccount) {
        this.sdkAccount = sdkAccount;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }
}
