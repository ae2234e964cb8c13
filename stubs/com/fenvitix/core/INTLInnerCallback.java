// Stand-in for the SDK core's inner callback: onNotify with the data, onResult on failure.
package com.fenvitix.core;

import com.fenvitix.api.INTLResult;

public interface INTLInnerCallback<T> {
    void onNotify(T data);

    void onResult(INTLResult result);
}
