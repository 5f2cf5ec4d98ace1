package com.galvera.Galvera.account;

/**
 * Called after the account is cleared. The argument is the previous account, which is null if
 * nobody was logged in.
 */
public interface LogoutListener {
    boolean onLogout(Account account);     // Return true when you want to deregister your listener, otherwise return false...
}
