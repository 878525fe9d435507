/*
 * Runs a daemon thread that wakes at a fixed interval to deploy UI updates, log memory use and
 * session counts, and flush the server log to file. Every CLEANUPCOUNTER_TOP passes it also times
 * out sessions through the shared InteractionSessionMgr and requests garbage collection. Another
 * thread calls setStop to end the loop. An interrupt, or any exception that escapes the inner
 * handlers, also ends the thread.
 */
package com.zallador.cis.server;

public class MonitoringThread extends Thread implements IServerLogConstants {
	InteractionSessionMgr m_interactionSessionMgr;

	private long m_interval = 5000; // sleep interval (5 seconds)
	private volatile boolean m_stop = false; // stop?
	/**
	 * Number of passes between session cleanups. The counter starts at 25 and drops by one per
	 * pass, so cleanup runs on the 25th pass; at a 5000 ms interval that is every 125 seconds.
	 */
	private static int CLEANUPCOUNTER_TOP = 25;

	Runtime m_runtime;

	/**
	 * The interval is in milliseconds and overrides the field default. The manager must be
	 * non-null, because it is used on every pass.
	 */
	public MonitoringThread(InteractionSessionMgr interactionSessionMgr, long interval) {
		m_interactionSessionMgr = interactionSessionMgr;
		m_interval = interval;
		setDaemon(true);
		// thread terminates automatically, if no other non-daemon threads exist
	}

	/**
	 * The flag is only read at the top of the loop, so the thread stops after its current sleep
	 * and pass finish, up to one full interval later.
	 */
	void setStop() {
		try {
			m_stop = true;
		} catch (MonitoringThreadException e) {

		}
	}

	/**
	 * An InterruptedException from sleep lands in the outer catch and ends the thread. Any
	 * exception outside the two inner try blocks, for example from the count queries or the log
	 * write, also ends the thread.
	 */
	public void run() {
		try {
			setName("CISMonitoring");

			int nCleanupCounter = CLEANUPCOUNTER_TOP;

			while (!m_stop) {
				// check every 'interval' milliseconds for new UI updates
				sleep(m_interval);

				ServerLog.append("I", "MonitoringThread.run(): Checking for UI Updates");

				// A fresh UIUpdateManager is built for each pass; a RuntimeException is logged and
				// the loop carries on.
				try {
					UIUpdateManager uiUpdateManager = new UIUpdateManager();
					uiUpdateManager.deployUIUpdates();
				} catch (RuntimeException e) {
					ServerLog.append("I", "MonitoringThread.run(): UI Updates failed: " + e);
				}

				ServerLog.append("I", "MonitoringThread.run(): UI Updates finished.");

				// The Runtime is fetched on the first pass and reused afterwards.
				if (m_runtime == null)
					m_runtime = Runtime.getRuntime();

				ServerLog.append("I", "MonitoringThread.run(): Used/total/free//sessions/models/contexts: "
						+ (m_runtime.totalMemory() - m_runtime.freeMemory())
						+ "/"
						+ m_runtime.totalMemory()
						+ "/"
						+ m_runtime.freeMemory()
						+ "//"
						+ m_interactionSessionMgr.getNumberOfSessions()
						+ "/"
						+ m_interactionSessionMgr.getNumberOfContexts());

				ServerLog.writeToFile();

				nCleanupCounter--;

				// The counter is reset before timeOutSessions runs, so a failing cleanup still
				// waits another 25 passes before it is tried again.
				if (nCleanupCounter <= 0) {
					ServerLog.append("I", "MonitoringThread.run: session timeout management invoked");
					nCleanupCounter = CLEANUPCOUNTER_TOP;

					try {
						m_interactionSessionMgr.timeOutSessions();
					} catch (RuntimeException e) {
						ServerLog.append("I", "MonitoringThread.run: session timeout management failed: " + e);
					}

					m_runtime.gc();
				}
			}
		} catch (Exception e) {
			// ignore it, so that thread ends.
		}
	}
}
