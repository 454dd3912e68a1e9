/*
 * Holds the fixed names of the core GUI domains (Java, Html, Net and Win) and groups them into
 * high-priority, low-priority and complete lists for auto-detection. The static block builds the
 * three arrays once from the name getters, so all the lists share the same strings.
 * isDomainAllowed tests a single name against any such list.
 */
package com.bravoria.test.ft.domain;

public class DomainManager {
    
    /*
     * local variables
     */

    private static String highPriorityDomains[], allDomains[], lowPriorityDomains[];


    /*
     * local methods
     */
    static {
        // List the domains for which auto discovery should occur
        highPriorityDomains = new String[3];
        // High priority holds Java, Html and Net in that order. Win is kept alone in the
        // low-priority list. allDomains is the union of both, with Win last.
        highPriorityDomains[0] = getJavaDomainName();
        highPriorityDomains[1] = getHtmlDomainName();
        highPriorityDomains[2] = getNetDomainName();

        allDomains = new String[4];
        allDomains[0] = getJavaDomainName();
        allDomains[1] = getHtmlDomainName();
        allDomains[2] = getNetDomainName();
        allDomains[3] = getWinDomainName();

        lowPriorityDomains = new String[1];
        lowPriorityDomains[0] = getWinDomainName();
    }

    /**
     * A helper to check if a domain is in existance or not.
     *  @param domainArray  The array of known domains.
     *  @param domainName   The domain name to check against the array.
     *  @return True if the name is found, or if the array is null. False if the array is not null and the name could not be found.
     */
    public static boolean isDomainAllowed(String domainArray[], String domainName) {
        // A null list means no restriction, so every name is allowed.
        if (domainArray == null) {
            return true;
        } else {
            boolean found = false;
            // A linear, case-sensitive scan with equals. For example,
            // isDomainAllowed(getHighPriorityGuiDomains(), "Win") checks Java, Html and Net, finds
            // no match and returns false.
            for (int i = 0; i < domainArray.length; i++)
                if (domainArray[i].equals(domainName)) {
                    found = true;
                    break;
                }

            return found;
        }
    }

    /**
     *   @return a list of all "core" gui domains for auto detection purposes.
     */
    public static String[] getAllGuiDomains() {
        // The shared static array itself is returned, so a caller that writes into it changes the
        // list for every later caller.
        return allDomains;
    }

    /**
     *   @return a list of high priority "core" gui domains for auto detection purposes.
     */
    public static String[] getHighPriorityGuiDomains() {
        return highPriorityDomains;
    }

    /**
     *   @return a list of low priority "core" gui domains for auto detection purposes.
     */
    public static String[] getLowPriorityGuiDomains() {
        return lowPriorityDomains;
    }

    /**
     *   @return The native test domain name (core gui).
     */
    public static String getJavaDomainName() { return "Java"; }

    /**
     *   @return The native test domain name (core gui).
     */
    public static String getHtmlDomainName() { return "Html"; }

    /**
     *   @return The native test domain name (core gui).
     */
    public static String getNetDomainName() { return "Net"; }

    /**
     *   @return The native test domain name (core gui).
     */
    public static String getWinDomainName() { return "Win"; }

    
}
