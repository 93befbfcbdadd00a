package cn.sh.changxing.module.socketchannel.log;

/**
 * Levels of the module's logging, lowest first (ordinal + 2 is android.util.Log's priority).
 */
public enum LogLevel {
	VERBOSE, DEBUG, INFO, WARN, ERROR
}
