// Stand-in for the framework enum jex.enums.JexIOType.
package jex.enums;

public enum JexIOType {
	INPUT, OUTPUT
}
