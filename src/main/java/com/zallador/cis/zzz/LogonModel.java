/*
 * Backs a logon page whose settings are read from and written to the inherited m_sessionContext.
 * init blocks workplace page navigation, and endProcess lifts that block. In between, logon
 * refuses to finish until a non-empty user is set. The date-format switches derive their format
 * from the session's language direction.
 */
package com.zallador.cis.zzz;

import com.zallador.cis.context.SessionContext;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.workplace.IWorkplace;

public class LogonModel extends Adapter {
    public LogonModel() {
    }

    /**
     * Must stay paired with endProcess, which unblocks navigation. Lookup or call failures are
     * swallowed, and navigation then stays unblocked.
     */
    public void init() {
        try {
            IWorkplace wp = (IWorkplace) findSessionContext().lookup("compositeintegrator/IWorkplace", true);
            wp.blockPageNavigation();
        } catch (Throwable _ex) {
        }
    }


    /**
     * Direction "ltr" in any letter case gives DD.MM.YYYY, and any other value gives YYYY/MM/DD.
     * The direction must already be set, because a null value fails at equalsIgnoreCase.
     */
    public void switchToDDMMYYYY() {

        String dir = m_sessionContext.getDirection();
        SessionContext sc = m_sessionContext;

        if (dir.equalsIgnoreCase("ltr")) {
            m_sessionContext.setDateDisplay("DD.MM.YYYY");
        }
        else {
            m_sessionContext.setDateDisplay("YYYY/MM/DD");
        }


    }

    public void switchToMMDDYYYY() {
        try {
            m_sessionContext.setDateDisplay("MM/DD/YYYY");
        }
        catch (LogonModelException _ex) {
        }
    }

    public void setDecimalSeparator(String s) {
        try {
            m_sessionContext.setDecimalSeparator(s);
        }
        catch (LogonModelException _ex) {
        }
    }

    public String getDecimalSeparator() {
        try {
            return m_sessionContext.getDecimalSeparator();
        }
        catch (LogonModelException _ex) {
            return null;
        }
    }

    public void setUser(String s) {
        try {
            m_sessionContext.setUser(s);
        }

        catch (LogonModelException _ex) {
        }
    }

    public String getUser() {
        try {
            return m_sessionContext.getUser();
        }

        catch (LogonModelException _ex) {
            return null;
        }
    }


    public void setPassword(String p) {

        try {

            m_password = p;

        }

        catch (LogonModelException _ex) {

        }

    }

    /**
     * Never returns the value passed to setPassword; every call yields an empty string.
     */
    public String getPassword() {
        return "";
    }

    public void setLanguage(String s) {
        try {
            m_sessionContext.setLanguage(s);
        }
        catch (LogonModelException _ex) {
        }
    }

    public String getLanguage() {
        try {
            return m_sessionContext.getLanguage();
        }
        catch (LogonModelException _ex) {
            return null;
        }
    }

    public void setDirection(String s) {
        try {
            m_sessionContext.setDirection(s);
        }
        catch (LogonModelException _ex) {
        }
    }

    public String getDirection() {
        try {
            return m_sessionContext.getDirection();
        }
        catch (LogonModelException _ex) {
            return null;
        }
    }


    public void setStyleSheet(String s) {
        try {
            m_sessionContext.setStyle(s);
        }
        catch (LogonModelException _ex) {
        }
    }

    public String getStyleSheet() {
        try {
            return m_sessionContext.getStyle();
        }
        catch (LogonModelException _ex) {
            return null;
        }
    }

    /**
     * While the user is null or empty, shows the localized LogonModel.msg1 text as an error and
     * stays open. Otherwise endProcess unblocks navigation and ends the process.
     */
    public void logon() {
        try {
            if (getUser() == null || getUser().length() == 0) {
                outputMessage(MT_ERROR, replaceLiteral(MLMSG,
                        "LogonModel.msg1"), replaceLiteral(MLMSG,
                                "LogonModel.msg1"));

                return;
            }

            endProcess();
        }
        catch (LogonModelException _ex) {
        }
    }

    /**
     * Uses the same non-empty user test as logon, so closing is allowed exactly when logon would
     * succeed.
     */
    public boolean getCanBeClosed() {
        try {
            return getUser() != null && getUser().length() != 0;
        }
        catch (LogonModelException _ex) {
            return false;
        }
    }


    /**
     * Unblocks navigation inside its own try so that super.endProcess still runs when the
     * workplace lookup or call fails.
     */
    public void endProcess() {
        try {
            IWorkplace wp = (IWorkplace) findSessionContext().lookup("compositeintegrator/IWorkplace", true);
            wp.unblockPageNavigation();
        } catch (Throwable _ex) {
        }
        super.endProcess();
    }

    private String m_password;
}
