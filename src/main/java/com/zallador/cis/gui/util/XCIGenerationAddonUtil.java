/*
 * Writes generated text into a wsdl subdirectory and skips the write when the stored file already
 * holds the same content.
 */
package com.zallador.cis.gui.util;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.util.FileHashCodeUtil;

public class XCIGenerationAddonUtil {
    public static boolean publishXSD(String changeViaWSDL, String urDir,
            String wsID, String formatted) {
        // Appends ".xsd" to the id, so id "orders" is written to urDir/wsdl/orders.xsd.
        return publish(changeViaWSDL, urDir, wsID + ".xsd", formatted);
    }

    /**
     * Returns true only after a write; it returns false when the existing file is unchanged or
     * when any Throwable is caught.
     */
    public static boolean publish(String changeViaWSDL, String urDir,
            String wsID, String formatted) {
        try {
            String fileName = urDir + "/wsdl";
            FileManager.ensureThatDirectoryExists(fileName);
            if (FileManager.checkIfFileExists(fileName + "/" + wsID)== true) {
                if (FileHashCodeUtil.hasFileChanged(fileName + "/" + wsID, formatted)==false) {
                    return false;
                }
            }
            String namensKonvention = fileName + "/" + wsID;
            FileManager.writeStringIntoTextFileUTF8 (namensKonvention, formatted);
        } catch (Throwable th) {
            return false;
        }
        return true;
    }
}
