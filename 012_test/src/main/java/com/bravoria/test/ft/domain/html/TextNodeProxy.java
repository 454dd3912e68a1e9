package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;

/**
 * Proxy for a "TextNode".
 */
public class TextNodeProxy extends HtmlGuiProxy {
  /**
   * Proxy for a gui element in system domain.
   * @param domain domain implementation.
   * @param channel IChannel for communicating with agent.
   * @param handle object handle.
   */
  public
  TextNodeProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
    super(domain, channel, handle);
  }

  /**
   * Returns true if this proxy object should be mapped.
   * @return True if the parent's text descendants may become interesting
   */
  @Override
  public boolean
  shouldBeMapped()
  {
    // Mappability depends entirely on the parent's text-descendant state.
    return this.calculateParentsTextDescendantsMayBecomeInteresting();
  }

  /**
   * Returns the role for the node.
   * @return Always "TextNode"
   */
  @Override
  public String
  getRole() {
    return "TextNode";
  }

  /**
   * Text nodes have no mappable children.
   * @return Always null
   */
  @Override
  public ProxyTestObject[]
  getMappableChildren()
  {
    // Returns null rather than an empty array, so callers must check for null.
    return null;
  }


}
