// Stand-in for the framework enum jex.enums.JexServiceType.
package jex.enums;

public enum JexServiceType {
	BATCH
}
