/*
 * Holds a Username and Password pair as plain strings with simple accessors.
 */
package com.garlaria.knowtheschool_p.entity;

/**
 * The user's chat account.
 */
public class HuanxinGetuserInfo {

    private String Username;
    /**
     * Kept as given in memory; nothing here masks, clears or encrypts it.
     */
    private String Password;

    public String getUsername() {
        return Username;
    }

    public void setUsername(String Username) {
        this.Username = Username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }
}
