/*
 * Contract for named handlers that DataPluginDelegate calls with an argument array.
 */
package com.belnovio.dataplugin;

public interface PluginMethod {
	Object invoke(Object[] params);
}
