package com.galvera.Galvera.account;

/**
 * onError follows the same rule: return true to stop receiving calls.
 */
public interface LoginListener {
    boolean onLogin(Account account);    // Return true when you want to deregister your listener, otherwise return false...
    boolean onError(Exception ex);
}
