// Stand-in for the framework enum jex.enums.JexTransactionType.
package jex.enums;

public enum JexTransactionType {
	BATCH
}
