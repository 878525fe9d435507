/*
 * Lists the stored query variants of one owner as selectable lines and deletes the selected ones
 * from runtime persistence. initModel loads and decodes the variant list stored under the
 * principal's file key for the owner. It builds one Line per variant and preselects the one whose
 * name matches. onOK reloads the stored list, drops the selected names and writes the rest back,
 * or removes the whole entry when nothing is left. onOK reuses the principal, project and owner
 * that initModel keeps, so initModel must run first.
 */
package com.zallador.cis.popups;

import com.zallador.cis.runtimepersistence.IRuntimePersistenceManager;
import com.zallador.cis.runtimepersistence.RPManagerFactory;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.DBQUERYInfo;
import com.zallador.cis.server.util.DBQUERYVariantInfo;
import com.zallador.cis.server.util.DBQUERYVariantUtil;
import com.zallador.cis.server.util.SelectableLine;
import com.zallador.cis.server.util.TEXTGRIDCollection;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PopupDBQueryVariantInfoRemoveModel extends Adapter {

    private DBQUERYInfo m_principal;
    private String m_project;
    private String m_ownerId;
    TEXTGRIDCollection m_lines = new TEXTGRIDCollection();

    public TEXTGRIDCollection getLines() {
        return m_lines;
    }

    public void initModel(DBQUERYInfo principal, String project, String ownerId, String selectedVariant) {
        m_principal = principal;
        m_project = project;
        m_ownerId = ownerId;
        String fileKey = principal.getFileKey(ownerId);
        IRuntimePersistenceManager manager = RPManagerFactory.getRPManager(this.findSessionContext());
        String infos = manager.load(project, fileKey);
        DBQUERYVariantInfo[] variants = new DBQUERYVariantUtil().decodeDBQUERYVariantInfos(infos);
        m_lines.clear();
        for (int i = 0; i < variants.length; i++) {
            Line line = new Line(variants[i].getName(), variants[i].getIsDefault());
            m_lines.add(line);
            // A null or unmatched selectedVariant leaves every line unselected.
            if (variants[i].getName().equals(selectedVariant)) {
                line.setSelected(true);
            }
        }
    }

    public void onOK() {
        Vector variantsToDeleteV = new Vector();
        for (int i = 0; i < m_lines.size(); i++) {
            Line line = (Line) m_lines.get(i);
            if (line.getSelected()) {
                variantsToDeleteV.add(line.getName());
            }
        }
        // With nothing selected the page just closes, with no load, save or notification of the
        // principal.
        if (variantsToDeleteV.size() == 0) {
            this.closePage();
            return;
        }
        String[] variantsToDelete = new String[variantsToDeleteV.size()];
        variantsToDeleteV.copyInto(variantsToDelete);

        String fileKey = m_principal.getFileKey(m_ownerId);
        IRuntimePersistenceManager manager = RPManagerFactory.getRPManager(this.findSessionContext());
        // The stored list is reloaded rather than rebuilt from m_lines, so deletion works on the
        // current persisted state and variants stored since initModel ran survive unless their
        // name was selected.
        String infos = manager.load(m_project, fileKey);

        DBQUERYVariantUtil util = new DBQUERYVariantUtil();
        DBQUERYVariantInfo[] variants = util.decodeDBQUERYVariantInfos(infos);
        // Keyed by name, so duplicate names collapse to the last one and removal deletes by name;
        // because of Hashtable enumeration order, the saved list need not keep its previous order.
        Hashtable table = new Hashtable();
        for (int i = 0; i < variants.length; i++) {
            table.put(variants[i].getName(), variants[i]);
        }
        for (int i = 0; i < variantsToDelete.length; i++) {
            table.remove(variantsToDelete[i]);
        }
        if (table.size() > 0) {
            Enumeration e = table.elements();
            variants = new DBQUERYVariantInfo[table.size()];
            for (int i = 0; i < variants.length; i++) {
                variants[i] = (DBQUERYVariantInfo) e.nextElement();
            }
            String infosToSave = util.encodeDBQUERYVariantInfos(variants);
            manager.save(m_project, fileKey, infosToSave);
        } else {
            // Deleting every variant removes the stored entry instead of saving an empty list.
            manager.remove(m_project, fileKey);
        }

        this.closePage();
        // The principal is told only after a save or remove has gone through, and after the page
        // is closed.
        m_principal.removeFinishedSuccessFully();
    }

    /**
     * One row of the list: a variant name and its default flag, with the selection state inherited
     * from SelectableLine.
     */
    public class Line extends SelectableLine {

        String m_name;
        boolean m_isDefault;

        public Line(String name, boolean isDefault) {
            m_name = name;
            m_isDefault = isDefault;
        }

        public String getName() {
            return m_name;
        }

        public boolean getIsDefault() {
            return m_isDefault;
        }
    }

}
