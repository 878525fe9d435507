/*
 * An unchecked exception with no members of its own, caught in MonitoringThread.setStop.
 */
package com.zallador.cis.server;

public class MonitoringThreadException extends RuntimeException {

}
