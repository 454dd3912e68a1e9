package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;

/**
 * Represents an HTML map element that reports it should not be mapped.
 */
public class MapProxy extends HtmlGuiProxy {
   public MapProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
      super(domain, channel, handle);
   }
   
   public boolean shouldBeMapped(){
      return false;
   }
   
}
