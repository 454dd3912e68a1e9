package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;

public class DojoSplitContainerSizerProxy extends DojoHtmlGuiProxy {

    public DojoSplitContainerSizerProxy(HtmlTestDomainImplementation parentDomain, IChannel parentChannel, long parentHandle) {
        super(parentDomain, parentChannel, parentHandle);
    }
    
    
    /**
     * Returns false, so sizers are never added to the object map.
     */
    public boolean shouldBeMapped() {
        return false;
    }
    
    /**
     * to get the index of the sizer to which the current sizer belongs 
     * 0 - based , means the top one is 0
     *  
     * @return the index of the sizer or -1 if something is wrong
     */
    public int getIndex(){
        Integer index = (Integer)getPropertyInternal("index");
        if(index != null){
           return index.intValue();
        } else {
            return -1;
        }
    }

}
