/*
 * Callbacks that UIConnectNetwork invokes on the UI thread: before loading, on a null result, and
 * with the parsed result.
 */
package com.prirenex.convert.videotomp3.main.Network;

import com.prirenex.convert.videotomp3.main.Object.ConvertEmpty;

public interface INetworkCallback {
    void onLoadStart();

    void onErrorData();

    void onResultData(ConvertEmpty convertEmpty);
}
