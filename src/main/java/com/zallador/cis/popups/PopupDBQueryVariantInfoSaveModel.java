/*
 * Edits the name and default flag of one query variant and merges it into the variant list stored
 * for an owner in runtime persistence. initModel copies the variant's name and flag into editable
 * fields. It also keeps the principal, project and owner that later calls need to find the stored
 * list through the principal's file key. findValidValuesForName offers the existing variant names
 * as value help. onOK validates the name, writes the edited values into the passed-in variant,
 * merges it by name into the freshly loaded list, saves the result, then closes the page and
 * reports the saved name to the principal.
 */
package com.zallador.cis.popups;

import com.zallador.cis.runtimepersistence.IRuntimePersistenceManager;
import com.zallador.cis.runtimepersistence.RPManagerFactory;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DBQUERYInfo;
import com.zallador.cis.server.util.DBQUERYVariantInfo;
import com.zallador.cis.server.util.DBQUERYVariantUtil;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.ValidValueLine;

import java.util.Enumeration;
import java.util.Hashtable;

public class PopupDBQueryVariantInfoSaveModel extends Adapter {

    private DBQUERYInfo m_principal;
    private DBQUERYVariantInfo m_variantToSave;
    private String m_project;
    private String m_ownerId;
    private String m_name;
    private boolean m_isDefault;
    /**
     * Display status of the name field: "EDIT" after initModel, "ERROR" once onOK rejects an empty
     * name.
     */
    private String m_nameDisplayStatus;

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        this.m_name = name;
    }

    public boolean getIsDefault() {
        return m_isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.m_isDefault = isDefault;
    }

    public String getNameDisplayStatus() {
        return m_nameDisplayStatus;
    }

    public void initModel(DBQUERYInfo principal, String project, String ownerId, DBQUERYVariantInfo variantToSave) {
        this.m_principal = principal;
        this.m_variantToSave = variantToSave;
        // The name is copied, so editing in the popup leaves the variant unchanged until onOK
        // writes it back.
        if (this.m_variantToSave.getName() != null) {
            m_name = new String(this.m_variantToSave.getName());
        } else {
            m_name = null;
        }
        m_isDefault = new Boolean(this.m_variantToSave.getIsDefault()).booleanValue();
        m_nameDisplayStatus = "EDIT";
        m_project = project;
        m_ownerId = ownerId;
    }

    /**
     * Each returned line carries only a stored variant's name, so the user can pick an existing
     * name and overwrite that variant. Failures in loading or decoding are logged and rethrown as
     * DelegateError.
     */
    public ValidValueLine[] findValidValuesForName() {
        com.zallador.cis.server.util.DBQUERYVariantUtil dbQueryVariantManager = null;
        try {
            dbQueryVariantManager = new com.zallador.cis.server.util.DBQUERYVariantUtil();
        } catch (Throwable t) {
            ServerLog.append("E", "PopupDBQueryVariantInfoSaveModel: error when calling " + "DBQUERYVariantManagerFactory.getDBQUERYVariantManager");
            ServerLog.appendException(t);
            throw new DelegateError(t);
        }
        DBQUERYVariantInfo[] variants;
        try {
            String fileKey = m_principal.getFileKey(m_ownerId);
            IRuntimePersistenceManager manager = RPManagerFactory.getRPManager(this.findSessionContext());
            String infos = manager.load(m_project, fileKey);
            DBQUERYVariantUtil util = new DBQUERYVariantUtil();
            variants = util.decodeDBQUERYVariantInfos(infos);
        } catch (Throwable t) {
            ServerLog.append("E", "PopupDBQueryVariantInfoSaveModel: error when calling "
                    + "IDBQUERYVariantManager.save");
            ServerLog.appendException(t);
            throw new DelegateError(t);
        }
        ValidValueLine[] line = new ValidValueLine[variants.length];
        for (int i = 0; i < line.length; i++) {
            line[i] = new ValidValueLine(variants[i].getName());
        }
        return line;
    }

    public void onOK() {
        try {
            // A null or empty name marks the field as erroneous and returns with the page still
            // open and nothing saved.
            if (m_name == null || m_name.equals("")) {
                m_nameDisplayStatus = "ERROR";
                return;
            }
            // The variant object handed to initModel is changed in place, so the caller's object
            // now carries the edited name and flag.
            DBQUERYVariantInfo variant = m_variantToSave;
            variant.setName(m_name);
            variant.setIsDefault(m_isDefault);
            String fileKey = m_principal.getFileKey(m_ownerId);
            IRuntimePersistenceManager manager = RPManagerFactory.getRPManager(this.findSessionContext());
            String infos = manager.load(m_project, fileKey);
            DBQUERYVariantUtil util = new DBQUERYVariantUtil();
            DBQUERYVariantInfo[] aInfos = util.decodeDBQUERYVariantInfos(infos);
            Hashtable table = new Hashtable();
            for (int i = 0; i < aInfos.length; i++) {
                table.put(aInfos[i].getName(), aInfos[i]);
            }
            // At most one variant stays default: when the edited one is default, every stored
            // variant loses the flag before the edited one is put back. Example: with A (default)
            // and B stored, saving B as default leaves A non-default and B default.
            if (variant.getIsDefault()) {
                Enumeration e = table.elements();
                while (e.hasMoreElements()) {
                    ((DBQUERYVariantInfo) e.nextElement()).setIsDefault(false);
                }
            }
            // Putting under the new name replaces any stored variant of that name; if the variant
            // was renamed, the entry under its old name is kept as it was.
            table.put(variant.getName(), variant);
            // The array is filled in Hashtable enumeration order, so the saved order can differ
            // from the loaded one.
            DBQUERYVariantInfo[] variantsToSave = new DBQUERYVariantInfo[table.size()];
            Enumeration e = table.elements();
            int i = 0;
            while (e.hasMoreElements()) {
                variantsToSave[i] = (DBQUERYVariantInfo) e.nextElement();
                i++;
            }
            String infosToSave = util.encodeDBQUERYVariantInfos(variantsToSave);
            manager.save(m_project, fileKey, infosToSave);
            this.closePage();
            m_principal.savedFinishedSuccessFully(variant.getName());
        } catch (PopupDBQueryVariantInfoSaveModelIOException ex) {
        }
    }

}
