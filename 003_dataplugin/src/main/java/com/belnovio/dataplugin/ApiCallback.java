package com.belnovio.dataplugin;

import java.util.Map;

/** A handler the host creates by class name and calls with an argument array or a map. */
public interface ApiCallback {
    /**
     * call takes positional arguments and callWithMap takes keyed ones; both return the result.
     */
    Object call(Object[] args);

    Object callWithMap(Map map);
}
