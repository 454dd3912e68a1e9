// Stands in for the TPTP test platform's TPFVerdict enumeration.
package org.eclipse.hyades.models.common.testprofile;

public final class TPFVerdict {
    public static final TPFVerdict INCONCLUSIVE_LITERAL = new TPFVerdict(0, "inconclusive");
    public static final TPFVerdict PASS_LITERAL = new TPFVerdict(1, "pass");
    public static final TPFVerdict FAIL_LITERAL = new TPFVerdict(2, "fail");
    public static final TPFVerdict ERROR_LITERAL = new TPFVerdict(3, "error");
    private static final TPFVerdict[] VALUES = {INCONCLUSIVE_LITERAL, PASS_LITERAL, FAIL_LITERAL, ERROR_LITERAL};

    private final int value;
    private final String name;

    private TPFVerdict(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static TPFVerdict get(int value) {
        return (value >= 0 && value < VALUES.length) ? VALUES[value] : null;
    }

    public int getValue() { return value; }
    public String getName() { return name; }
    public String toString() { return name; }
}
