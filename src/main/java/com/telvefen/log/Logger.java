package com.telvefen.log;

/**
 * The name most screens use for TraceLogger: Logger.info, debug, log and error.
 */
public final class Logger extends TraceLogger {
}
