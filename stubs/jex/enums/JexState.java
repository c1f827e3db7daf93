// Stand-in for the framework enum jex.enums.JexState.
package jex.enums;

public enum JexState {
	NEW, INIT, RUN_INIT, RUNNABLE, SHUTDOWN, TERMINATED, ERROR
}
