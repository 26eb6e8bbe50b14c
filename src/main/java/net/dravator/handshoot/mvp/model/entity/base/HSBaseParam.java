/*
 * A request body type with no fields, for calls that need a body.
 */
package net.dravator.handshoot.mvp.model.entity.base;

public class HSBaseParam {
}
