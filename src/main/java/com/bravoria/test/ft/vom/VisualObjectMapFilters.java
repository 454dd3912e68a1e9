/*
 * Answers two role questions from models loaded out of the install directory.
 * isValidForTLWVerification reads the role list in defaultGroupVp.rftssvp into a set of role
 * names. isValidDefaultTestData reads defaultVPType.rftssvp into a table from role name to Role,
 * so that a role's two verification-point types can be checked. Each model is loaded on first use
 * and cached in a static field for later calls.
 */
package com.bravoria.test.ft.vom;

import com.ibm.rational.test.ft.visualscript.defaultvptype.DefaultVpType;
import com.ibm.rational.test.ft.visualscript.defaultvptype.Role;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class VisualObjectMapFilters 
{
	private static FtDebug debug = new FtDebug("vom");
	private static HashMap validRoles = null;
	private final static String defaultRoleFile ="defaultGroupVp.rftssvp" ;  

	private final static String defaultRoleVpFile ="defaultVPType.rftssvp" ;
	private static HashMap roleVpMap = null;
	
	public static boolean isValidForTLWVerification(IMappedTestObject mto)
	{
		// The map is assigned before loading. If the load throws, the map stays empty and is not
		// retried, so every later call returns false.
		if(validRoles == null)
		{
			validRoles = new HashMap();
			
			File modelFile = new File(JavaSystemUtilities.getInstallDir(),defaultRoleFile);
			
			ResourceSetImpl rsi = new org.eclipse.emf.ecore.resource.impl.ResourceSetImpl();
			org.eclipse.emf.common.util.URI fileURI = 
				URI.createFileURI(modelFile.getAbsolutePath());
			org.eclipse.emf.ecore.resource.Resource validRoleRes = rsi.createResource(fileURI);
			
			try 
			{
				validRoleRes.load(Collections.EMPTY_MAP);
				EList roles = validRoleRes.getContents();
				// Only the first content object is read, and only if it is a DefaultVpType. Its
				// roles are stored as names mapped to TRUE, so membership is a non-null lookup.
				if(roles != null && roles.size() > 0)
				{
					Object vpType = roles.get(0);
					if(vpType != null && vpType instanceof DefaultVpType)
					{
						DefaultVpType dvp = (DefaultVpType) vpType;
						roles = dvp.getRole();
						int size = roles.size();
						Object obj;
						for(int i = 0; i < size; i++)
						{
							obj = roles.get(i);
							if(obj != null && obj instanceof Role)
								validRoles.put(((Role)obj).getRoleName(), Boolean.TRUE);
						}
					}
				}								
			} 
			catch (Exception e) 
			{
				debug.stackTrace("Exception generated", e, 2);
			}
		}
		if(mto != null)
		{
			String role = mto.getRole() ;
			if(validRoles.get(role) != null)
				return true;
		}
		return false;
	}
	
	/**
	 * Same loading pattern as the role set, but each Role is kept so its VP types can be read. A
	 * role name that appears twice keeps the later Role.
	 */
	private static void loadDefaultRoleVPMap()
	{
		if(roleVpMap == null)
		{
			roleVpMap = new HashMap();
			File modelFile = new File(JavaSystemUtilities.getInstallDir(),defaultRoleVpFile);
			
			ResourceSetImpl rsi = new org.eclipse.emf.ecore.resource.impl.ResourceSetImpl();
			org.eclipse.emf.common.util.URI fileURI = 
				URI.createFileURI(modelFile.getAbsolutePath());
			org.eclipse.emf.ecore.resource.Resource roleVpTypeMap = rsi.createResource(fileURI);
			try 
			{
				roleVpTypeMap.load(Collections.EMPTY_MAP);
				EList roleVPList = roleVpTypeMap.getContents();
				
				if(roleVPList != null && roleVPList.size() > 0)
				{
					Object roleVPObj = roleVPList.get(0);
	                
					if(roleVPObj != null && roleVPObj instanceof DefaultVpType)
					{
						EList roles = ((DefaultVpType)roleVPObj).getRole();
						int size = roles.size();
						Object obj ;
						
						for(int i = 0; i < size; i++)
						{
							obj = roles.get(i);
							if(obj != null && obj instanceof Role)
								roleVpMap.put(((Role) obj).getRoleName(), (Role) obj);
						}
					}
				}
			} 
			catch (Exception e) 
			{
				debug.stackTrace("Exception generated", e, 2);
			}
		}
	}
	
	public static boolean isValidDefaultTestData(String role, String testDataType)
	{
		// Loads the table on the first call. A null role or a null type returns false without a
		// lookup.
		loadDefaultRoleVPMap();
		
		if(role != null && testDataType != null)
		{
			Object roleObj = roleVpMap.get(role);
			
			if(roleObj != null)
			{
				// A role matches when either its first or its second VP type equals the requested
				// type. For example, a Role with types A and B accepts A and B and rejects C.
				String vpType1 = ((Role)roleObj).getVpType1();
				if(vpType1 != null && vpType1.equals(testDataType))
					return true;
				
				String vpType2 = ((Role)roleObj).getVpType2();
				if(vpType2 != null && vpType2.equals(testDataType))
					return true;
			}
		}
		
		return false;
	}
	
}
