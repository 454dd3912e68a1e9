/*
 * A sub-domain, with the name of its parent domain and the prior sub-domains that Domain2 uses to
 * order it among its siblings.
 */
package com.ibm.rational.test.ft.value;

public class SubDomain2 extends DomainBase {

	private String prnDomainName;
	
	public SubDomain2(String subDomainName,String prnDomainName)
	{
		super(subDomainName);
		if(prnDomainName!=null)
		{
			// The constructor lowercases the parent name but setParentDomainName stores it as
			// given; Domain2.addSubDomain passes its own name, which is already lower case.
			this.prnDomainName = prnDomainName.toLowerCase();
		}
	}
	
	public SubDomain2(String subDomainName){
		super(subDomainName);
	}
	
	public String getParentDomainName() {
		return prnDomainName;
	}
	
	public void setParentDomainName(String prnDomain) {
		this.prnDomainName = prnDomain;
	}
    
    public boolean addPriorSubDomain(PriorSubDomain2 priorDomain)
    {
        boolean success = false;
        // Null, or a prior that Vector.contains already finds, is refused and false is returned.
        if(priorDomain != null && !priors.contains(priorDomain))
        {
        	priors.add(priorDomain);
            success = true;
        }        
        return success;
    }
}
