/*
 * Backs a trace-recording screen: the user sets a base directory and a trace name, and recording
 * goes into the run directory built from both. onStartRecording switches tracing on in
 * TraceVMContext for that run directory, creates it, and lists its ".request" files into
 * m_recordedFiles. onStopRecording, endProcess and destroy all switch tracing off again. While
 * recording, m_refreshInterval is 2500 so the page keeps polling, and it drops to 0 on stop. Which
 * of the start and stop buttons shows comes from TraceVMContext's static trace state, not from
 * this adapter's fields.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.trace.RecordedRequest;
import com.zallador.cis.server.trace.TraceVMContext;
import com.zallador.cis.server.util.TEXTGRIDCollection;

import java.util.Iterator;

public class TraceRecordAdapter extends Adapter {

    /**
     * Subdirectory name under m_traceDirectory for one recording run; it must be non-blank before
     * recording can start.
     */
    String m_traceName;
    /**
     * Set to 2500 on start and to 0 on stop; the page reads it through getRefreshInterval.
     */
    int m_refreshInterval = 0;
    /**
     * Rows of RecordedFilesItem, rebuilt from the directory listing by refreshTraceDirectory, so
     * selection flags do not survive a refresh.
     */
    TEXTGRIDCollection m_recordedFiles = new TEXTGRIDCollection();
    /**
     * Base directory for all runs, filled from CISConfig's record directory in init.
     */
    String m_traceDirectory;

    // ============================================================================
    // GETTER / SETTER
    // ============================================================================

    public String getTraceName() {
        return m_traceName;
    }

    public void setTraceName(String p_value) {
        try {
            m_traceName = p_value;
        } catch (TraceRecordException e) {
        }
    }

    public String getComment() {
        // The comment is held statically by RecordedRequest rather than per adapter, so getter and
        // setter both go through it.
        return RecordedRequest.getRequestComment();
    }

    public void setComment(String p_value) {
        RecordedRequest.setRequestComment(p_value);
    }

    public int getRefreshInterval() {
        return m_refreshInterval;
    }

    public void setRefreshInterval(int p_value) {
        try {
            m_refreshInterval = p_value;
        } catch (TraceRecordException e) {
        }
    }

    public TEXTGRIDCollection getRecordedFiles() {
        return m_recordedFiles;
    }

    public boolean getStartRecordingVisible() {
        // TraceVMContext.checkIfTraceIsSwitchedOn takes no argument, so the button reflects global
        // trace state rather than whether this adapter started it.
        return !TraceVMContext.checkIfTraceIsSwitchedOn();
    }

    public boolean getStopRecordingVisible() {
        // Always the inverse of the start flag, so exactly one of the two buttons is visible.
        return !getStartRecordingVisible();
    }

    public String getTraceDirectory() {
        return m_traceDirectory;
    }

    public void setTraceDirectory(String p_directory) {
        try {
            m_traceDirectory = p_directory;
        } catch (TraceRecordException e) {
        }
    }

    // ============================================================================
    // EVENT HANDLERS
    // ============================================================================

    // Start Recording
    public void onStartRecording() {
        // The directory is checked before the name, and each failed check shows a CIS_TOOLS
        // literal and returns without touching trace state.
        if (m_traceDirectory == null || m_traceDirectory.trim().length() == 0) {
            outputMessage(MT_ERROR, replaceLiteral("CIS_TOOLS", "tr.msg.inputDirFirst"));
            return;
        }
        if (m_traceName == null || m_traceName.trim().length() == 0) {
            outputMessage(MT_ERROR, replaceLiteral("CIS_TOOLS", "tr.msg.inputTraceNameFirst"));
            return;
        }
        // The run directory is base + "/" + name + "/", e.g. "/rec" and "t1" give "/rec/t1/".
        TraceVMContext.swichTraceOn(findTraceRunDirectory());
        FileManager.ensureThatDirectoryExists(findTraceRunDirectory());
        // Lists any ".request" files already present, e.g. left by an earlier run under the same
        // name.
        refreshTraceDirectory();
        // Makes the page poll so newly recorded requests appear while tracing runs.
        m_refreshInterval = 2500;
        // Resets the shared request comment to empty at the start of every run.
        setComment("");
    }

    // Stop Recording
    public void onStopRecording() {
        try {
            TraceVMContext.switchTraceOff();
            // Refreshes once more so the final set of recorded files shows, then stops polling.
            refreshTraceDirectory();
            m_refreshInterval = 0;
        } catch (TraceRecordException e) {
        }
    }

    // Refresh
    public void onRefresh() {
        refreshTraceDirectory();
    }

    // Remove selected recorded files.
    public void onRemoveSelectedFiles() {
        // File names come from the listing, so each selected item's path is the run directory
        // (ending in "/") plus its name.
        for (Iterator iter = m_recordedFiles.iterator(); iter.hasNext();) {
            RecordedFilesItem item = (RecordedFilesItem) iter.next();
            if (item.getSelected()) {
                FileManager.removeFile(findTraceRunDirectory() + item.getName());
            }
        }
        // Rebuilds the list so deleted files disappear; this also clears the remaining selections.
        refreshTraceDirectory();
    }
    

    // ============================================================================
    // ADAPTER EVENT METHODS
    // ============================================================================

    public void endProcess() {
        try {
            // Switch off trace, if on.
            onStopRecording();
            // The trace is switched off before the framework ends the adapter, so recording does
            // not outlive the screen.
            super.endProcess();
        } catch (TraceRecordException e) {
        }
    }

    public void destroy() {
        // Also switches tracing off when the adapter is torn down without going through
        // endProcess.
        onStopRecording();
    }

    // ============================================================================
    // INITIALIZATION & TERMINATION
    // ============================================================================

    public void init() {
        try {
            InteractionSessionMgr.s_singleton.checkPackage(findSessionId());
            // Only the base directory is preset here; the trace name stays unset until the user
            // enters one.
            m_traceDirectory = CISConfig.getInstance().getRecordDirectory();
            refreshTraceDirectory();
        } catch (TraceRecordException e) {
        }
    }

    // ============================================================================
    // EVENT NOTIFICATIONS
    // ============================================================================

    // Called by the adapter-framework at the start of a data transfer
    public void reactOnDataTransferStart() {
        super.reactOnDataTransferStart();
    }

    // Called by the adapter-framework at the end of a data transfer
    public void reactOnDataTransferEnd() {
        super.reactOnDataTransferEnd();
    }

    // Called by the adapter-framework at the start of a form submission
    public void reactOnDataCollectionStart() {
        try {
            // Turns off the add-ons' focus management at the start of each form submission.
            getCISAddons().setSuppressFocusManagement(true);
        } catch (TraceRecordException e) {
        }
    }

    // Called by the adapter-framework at the end of a form submission
    public void reactOnDataCollectionEnd() {
        super.reactOnDataCollectionEnd();
    }

    // ============================================================================
    // PRIVATE METHODS
    // ============================================================================

    private void refreshTraceDirectory() {
        try {
            // Clears first so the collection mirrors exactly the ".request" files now in the run
            // directory.
            m_recordedFiles.clear();
            String list[] = FileManager.getFileNamesOfDiretory(findTraceRunDirectory(), ".request");
            for (int i = 0; i < list.length; i++) {
                RecordedFilesItem item = new RecordedFilesItem();
                item.setName(list[i]);
                m_recordedFiles.add(item);
            }
        } catch (TraceRecordException e) {
        }
    }

    private String findTraceRunDirectory() {
        try {
            // The trailing "/" lets file names be appended directly, as in onRemoveSelectedFiles.
            return m_traceDirectory + "/" + m_traceName + "/";
        } catch (TraceRecordException e) {
            return null;
        }

    }

    // ============================================================================
    // INNER CLASSES
    // ============================================================================
    public class RecordedFilesItem {
        /**
         * One row of the recorded-file list; the name comes from the directory listing and the
         * page sets the selection used for removal.
         */
        public RecordedFilesItem() {
        }

        /**
         * Bare file name, relative to the run directory.
         */
        String m_name;

        public String getName() {
            return m_name;
        }

        public void setName(String p_value) {
            try {
                m_name = p_value;
            } catch (TraceRecordException e) {
            }
        }

        /**
         * Marked by the page; onRemoveSelectedFiles deletes the files whose flag is true.
         */
        boolean m_selected;

        public boolean getSelected() {
            return m_selected;
        }

        public void setSelected(boolean p_put) {
            try {
                m_selected = p_put;
            } catch (TraceRecordException e) {
            }
        }
    }
}
