/*
 * Represents an HTML MAP element, among whose children image proxies look for their areas; the map
 * itself is never mapped as a test object.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;

public class MapProxy extends HtmlGuiProxy
{
/**
 * Creates a new MapProxy instance.
 *
 * @param master The HtmlTestDomainImplementation for this proxy.
 * @param channel The channel to the proxy.
 * @param handle The unique identifier of the proxy instance.
 */
public MapProxy(HtmlTestDomainImplementation master, IChannel channel, long handle) {
	super(master, channel, handle);
}
/**
 * Returns whether the proxy should be mapped or not.
 *
 * @return always false; maps are not mapped.
 */
public boolean shouldBeMapped() {
	return false;
}
}
