package net.dravator.handshoot;

/**
 * Set by the host to handle sharing.
 */
public interface IHandShootShareListener {
}
