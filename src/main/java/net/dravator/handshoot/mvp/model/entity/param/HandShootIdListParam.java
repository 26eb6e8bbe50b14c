/*
 * Id list body; the constructor copies the collection into a new list, so later changes to the
 * source are not sent.
 */
package net.dravator.handshoot.mvp.model.entity.param;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HandShootIdListParam {
    private List<String> ids;

    public HandShootIdListParam(Collection<String> ids) {
        this.ids = new ArrayList<>(ids);
    }
}
