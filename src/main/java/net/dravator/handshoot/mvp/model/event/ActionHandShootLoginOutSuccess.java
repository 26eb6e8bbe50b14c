/*
 * An event type with no fields; its class alone carries the meaning.
 */
package net.dravator.handshoot.mvp.model.event;

public class ActionHandShootLoginOutSuccess {
}
