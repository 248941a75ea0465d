/*
 * Single-method callback that receives the User an operation hands back.
 */
package br.com.obsavik.guiabalada;

public interface GetUserCallback {
    void done(User returnedUser);
}
