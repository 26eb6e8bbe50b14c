/*
 * Parsed config body; only clientComment is read, as an int.
 */
package net.dravator.handshoot.mvp.model.entity;

public class HandShootConfigData {
    private int clientComment;

    public int getClientComment() {
        return clientComment;
    }
}
